package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.ToastHelper
import com.luck.picture.lib.entity.LocalMedia
import kotlin.jvm.internal.Ref

/**
 * Upload callback for the images of a comment written in ExerciseAnalyseActivity's comment dialog.
 * One instance per file; all files of a batch share curItem, the count of finished uploads. Each
 * uploaded URL is added to the dialog; when the whole batch is done the loading dialog closes and
 * the dialog shows its thumbnails.
 */
class AliyunUploadListener(
    private val curItem: Ref.IntRef,
    private val result: MutableList<LocalMedia>?,
    private val loadingDialog: DialogLoadingFile,
    private val activity: ExerciseAnalyseActivity
) : AliyunUploadFile.AliyunUploadView {

    override fun UploadSuccess(imgUrl: String) {
        curItem.element = curItem.element + 1
        LogHelper.d("链接UploadSuccess-oss--$imgUrl")
        val image = QUsersBean.QSendImageData()
        image.imageUrl = imgUrl
        activity.mDialog?.setSendUrl(image)
        if ((result?.size ?: 0) == curItem.element) {
            loadingDialog.dismiss()
            activity.setSmallVISIBLE()
        }
    }

    override fun Uploaddefeated(msg: String) {
        loadingDialog.dismiss()
        ToastHelper.show("$msg,请重新选择")
        LogHelper.d("链接Uploaddefeated-oss--$msg")
    }
}
