package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.EmptyBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean

import retrofit2.Response

class CoursePalyActivitySaveLearningTimeObserver(private val activity: CoursePalyActivity, private val curDuration: Long, private val studyDuration: Long) : BaseObserver<Response<BaseBean<EmptyBean>>?>(activity, false) {
    override fun onHandleError(e: Throwable) {
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }

    override fun onHandleSuccess(response: Response<BaseBean<EmptyBean>>?) {
        try {
            if (response != null && response.code() == 200) {
                val body = response.body()
                if (body != null) {
                    val code = body.code
                    if (StatusCodeUtil.checkCode(code ?: 0, body.msg ?: "")) {
                        // After a successful submit, curDuration becomes the new baseline and the
                        // counters reset, so the next report counts only later time.
                        activity.mIntoTime = curDuration
                        activity.mTimeOutAllNum = 0
                        activity.mTimeCompleteNum = 0
                        activity.mTimeOutStart = 0
                        // Once the course is complete, its foreground start time is kept.
                        if (!activity.isComplete) {
                            activity.mTimeCompleteForegroundStart = 0
                        }
                        activity.mTimeErrorForegroundStart = 0
                        LogHelper.d("观看时间--$studyDuration--提交后当前时间--${activity.mIntoTime}")
                    }
                }
            } else {
                ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), response.errorBody()!!.bytes().toString(charset("utf-8"))))
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }
}
