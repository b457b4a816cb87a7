/*
 * Handles the reply to an essay answer submission from ExamThesisActivity. It moves on only when
 * the reply is HTTP 200 and the body code passes StatusCodeUtil.checkCode. In that case it opens a
 * follow-up screen chosen by activity.mType and finishes the activity. Other HTTP codes show the
 * error body in a toast, and exceptions and transport errors go to StatusCodeUtil.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

class DoEssayStuAnswerSumbitObserver(
    private val activity: ExamThesisActivity
) : BaseObserver<Response<BaseBean<String?>>>(activity, null) {

    override fun onHandleSuccess(response: Response<BaseBean<String?>>?) {
        try {
            // An HTTP 200 counts as submitted only when the body's code passes too.
            if (response != null && response.code() == 200) {
                // Because let is inline, this return leaves onHandleSuccess itself, so a failed
                // check skips both navigation and finish. A null body skips the check and still
                // navigates.
                response.body()?.let { if (!StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) return }
                // Only mType "4" or "5" leads to ApprovalCheckActivity; any other value, null
                // included, opens the report screen.
                if (!(activity.mType == "4" || activity.mType == "5")) {
                    val bean = response.body()
                    // Null ids are passed as empty strings, and null data is passed as "3".
                    ExamThesisReportActivity.start(activity,
                        activity.mExamId ?: "",
                        activity.mGoodsId ?: "",
                        (bean?.data ?: "3"),
                        activity.mType ?: "", activity.mProjectId,activity.mSubjectId)
                } else {
                    ApprovalCheckActivity.start(activity, activity.mEssayStudentId, false)
                }
                activity.finish()
            } else {
                val result = response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), result))
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(t: Throwable?) {
        super.onHandleError(t)
        t?.let { StatusCodeUtil.handleErrorException(it) }
    }
}
