/*
 * Restarts an exercise in ExerciseActivity once the server accepts the redo request. On an
 * accepted HTTP 200 reply it resets the screen's page and timing state and clears every question's
 * answers. It then rebuilds the submit request, moves the pager to the first page and refreshes
 * that page's fragment, so the same questions show as unanswered. A non-200 reply is toasted with
 * its error body.
 */
package com.app.dfjy.std.activity

import androidx.viewpager2.widget.ViewPager2
import com.app.dfjy.std.R
import com.app.dfjy.std.fragment.MaterialExFragment
import com.app.dfjy.std.fragment.SelectExFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import retrofit2.Response

class ExerciseActivityRePracticeObserver(activity: ExerciseActivity) : BaseObserver<Response<BaseSuccessBean>>(activity, null) {
    private val activity:ExerciseActivity = activity

    override fun onHandleSuccess(bean: Response<BaseSuccessBean>?) {
        try {
            if (bean != null && bean.code() == 200) {
                if (bean.body() != null) {
                    val mRes: BaseSuccessBean = bean.body()!!
                    if (StatusCodeUtil.checkCode(mRes.code ?: 0, mRes.msg ?: "")) {
//                       复盘答案重置

                        activity.mOldPage = 0
                        activity.mNewPage = 0
                        activity.mIsReWork = true
                        // mIsFirstInto is set only when the pager is past the first page. For
                        // example, currentItem 4 sets it, while currentItem 0 leaves it unchanged.
                        // This reads the pager before it is moved to 0 further down.
                        var vpQs = activity.findViewById<ViewPager2>(R.id.vpPractice)
                        if (vpQs != null) {
                            if ((vpQs?.currentItem ?: 0) > 0) {
                                activity.mIsFirstInto = true
                            }
                        }
                        // The exercise timer and the first-question timer start from the same
                        // current time, and the time-out counters listed here return to 0, so time
                        // spent before the redo is not carried over.
                        activity.mIntoExerciseTime = System.currentTimeMillis()
                        activity.mIntoOldQuestionTime = activity.mIntoExerciseTime
                        activity.mTimeOutStart = 0
                        activity.mTimeOutEnd = 0
                        activity.mTimeOutNum = 0
                        activity.mTimeOutAllNum = 0
                        activity.mTimeOutAllToalNum = 0
                        activity.mTimeOutForegroundStart = 0
                        activity.mTimeOutForegroundEnd = 0

                        // Each question's options are deselected and its answer time, result and
                        // analyse flag are cleared; a missing question list or option list is
                        // skipped.
                        activity.mBean?.qwmQuestionList?.forEach {
                            it.qwmQuestionOptions?.forEach { op ->
                                op.isSelected = "0"
                            }
                            it.isCheckAnalyse = false

                            it.answerDurationTime = 0
                            it.isCorrect = ""
                            it.answerTime = "0"

                            // Questions of type "5" also get each student option's fillValue
                            // emptied and its isCorrect set to 2, and then isAnswerSelfClear is
                            // set.
                            if (it.questionType == "5") {
                                it?.qwmStudentQuestionOptionStuVoList?.forEach {stuOption->
                                    stuOption.fillValue = ""
                                    stuOption.isCorrect = 2
                                }
                                it.isAnswerSelfClear = true
                            }
                        }
                        // initSubmitRequest runs after the answers are cleared, so it is built
                        // from the reset questions.
                        activity.initSubmitRequest()

                        vpQs = activity.findViewById<ViewPager2>(R.id.vpPractice)
                        if (vpQs != null) {
                            vpQs.currentItem = 0
                        }
                        activity.showImgCurrent(0, "")
                        // ViewPager2's FragmentStateAdapter tags its fragments "f" plus the item
                        // id, so this looks up the first page's fragment. Only SelectExFragment
                        // and MaterialExFragment are refreshed; other kinds are left as they are.
                        val fragment = activity.supportFragmentManager?.findFragmentByTag(
                                "f" + 0
                        )
                        if (fragment != null) {
                            when (fragment) {
                                is SelectExFragment -> {
                                    fragment.freshOption()
                                }
                                is MaterialExFragment -> {
                                    fragment.freshOption()
                                }
                            }
                        }
                        ToastHelper.show("重新开始做题")

                        // With a forced end the countdown restarts from the full limit: for
                        // example, mLimitTime 1800 gives a countDown of 1800000.
                        if (activity.mForceEnd) {
                            activity.countDown = activity.mLimitTime * 1000L
                        }
                    }
                }
            } else {
                val jsonObject = String(bean?.errorBody()!!.bytes())
                ToastHelper.show(StatusCodeUtil.errorToast(bean?.code()!!, jsonObject))
            }
        } catch (e: IOException) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        if (e != null) {
            StatusCodeUtil.handleErrorException(e)
        }
    }

}
