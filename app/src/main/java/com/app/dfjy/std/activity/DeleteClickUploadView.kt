/*
 * An upload callback that only logs the resulting OSS URL or error and touches no UI or activity
 * state.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.LogHelper

class DeleteClickUploadView : AliyunUploadFile.AliyunUploadView{
    override fun UploadSuccess(url: String) { LogHelper.d("链接UploadSuccess-oss--$url") }

    override fun Uploaddefeated(error: String) { LogHelper.d("链接Uploaddefeated-oss--$error") }
}
