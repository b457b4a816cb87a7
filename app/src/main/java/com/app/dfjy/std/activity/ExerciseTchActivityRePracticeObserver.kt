/*
 * Resets ExerciseTchActivity for a fresh attempt once the server accepts a re-practice request. On
 * an HTTP 200 reply that passes StatusCodeUtil.checkCode, it first clears the paging and timing
 * fields and wipes every answer stored on activity.mBean's questions. It then rebuilds the submit
 * request, returns the ViewPager2 to page 0 and refreshes the fragment on that page. Last, it
 * restores the countdown when mForceEnd is set. The activity's fields are written directly, so the
 * steps run in this order.
 */
package com.app.dfjy.std.activity

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.app.dfjy.std.R
import com.app.dfjy.std.fragment.teach.MaterialExTchFragment
import com.app.dfjy.std.fragment.teach.SelectExTchFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import retrofit2.Response

class ExerciseTchActivityRePracticeObserver (private val activity: ExerciseTchActivity) : BaseObserver<Response<BaseSuccessBean>>(activity, null) {


    override  fun onHandleSuccess(response: Response<BaseSuccessBean>? ) {
        try {
            if (response?.code() == 200) {
                response.body()?.let {
                    val code: Int = it.code ?: 0
                    val msg: String = it.msg ?: ""
                    if (StatusCodeUtil.checkCode(code, msg)) {
                        // Reset paging, timing and all answers so the practice restarts from the first question
                        activity.mOldPage=0
                        activity.mNewPage=0
                        activity.mIsReWork=true
                        // mIsFirstInto is set only when the pager is past page 0 before the jump.
                        // A missing pager counts as page 0.
                        if ((activity.findViewById<ViewPager2>(R.id.vpPractice)?.currentItem ?: 0) > 0)
                            activity.mIsFirstInto=true

                        // Both entry timestamps take the same current time, and every timeout
                        // counter below goes back to zero.
                        activity.mIntoExerciseTime=System.currentTimeMillis()
                        activity.mIntoOldQuestionTime=activity.mIntoExerciseTime
                        activity.mTimeOutStart=0L
                        activity.mTimeOutEnd=0L
                        activity.mTimeOutNum=0L
                        activity.mTimeOutAllNum=0L
                        activity.mTimeOutAllToalNum=0L
                        activity.mTimeOutForegroundStart=0L
                        activity.mTimeOutForegroundEnd=0L

                        // map is used only for its side effects. Each question's selected options,
                        // analysis flag, duration, correctness and answer time are reset in place.
                        activity.mBean?.questionVos?.map {
                            it.questionOptionVos?.map { it.isSelected="0"}
                            it.isCheckAnalyse=false
                            it.answerDurationTime=0L
                            it.isCorrect=""
                            it.answerTime="0"
                            // Only questions with questionType "5" also have each fill value
                            // emptied, each fill's isCorrect set to 2 and isAnswerSelfClear set to
                            // true.
                            if (it.questionType=="5"){
                                it.questionOptionFillVos?.map { it.fillValue=""
                                    it.isCorrect=2
                                }
                                it.isAnswerSelfClear=true
                            }


                        }
                        // initSubmitRequest runs only after every answer has been wiped.
                        activity.initSubmitRequest()

                        activity.findViewById<ViewPager2>(R.id.vpPractice)?.setCurrentItem(0)
                        activity.showImgCurrent(0,"")
                        // With FragmentStateAdapter's default item ids, each fragment is tagged
                        // "f" plus its id, so "f0" finds the fragment for item 0.
                        var tag="f"+0
                        val fragment: Fragment? =  activity.supportFragmentManager.findFragmentByTag(tag)

                        // freshOption is called only for these two fragment types. Any other
                        // fragment on page 0 is left as it is.
                        if (fragment is SelectExTchFragment){
                            fragment.freshOption()
                        }else if (fragment is MaterialExTchFragment){
                            fragment.freshOption()
                        }

                        ToastHelper.show("重新开始做题")
                        if (activity.mForceEnd){
                            // mLimitTime is multiplied by 1000, so a limit of 60 resets countDown
                            // to 60000.
                            activity.countDown=activity.mLimitTime*1000L
                        }
                    }
                }
            }else{
                // The error body is decoded as UTF-8 before errorToast builds the message.
                ToastHelper.show(
                    StatusCodeUtil.errorToast(response!!.code(),response.errorBody()!!.bytes().toString(charset("utf-8"))))
            }
        } catch (e: IOException) {
            StatusCodeUtil.errorException(e);
        }
    }


    override  fun onHandleError(e: Throwable ?) {
        super.onHandleError(e)
        e?.let { StatusCodeUtil.handleErrorException(it) }
    }
}
