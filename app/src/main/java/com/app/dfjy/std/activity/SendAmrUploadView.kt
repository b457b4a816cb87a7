/*
 * Handles a recorded-audio upload. Success replaces the activity's single pending audio entry with
 * the new URL and duration, then shows the audio view. Failure shows a toast.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.ToastHelper

class SendAmrUploadView(private val length: Int, private val activity: QuestionsActivity) : AliyunUploadFile.AliyunUploadView {
    override fun UploadSuccess(url: String) {
        LogHelper.d("链接Uploaddefeated-oss-sendAmr-$url-$length")
        activity.mQSendAudioLast.clear()
        val qAudio = QUsersBean.QSendAudioData()
        // Integer division truncates, so a length of 5900 is stored as "5".
        qAudio.length = "" + length / 1000
        qAudio.voiceUrl = url
        activity.mQSendAudioLast.add(qAudio)
        activity.setAudioVISIBLE(length)
    }

    override fun Uploaddefeated(error: String) {
        ToastHelper.show(error + ",请重新选择")
        LogHelper.d("链接Uploaddefeated-oss--$error")
    }

}
