/*
 * Tracks one batch of picked images being uploaded: each success adds its URL to the fragment's
 * send list, and the last one closes the loading dialog and shows the thumbnails.
 */
package com.app.dfjy.std.fragment

import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.ToastHelper
import com.luck.picture.lib.entity.LocalMedia
import kotlin.jvm.internal.Ref

class OnActivityResultUploadView
(private val mCurItem:Ref.IntRef,
 private val result: MutableList<LocalMedia>?,
 private val  dialog: DialogLoadingFile,
 private val  fragment: QuestionsMsgPJFragment):AliyunUploadFile.AliyunUploadView {
    override fun UploadSuccess(url: String) {
        // The counter is a Ref.IntRef, so every callback in the batch increments the same value;
        // with three picked items, the third success reaches 3 and ends the batch.
        mCurItem.element++
        if ((result?.size ?: 0)==mCurItem.element){
            dialog.dismiss()
        }
        LogHelper.d("链接UploadSuccess-oss--$url")
        val data = QUsersBean.QSendImageData()
        data.imageUrl = url
        fragment.mQSendUrl!!.add(data)
        if (result?.size==mCurItem.element){
            fragment.setSmallVISIBLE()
        }
    }

    override fun Uploaddefeated(error: String) {
        dialog.dismiss()
        ToastHelper.show(error + ",请重新选择")
        LogHelper.d("链接Uploaddefeated-oss--$error")
    }
}
