/*
 * Receives the result of one audio upload for the question screen. A success replaces any earlier
 * audio entry with the new link and duration. A failure only shows a toast.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.ToastHelper

/**
 * name:音频上传回调
 */
class AmrUploadCallback(private val length: Int, private val activity: QuestionsMsgPJActivity) :
    AliyunUploadFile.AliyunUploadView {

    override fun UploadSuccess(url: String) {
        LogHelper.d("链接Uploaddefeated-oss-sendAmr-$url-$length")
        activity.mQSendAudioLast.clear()
        val item = QUsersBean.QSendAudioData()
        // Integer division, so 5400 becomes "5".
        item.length = (length / 1000).toString()
        item.voiceUrl = url

        activity.mQSendAudioLast.add(item)
        activity.setAudioVISIBLE(length)
    }

    override fun Uploaddefeated(error: String) {
        ToastHelper.show("$error,请重新选择")
        LogHelper.d("链接Uploaddefeated-oss--$error")
    }


}
