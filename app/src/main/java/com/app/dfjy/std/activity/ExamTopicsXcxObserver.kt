/*
 * Loads an exercise for a mock exam and launches ExerciseActivity with it. A successful reply with
 * data is stored in the StudentsInfo singleton before the launch, so ExerciseActivity can read it
 * from there. An empty question list stops with a toast instead. The time passed depends on
 * isForcedEnd: forced exams get the remaining seconds, and others get the time already spent.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.MoxkExamBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean

import kotlin.text.Charsets

import retrofit2.Response

class ExamTopicsXcxObserver(
    private val activity: MockExamNewActivity,
    private val examBean: MoxkExamBean?
) :
    BaseObserver<Response<BaseBean<ExerciseBean>>>(activity, null) {
    override fun onHandleSuccess(response: Response<BaseBean<ExerciseBean>>?) {
        try {
            if (response?.code() == 200) {
                val bean = response.body()
                if (bean != null) {
                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "") && bean.data != null) {
                        // A null question list does not count as empty in this check, so it still
                        // goes on to store the data and start the exercise.
                        if (bean.data?.qwmQuestionList?.isEmpty() == true) {
                            ToastHelper.show("暂无题目")
                            return
                        }
                        StudentsInfo.getInstance().exerciseBean = bean.data
                        if (bean.data?.isForcedEnd ?: "0" == "1") {
                            // Remaining seconds: exam length in minutes minus the time already used
                            val times =
                                bean.data?.examLength?.let {
                                    // For example, examLength 90 and answerTime 1200 give 90 × 60
                                    // − 1200 = 4200 seconds. A null examLength makes times null,
                                    // and the start call then falls back to 600.
                                    it.toLong() * 60 - (bean.data?.answerTime ?: 0L)
                                }
                            ExerciseActivity.start(
                                activity,
                                examBean?.name ?: "",  "模考估分", "1",
                                times?.toInt() ?: 600,
                                isForceEnd = true,
                                activity.mProjectId, activity.mSubjectId
                            )
                        } else {
                            ExerciseActivity.start(
                                activity,
                                examBean?.name ?: "",  "模考估分", "1",
                                bean.data?.answerTime?.toInt() ?: 0, isForceEnd = false,
                                activity.mProjectId, activity.mSubjectId
                            )
                        }

                    }
                }
            } else {
                val error = response!!.errorBody()!!.bytes()
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(error, Charsets.UTF_8)))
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
