/*
 * Handles the upload result for a recorded audio clip: a success replaces the fragment's pending
 * audio entry with the new URL and shows the audio bar, and a failure shows the error in a toast.
 */
package com.app.dfjy.std.fragment

import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.ToastHelper

class SendAmrUploadView(private val length:Int,
                        private val fragment: QuestionsMsgPJFragment):AliyunUploadFile.AliyunUploadView {
    override fun UploadSuccess(url: String) {
        LogHelper.d("链接Uploaddefeated-oss-sendAmr-$url-$length")
        fragment.mQSendAudioLast!!.clear()
        val data = QUsersBean.QSendAudioData()
        // Integer division by 1000 drops the remainder, so a length of 4500 is stored as "4".
        data.length = (length/1000).toString()
        data.voiceUrl = url
        fragment.mQSendAudioLast!!.add(data)
        fragment.setAudioVISIBLE(length)
    }

    override fun Uploaddefeated(error: String) {
        ToastHelper.show(error + ",请重新选择")
        LogHelper.d("链接Uploaddefeated-oss--$error")
    }

}
