/*
 * Handles upload results for a batch of picked media and counts successes in a counter that is
 * shared by reference. Each success passes its URL to the activity's dialog. The last success
 * closes the loading dialog and runs setSmallVISIBLE.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.dialog.BottomCommentDialog
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.ToastHelper
import com.luck.picture.lib.entity.LocalMedia
import kotlin.jvm.internal.Ref

class UploadCallback(
    private val curItem: Ref.IntRef,
    private val result: List<LocalMedia>?,
    private val loadingDialog: DialogLoadingFile,
    private val activity: ExerciseAnalyseActivity
) : AliyunUploadFile.AliyunUploadView {
    override fun UploadSuccess(url: String) {
        // With three picked files, the third success makes the count 3, which matches result.size,
        // so both end-of-batch branches run.
        curItem.element++
        if (result?.size == curItem.element) {
            loadingDialog.dismiss()
        }
        LogHelper.d("链接UploadSuccess-oss--$url")
        val data = QUsersBean.QSendImageData()
        data.imageUrl = url
        val dialog: BottomCommentDialog? = activity.mDialog
        dialog?.setSendUrl(data)

        if (result != null && result.size == curItem.element) {
            activity.setSmallVISIBLE()
        }
    }

    override fun Uploaddefeated(error: String) {
        loadingDialog.dismiss()
        ToastHelper.show(error + ",请重新选择")
        LogHelper.d("链接Uploaddefeated-oss--$error")
    }
}
