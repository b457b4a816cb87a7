/*
 * Receives the result of an OSS delete through the upload callback interface and only logs the
 * returned URL or error.
 */
package com.app.dfjy.std.fragment

import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.LogHelper

/**
 * Des 删除oss时 成功 失败 回调
 */
class DeleteOssUploadView :AliyunUploadFile.AliyunUploadView {
    override fun UploadSuccess(url: String) {
        LogHelper.d("链接UploadSuccess-oss--$url")
    }

    override fun Uploaddefeated(error: String) {
        LogHelper.d("链接Uploaddefeated-oss--$error")
    }
}
