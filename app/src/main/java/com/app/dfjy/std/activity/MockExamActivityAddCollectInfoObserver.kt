/*
 * Handles the reply to adding sign-up collection info on the mock exam screen and decides what
 * comes next. After a valid reply, an exam with status "2" and examStatus "1" either opens
 * ExamThesisActivity directly or asks the activity to load its topics, depending on the current
 * subject id. Any other exam just refreshes the list.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.MoxkExamBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import retrofit2.Response

/**
 * 添加报名报名信息返回
 */
class MockExamActivityAddCollectInfoObserver(
    private val moxkExamBean: MoxkExamBean?,
    private val activity: MockExamActivity
) :
    BaseObserver<Response<BaseSuccessBean>>(activity, false) {
    override fun onHandleSuccess(response: Response<BaseSuccessBean>) {
        try {
            if (response.code() == 200) {
                response.body()?.apply {
                    // Null code and msg fall back to 0 and an empty string, so checkCode alone
                    // judges the business result. When it fails, nothing below runs.
                    if (StatusCodeUtil.checkCode(code ?: 0, msg ?: "")) {
                        if ((moxkExamBean?.status ?: "") == "2" &&
                            (moxkExamBean?.examStatus ?: "") == "1"
                        ) {
                            // Only subject ids "1" and "887276967542394880" take the thesis screen
                            // path. Every other subject goes on to getExamTopicsXcx.
                            if (activity.mSubjectId == "1" ||
                                activity.mSubjectId == "887276967542394880"
                            ) {
                                // The literal "1" and "3" arguments are passed as they stand. The
                                // project and subject ids come from the activity's current
                                // selection.
                                ExamThesisActivity.start(
                                    activity,
                                    moxkExamBean?.examEventId ?: "",
                                    moxkExamBean?.examId ?: "",
                                    "1",
                                    "3",
                                    activity.mProjectId,
                                    activity.mSubjectId
                                )
                                // Returning here keeps getExamTopicsXcx from also running for
                                // these subjects.
                                return
                            }
                            activity.getExamTopicsXcx(moxkExamBean)
                        } else {
                            activity.refreshData()
                        }
                    }
                }
            } else {
                // A non-200 HTTP reply shows a toast built from the status code and the error body
                // decoded as UTF-8.
                ToastHelper.show(
                    StatusCodeUtil.errorToast(
                        response.code(),
                        response.errorBody()!!.bytes().toString(charset("UTF-8"))
                    )
                )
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
