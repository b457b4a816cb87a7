/*
 * Loads the questions of a mock exam and launches ExerciseActivity to answer them. The
 * ExerciseBean is stored in the StudentsInfo singleton before the launch, so the exercise screen
 * reads the questions from there. The isForcedEnd flag picks between a countdown of the remaining
 * seconds and a count-up that starts at the time already spent.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.MoxkExamBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

//获取模拟考试试题
class MockExamActivityGetExamTopicsXcxObserver(
    private val activity: MockExamActivity,
    private val moxkExamBean: MoxkExamBean?
) :
    BaseObserver<Response<BaseBean<ExerciseBean>>>(activity, null) {

    override fun onHandleSuccess(response: Response<BaseBean<ExerciseBean>>?) {
        try {
            if (response != null && response.code() == 200) {
                response.body()?.apply {
                    if (StatusCodeUtil.checkCode(code ?: 0, msg ?: "")) {
                        // A null data payload ends here without a message or a new screen.
                        if (data == null) {
                            return
                        }
                        // Only a list that is present and empty stops here with a toast. A null
                        // question list passes through and still opens the exercise screen.
                        if (data?.qwmQuestionList != null && data?.qwmQuestionList?.isEmpty()!!) {
                            ToastHelper.show("暂无题目")
                            return
                        }
                        StudentsInfo.getInstance().exerciseBean = data
                        // Remaining seconds are examLength minutes times 60 minus answerTime. For
                        // example, examLength 90 and answerTime 1200 give 5400 - 1200 = 4200.
                        var leftTime: Long? = null
                        // A missing isForcedEnd counts as "0", which is the count-up case.
                        if ((data?.isForcedEnd ?: "0") == "1") {
                            //定时
                            leftTime = data?.examLength?.let {
                                (it.toLong() * 60) - (data?.answerTime ?: 0L)
                            }
                            // When examLength is absent, leftTime stays null and 600 is passed
                            // instead. The timed flag argument is always true on this branch.
                            ExerciseActivity.start(
                                activity, moxkExamBean?.name ?: "",
                                "模考估分",
                                "1",
                                leftTime?.toInt() ?: 600,
                                (data?.isForcedEnd ?: "0") == "1",
                                activity.mProjectId,
                                activity.mSubjectId
                            )
                        } else {
                            //非定时 顺计时
                            ExerciseActivity.start(
                                activity, moxkExamBean?.name ?: "",
                                "模考估分",
                                "1", (data?.answerTime ?: 0L).toInt(),
                                (data?.isForcedEnd ?: "0") == "1",
                                activity.mProjectId,
                                activity.mSubjectId
                            )
                        }


                    }
                }
            } else {
                ToastHelper.show(
                    StatusCodeUtil.errorToast(
                        response!!.code(),
                        response.errorBody()!!.bytes().toString(charset("UTF-8"))
                    )
                )
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        e?.apply {
            StatusCodeUtil.handleErrorException(e)
        }
    }
}
