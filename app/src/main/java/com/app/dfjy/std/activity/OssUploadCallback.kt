/*
 * Handles AliyunUploadFile upload results by logging the URL on success or the error text on
 * failure.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.LogHelper

/**
 * OSS删除文件回调
 */
class OssUploadCallback : AliyunUploadFile.AliyunUploadView {
    override fun UploadSuccess(url: String) {
        LogHelper.d("链接UploadSuccess-oss--$url")
    }

    /**
     * Failures are only logged and never retried.
     */
    override fun Uploaddefeated(error: String) {
        LogHelper.d("链接Uploaddefeated-oss--$error")
    }
}
