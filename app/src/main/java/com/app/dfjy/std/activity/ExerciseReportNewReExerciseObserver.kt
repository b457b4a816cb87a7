/*
 * Handles the reply that starts a new student practice round from the report screen. After HTTP
 * 200, a passing checkCode and non-null data, an empty question list stops with a toast. Otherwise
 * the ExerciseBean goes into the StudentsInfo singleton, ExerciseActivity starts with the screen's
 * exercise name, project, subject, download flag and mode, and the report screen finishes. Other
 * HTTP codes toast the error body, and exceptions go to StatusCodeUtil.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

class ExerciseReportNewReExerciseObserver(private val mActivity: ExerciseReportNewActivity) : BaseObserver<Response<BaseBean<ExerciseBean>>>(mActivity, null) {
    override fun onHandleSuccess(response: Response<BaseBean<ExerciseBean>>?) {
        try {
            if (response != null && response.code() == 200) {
                if (response.body() != null) {
                    if (StatusCodeUtil.checkCode(response.body()?.code ?: 0, response.body()?.msg ?: "")) {
                        if (response.body()?.data != null) {
                            // Only a non-null empty qwmQuestionList stops here; a null list passes
                            // on to the start call.
                            if (response.body()?.data?.qwmQuestionList?.isEmpty() == true) {
                                ToastHelper.show("暂无题目")
                                return
                            }
                            StudentsInfo.getInstance().exerciseBean = response!!.body()!!.data
                            // A null isForcedEnd counts as "0", so only the exact string "1"
                            // forces a timed end.
                            val isForcedEnd = "1" == (response!!.body()!!.data?.isForcedEnd ?: "0")
                            // When forced, the time argument is timeLength times 60, so 30 gives
                            // 1800, or 10 if timeLength is null; unforced rounds pass 0.
                            ExerciseActivity.start(
                                mActivity,
                                mActivity.mExerciseName!!,
                                mActivity.getString(R.string.knowledge_exercise),
                                if (isForcedEnd) (response!!.body()!!.data?.timeLength?.let { it * 60 } ?: 10) else 0,
                                isForcedEnd,
                                mActivity.mProjectId,
                                mActivity.mSubjectId,
                                mActivity.mIsDown,
                                mActivity.mTypeMode
                            )
                            // Closing the report after starting the exercise means back navigation
                            // skips it.
                            mActivity.finish()
                        }
                    }
                }
            } else {
                ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), String(response.errorBody()!!.bytes())))
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        e?.let { StatusCodeUtil.handleErrorException(it) }
    }
}
