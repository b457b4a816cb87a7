/*
 * Handles the reply to a Retrofit call made from MockExamNewActivity and decides where the user
 * goes next. When the server accepts the request, an exam whose status is "2" and examStatus is
 * "1" either opens ExamThesisActivity or asks the activity to load its topics, depending on the
 * subject. Every other exam just refreshes the activity's data. Non-200 replies show the status
 * code and error body as a toast.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.MoxkExamBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean

import kotlin.text.Charsets

import retrofit2.Response

class AddCollectInfoObserver(
     private val examBean: MoxkExamBean?,
     private val activity: MockExamNewActivity
) :
    BaseObserver<Response<BaseSuccessBean>>(activity, false) {
    override fun onHandleSuccess(response: Response<BaseSuccessBean>) {
        try {
            if (response.code() == 200) {
                val bean = response.body()
                if (bean != null) {
                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        // A null examBean compares "" against both values, so it always falls
                        // through to refreshData.
                        if ((examBean?.status ?: "") == "2" && (examBean?.examStatus ?: "") == "1") {
                            // These subjects open the thesis exam page instead of loading the topics
                            if (activity.mSubjectId == "1" || activity.mSubjectId == "887276967542394880") {
                                ExamThesisActivity.start(
                                    activity,
                                    examBean?.examEventId ?: "",  examBean?.examId ?: "","1", "3",
                                    activity.mProjectId, activity.mSubjectId
                                )
                            } else {
                                activity.getExamTopicsXcx(examBean)
                            }
                        } else {
                            activity.refreshData()
                        }
                    }
                }
            } else {
                // Any exception thrown here, such as from a missing error body, is caught below
                // and passed to errorException.
                val error = response.errorBody()!!.bytes()
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(error, Charsets.UTF_8)))
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable) {
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }
}
