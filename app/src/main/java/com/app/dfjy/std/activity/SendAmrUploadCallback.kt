/*
 * Handles the outcome of uploading a recorded audio file. On success it replaces the activity's
 * pending audio with one entry holding the URL and the length; on failure it shows a toast.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.ToastHelper

class SendAmrUploadCallback(private val length: Int, private val activity: QuestionsDetailActivity) : AliyunUploadFile.AliyunUploadView {

    override fun UploadSuccess(url: String) {
        LogHelper.d("链接Uploaddefeated-oss-sendAmr-$url-$length")
        activity.mQSendAudioLast.clear()
        val data = QUsersBean.QSendAudioData()
        // Integer division drops the remainder, so 5800 is stored as "5", while setAudioVISIBLE
        // still receives the raw length.
        data.length = (length/1000).toString()
        data.voiceUrl = url
        activity.mQSendAudioLast.add(data)
        activity.setAudioVISIBLE(length)

    }

    override fun Uploaddefeated(error: String) {
        ToastHelper.show("$error,请重新选择")
        LogHelper.d("链接Uploaddefeated-oss--$error")
    }
}
