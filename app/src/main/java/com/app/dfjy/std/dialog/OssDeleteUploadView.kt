/*
 * Logs OSS upload results and does nothing else: on success it logs the URL, on failure the error
 * text.
 */
package com.app.dfjy.std.dialog

import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.LogHelper

class OssDeleteUploadView : AliyunUploadFile.AliyunUploadView {
    override fun UploadSuccess(url: String) {
        LogHelper.d("链接UploadSuccess-oss--$url")
    }

    override fun Uploaddefeated(error: String) {
        LogHelper.d("链接Uploaddefeated-oss--$error")
    }

}
