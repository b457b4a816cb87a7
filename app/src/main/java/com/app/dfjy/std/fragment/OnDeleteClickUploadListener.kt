/*
 * Upload callback that only logs the returned URL or error and changes no UI or data.
 */
package com.app.dfjy.std.fragment

import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.LogHelper

class OnDeleteClickUploadListener : AliyunUploadFile.AliyunUploadView {
    override fun UploadSuccess(url: String) {
        LogHelper.d("链接UploadSuccess-oss--"+ url)
    }

    override fun Uploaddefeated(error: String) {
        LogHelper.d("链接Uploaddefeated-oss--"+ error)
    }

}
