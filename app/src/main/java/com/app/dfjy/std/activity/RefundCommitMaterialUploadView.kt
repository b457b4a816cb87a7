/*
 * Collects each uploaded refund attachment and, once the success count reaches the number of
 * selected images, closes the loading dialog and submits the refund through the activity. The
 * count sits in an IntRef supplied by the caller, so every callback sharing that box advances one
 * total. Attachments are appended in the order their uploads finish.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.request.AddOrderRefundRequest
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.ToastHelper
import kotlin.jvm.internal.Ref
import java.util.ArrayList

/**
 * 退款附件逐张上传，全部上传完成后提交退款申请
 */
class RefundCommitMaterialUploadView(
    private val mCurItem: Ref.IntRef,
    private val activity: RefundNewActivity,
    private val dialog: DialogLoadingFile,
    private val mLmmOrderRefundAttachVoList: ArrayList<AddOrderRefundRequest.OrderRefundAttachBean>,
    private val refundFlag: String,
) : AliyunUploadFile.AliyunUploadView {
    override fun UploadSuccess(url: String) {
        mCurItem.element++
        if (activity.mImagePaths?.size == mCurItem.element) {
            dialog?.dismiss()

        }
        LogHelper.d("链接UploadSuccess-oss--$url")
        // Keeps the path from "refunds/" onward, so a URL ending in .../refunds/a.jpg is stored as
        // refunds/a.jpg.
        val index = url.indexOf("refunds/")
        val substring = url.substring(index)
        val item=AddOrderRefundRequest.OrderRefundAttachBean().apply {
            attachUrl=substring
        }
        mLmmOrderRefundAttachVoList.add(item)
        if (activity.mImagePaths?.size == mCurItem.element) {
            activity.commit(mLmmOrderRefundAttachVoList, refundFlag)

        }

    }

    override fun Uploaddefeated(error: String) {
        // A failure does not advance the count.
        dialog.dismiss()
        ToastHelper.show(error + ",请重新选择")
        LogHelper.d("链接Uploaddefeated-oss--$error")

    }
}
