/*
 * Receives the result of each Aliyun image upload and feeds it back into ExerciseActivity. A
 * Ref.IntRef is handed in from outside and counts finished uploads. Each URL is passed to the
 * comment dialog. Once the count equals the number of selected media, the loading dialog closes
 * and setSmallVISIBLE runs. A failure closes the dialog at once and shows a toast asking for a new
 * selection.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.ToastHelper
import com.luck.picture.lib.entity.LocalMedia
import kotlin.jvm.internal.Ref

class ExerciseUploadCallback (curItem: Ref.IntRef, result: MutableList<LocalMedia>?,
                              loadingDialog: DialogLoadingFile, activity: ExerciseActivity) : AliyunUploadFile.AliyunUploadView {
    private var result : MutableList<LocalMedia>? = null
    private var curItem: Ref.IntRef? = null
    private var loadingDialog : DialogLoadingFile? = null
    private var activity : ExerciseActivity? = null

    init {
        this.curItem = curItem
        this.result = result
        this.loadingDialog = loadingDialog
        this.activity = activity
    }

    override fun UploadSuccess(imgUrl: String) {
        // The counter is shared by every callback for the batch. With three files, the third
        // success raises it to 3 and closes the dialog.
        curItem!!.element = curItem!!.element + 1
        // A null result counts as size 0. Since the counter is already at least 1 here, the dialog
        // then stays open.
        if (result?.size ?: 0 == curItem!!.element) {
            //上传完成关闭提示框
            loadingDialog!!.dismiss()
        }
        LogHelper.d("链接UploadSuccess-oss--$imgUrl")
        val mImgUrle = QUsersBean.QSendImageData()
        mImgUrle.imageUrl = imgUrl
        // Each success appends its URL to the comment dialog's images.
        activity?.mCommentDialog?.setSendUrl(mImgUrle)
        if (result != null) {
            if (result!!.size == curItem!!.element) {
                activity?.setSmallVISIBLE()
            }
        }
    }

    override fun Uploaddefeated(msg: String) {
        //上传失败关闭提示框
        loadingDialog!!.dismiss()
        ToastHelper.show("$msg,请重新选择")
        LogHelper.d("链接Uploaddefeated-oss--$msg")
    }
}
