/*
 * Checks the four media permissions first and, when all are already held, runs onGranted at once
 * without any dialog. Otherwise it requests them through XXPermissions with an interceptor that
 * carries an explanatory title and text. The result callback then either runs onGranted or shows
 * the settings prompt.
 */
package com.app.dfjy.std.activity

import android.app.Activity
import com.app.dfjy.std.dialog.DialogFactory
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.plv.foundationsdk.permission.PLVFastPermission

/**
 * Asks for the storage, camera and microphone permissions that picking pictures and recording
 * voice need, and runs the action once all are granted. A refusal offers the app's settings.
 */
object HandleMediaPermissions {
    fun getPermissions(activity: Activity, onGranted: () -> Unit) {
        val permissionList: MutableList<IPermission> = ArrayList()
        permissionList.add(PermissionLists.getWriteExternalStoragePermission())
        permissionList.add(PermissionLists.getReadExternalStoragePermission())
        permissionList.add(PermissionLists.getCameraPermission())
        permissionList.add(PermissionLists.getRecordAudioPermission())
        // The cast only widens the element type to nullable to fit this call; the same list is
        // later passed to the request.
        if (XXPermissions.isGrantedPermissions(activity, permissionList as MutableList<IPermission?>)) {
            onGranted()
            return
        }
        val dialogInterceptor = CustomPermissionInterceptor()
        dialogInterceptor.setTitle("申请获取存储、相机、麦克风权限说明")
        dialogInterceptor.setContent("为方便您选择图片和发送语音，请允许我们访问存储、摄像头和麦克风。")
        XXPermissions.with(activity)
            .permissions(permissionList)
            .interceptor(dialogInterceptor)
            .request(object : OnPermissionCallback {
                override fun onResult(grantedList: MutableList<IPermission?>, deniedList: MutableList<IPermission?>) {
                    // Any single denial blocks the action: camera granted but microphone denied
                    // still leads to the settings dialog.
                    if (deniedList.isEmpty()) {
                        onGranted()
                    } else {
                        // The lambda opens the app's settings page; onGranted is not called on
                        // this path.
                        DialogFactory.createConfirmDialog(activity, "申请权限被拒绝，请到应用设置的权限管理中恢复",
                            "确定", "取消", false) { _, _ -> PLVFastPermission.getInstance().jump2Settings(activity) }
                    }
                }
            })
    }
}
