/*
 * Tracks a batch of image uploads that share one Ref.IntRef counter. Each success adds its URL to
 * mQSendUrl and increments the counter. When the counter equals the number of selected media, the
 * loading dialog closes and the images are shown. Any failure closes the dialog.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.ToastHelper
import com.luck.picture.lib.entity.LocalMedia
import kotlin.jvm.internal.Ref

class UploadResultCallback(
    private val curItem: Ref.IntRef,
    private val result: List<LocalMedia>?,
    private val dialog: DialogLoadingFile,
    private val activity: QuestionsDetailActivity
) : AliyunUploadFile.AliyunUploadView {


    override fun UploadSuccess(url: String) {
        curItem.element += 1
        // With 3 images selected, the dialog stays open through the first two successes and is
        // dismissed on the third, when the counter reaches 3.
        if ((result?.size ?: 0) == curItem.element) {
            dialog.dismiss()
        }
        LogHelper.d("链接UploadSuccess-oss--$url")
        val data = QUsersBean.QSendImageData()
        data.imageUrl = url
        activity.mQSendUrl.add(data)
        if (result!=null) {
            if (result?.size == curItem.element) {
                activity.setSmallVISIBLE()
            }
        }
    }

    override fun Uploaddefeated(error: String) {
        dialog.dismiss()
        ToastHelper.show("$error,请重新选择")

        LogHelper.d("链接Uploaddefeated-oss--$error")
    }
}
