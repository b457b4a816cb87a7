/*
 * Counts finished image uploads with a counter shared by every upload in a batch. Each success
 * stores its link on the question screen. Once the count reaches the batch size, the loading
 * dialog closes and the thumbnails are shown.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.ToastHelper
import com.luck.picture.lib.entity.LocalMedia
import kotlin.jvm.internal.Ref

/**
 * 图片上传回调
 */
class ImageUploadCallback(
    private val curItem: Ref.IntRef,
    private val result: List<LocalMedia>?,
    private val dialog: DialogLoadingFile,
    private val activity: QuestionsMsgPJActivity
) : AliyunUploadFile.AliyunUploadView {

    override fun UploadSuccess(url: String) {
        curItem.element += 1
        // With three selected images, the third success makes the count 3 and dismisses the
        // dialog. A failure dismisses it at once.
        if (result?.size ?: 0 == curItem.element) {
            dialog.dismiss()
        }
        LogHelper.d("链接UploadSuccess-oss--$url")
        //存储图片到list
        val item = QUsersBean.QSendImageData()
        item.imageUrl = url

        activity.mQSendUrl.add(item)
        if (result?.size == curItem.element) {
            activity.setSmallVISIBLE()
        }
    }

    override fun Uploaddefeated(error: String) {
        dialog.dismiss()
        ToastHelper.show("$error,请重新选择")
        LogHelper.d("链接Uploaddefeated-oss--$error")
    }
}
