/*
 * Handles one finished upload from a batch of picked media. The shared IntRef counts successes
 * across the batch. Each success turns the returned URL and the file's local path into a
 * QShowUrlData and appends it to mImagePathsLast. When the count reaches the size of result, the
 * loading dialog closes and the batch is merged into mImagePaths and shown through setUrl. A
 * failure closes the dialog and asks the user to pick again.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.ToastHelper
import com.luck.picture.lib.entity.LocalMedia
import kotlin.jvm.internal.Ref

class ActivityResultUploadView(private val curItem: Ref.IntRef, private val result: MutableList<LocalMedia>?, private val dialog: DialogLoadingFile, private val activity: QuestionsActivity, private val item: LocalMedia?) :
    AliyunUploadFile.AliyunUploadView {
    override fun UploadSuccess(url: String) {
        //自增长
        curItem.element ++
        if (result != null) {
            // With a result list of size 3, the dialog closes only on the third success, when the
            // counter becomes 3.
            if (result.size == curItem.element)
                dialog.dismiss()
        }
        LogHelper.d("链接UploadSuccess-oss--$url")
        val qShow = QUsersBean.QShowUrlData()
        // getFileNameType decides the slot: true puts the URL in videoUrl, otherwise in imageUrl,
        // so exactly one of the two is non-empty.
        qShow.imageUrl = (if (activity.getFileNameType(url)) "" else url)
        qShow.videoUrl = (if (activity.getFileNameType(url)) url else "")
        // Uses the compressed path first, then realPath, then path.
        qShow.pathUrl = item?.compressPath ?: item?.realPath ?: item!!.path

        activity.mImagePathsLast.add(qShow)
        //当所有数组加入完成才会执行
        if (result != null) {
            if (result.size == curItem.element){
                activity.mImagePaths.addAll(activity.mImagePathsLast)
                activity.setUrl(activity.mImagePaths)
            }
        }
    }

    override fun Uploaddefeated(error: String) {
        dialog.dismiss()
        ToastHelper.show(error + ",请重新选择")
        LogHelper.d("链接Uploaddefeated-oss--$error")
    }
}
