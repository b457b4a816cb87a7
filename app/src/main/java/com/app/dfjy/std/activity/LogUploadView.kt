/*
 * An upload callback that writes the uploaded URL or the failure message to the debug log and does
 * nothing else.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.LogHelper

class LogUploadView : AliyunUploadFile.AliyunUploadView {
    override fun UploadSuccess(url: String) {
        LogHelper.d("链接UploadSuccess-oss--$url")
    }

    override fun Uploaddefeated(error: String) {
        LogHelper.d("链接Uploaddefeated-oss--$error")
    }
}
