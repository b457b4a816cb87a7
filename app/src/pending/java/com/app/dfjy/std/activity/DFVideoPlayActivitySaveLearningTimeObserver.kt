package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.EmptyBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

/**
 * mCurDuration becomes the activity's new mIntoTime once the server accepts. studyDuration is only
 * logged.
 */
class DFVideoPlayActivitySaveLearningTimeObserver(private val activity: DFVideoPlayActivity, private val mCurDuration: Long, private val studyDuration: Long) : BaseObserver<Response<BaseBean<EmptyBean>>>(activity, false) {

    override fun onHandleSuccess(response: Response<BaseBean<EmptyBean>>?) {
        try {
            if (response != null && response.code() == 200) {
                val bean = response.body()
                bean?.let {
                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        // The counters are reset only after a server-confirmed save. A failed save
                        // keeps them for the next submission.
                        activity.mIntoTime = mCurDuration
                        activity.mTimeOutAllNum = 0L
                        activity.mTimeCompleteNum = 0L
                        activity.mTimeOutStart = 0
                        // mTimeCompleteForegroundStart keeps its value while isComplete is true.
                        // The other counters are zeroed every time.
                        if (!activity.isComplete) {
                            activity.mTimeCompleteForegroundStart = 0L
                        }
                        activity.mTimeErrorForegroundStart = 0L
                        LogHelper.d("观看时间--${studyDuration}--提交后当前时间--${activity.mIntoTime}")
                    }
                }
            } else {
                ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), response.errorBody()!!.bytes().toString(Charsets.UTF_8)))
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
