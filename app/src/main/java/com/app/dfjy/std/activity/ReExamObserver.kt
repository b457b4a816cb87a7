/*
 * Handles the response to a request for exercise data made from ExamReportNewActivity. A 200 reply
 * with an accepted status code and data stores the ExerciseBean in StudentsInfo, starts
 * ExerciseActivity with the report screen's exam name, type, project, subject and download flag,
 * and then closes the report screen. The forced-end flag decides whether the time argument is a
 * remaining-seconds countdown or the recorded answer time. Other HTTP codes show an error toast,
 * and exceptions thrown while handling go to StatusCodeUtil.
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

internal class ReExamObserver(activity: ExamReportNewActivity) :
    BaseObserver<Response<BaseBean<ExerciseBean>>>(activity, null) {

    /**
     * Kept to read the report screen's exam fields and to launch from and finish that screen.
     */
    private val mExamReportActivity = activity

    override fun onHandleSuccess(response: Response<BaseBean<ExerciseBean>>?) {
        try {
            if (response!!.code() == 200) {
                val exerciseBaseBean = response.body()
                // A null code or msg gets a default value before checkCode. If the body is
                // missing, the check fails or data is null, nothing further happens and no toast
                // is shown.
                if (null != exerciseBaseBean && StatusCodeUtil.checkCode(
                        exerciseBaseBean.code ?: 0,
                        exerciseBaseBean.msg ?: ""
                    ) && null != exerciseBaseBean.data
                ) {

                    val exerciseBean = exerciseBaseBean.data
                    // Only a present but empty question list stops here; a null list passes on to
                    // the launch.
                    if (exerciseBean?.qwmQuestionList?.isEmpty() == true) {
                        ToastHelper.show("暂无题目")
                        return
                    }

                    StudentsInfo.getInstance().exerciseBean = exerciseBaseBean.data
                    // True only when isForcedEnd is "1"; a null flag counts as "0".
                    val isOutTime = if (exerciseBaseBean.data != null) {
                        if (exerciseBaseBean.data!!.isForcedEnd ?: "0" == "1") {
                            true
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                    if (isOutTime) {
                        // remaining seconds: exam length in minutes minus time already spent
                        val cutDownTime = if (exerciseBaseBean.data != null
                            && exerciseBaseBean.data!!.examLength != null
                        ) {
                            // For example, examLength 90 and answerTime 1200 give 5400 - 1200 =
                            // 4200.
                            exerciseBaseBean.data!!.examLength!!.toLong() * 60L - (exerciseBaseBean.data!!.answerTime ?: 0L)
                        } else {
                            null
                        }

                        // A null countdown, which comes from a missing examLength, falls back to
                        // 10 * 60 = 600.
                        ExerciseActivity.start(
                            mExamReportActivity,
                            mExamReportActivity.mExamName!!,
                            if (mExamReportActivity.mExamType == "2") {
                                mExamReportActivity.getString(R.string.exam_exercise)
                            } else {
                                mExamReportActivity.getString(R.string.exam_mock)
                            },
                            mExamReportActivity.mExamType!!,
                            cutDownTime?.toInt() ?: 10 * 60,
                            isOutTime,
                            mExamReportActivity.mProjectId,
                            mExamReportActivity.mSubjectId,
                            mExamReportActivity.mIsDown,
                        )
                        mExamReportActivity.finish()
                    } else {
                        // Without a forced end, the recorded answer time is passed instead of a
                        // countdown, defaulting to 0 when it is missing.
                        ExerciseActivity.start(
                            mExamReportActivity,
                            mExamReportActivity.mExamName!!,
                            if (mExamReportActivity.mExamType == "2") {
                                mExamReportActivity.getString(R.string.exam_exercise)
                            } else {
                                mExamReportActivity.getString(R.string.exam_mock)
                            },
                            mExamReportActivity.mExamType!!,
                            exerciseBaseBean.data?.answerTime?.toInt() ?: 0,
                            isOutTime,
                            mExamReportActivity.mProjectId,
                            mExamReportActivity.mSubjectId,
                            mExamReportActivity.mIsDown,
                        )
                        mExamReportActivity.finish()
                    }
                }
            } else {
                // The error body is decoded as UTF-8 and passed with the status code to build the
                // toast text.
                ToastHelper.show(
                    StatusCodeUtil.errorToast(
                        response.code(),
                        response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                    )
                )
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        // The base handling runs first; a non-null error is then passed on.
        super.onHandleError(e)
        if (null != e) {
            StatusCodeUtil.handleErrorException(e)
        }
    }
}
