/*
 * Receives the outcome of an OSS file deletion and only logs it: the url on success or the error
 * text on failure.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.LogHelper

/**删除OSS回调*/
internal class DeleteOssFileCallback : AliyunUploadFile.AliyunUploadView {
    override fun UploadSuccess(url: String) {
        LogHelper.d("链接UploadSuccess-oss--$url")
    }

    override fun Uploaddefeated(error: String) {
        LogHelper.d("链接Uploaddefeated-oss--$error")
    }
}
