/*
 * Receives the load started by getEssayExamPractice, which runs for type "5". Only a 200 reply
 * with a code that passes checkCode and non-null data reaches setExamSl. A non-200 reply is shown
 * as a toast from its UTF-8 error body.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.ExerciseSlBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean

import kotlin.text.Charsets

import retrofit2.Response

class EssayExamPracticeObserver(private val activity: ExamThesisReportActivity) : BaseObserver<Response<BaseBean<ExerciseSlBean>>>(activity, null) {
    override fun onHandleSuccess(value: Response<BaseBean<ExerciseSlBean>>?) {
        try {
            if (value!!.code() != 200) {
                val mErrorString = value.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)
                ToastHelper.show(StatusCodeUtil.errorToast(value.code(), mErrorString))
                return
            }
            val mResponse = value.body()
            if (mResponse != null) {
                val mCode = mResponse.code ?: 0
                if (StatusCodeUtil.checkCode(
                        mCode, mResponse.msg
                            ?: ""
                    )
                ) {
                    // Success without data changes nothing.
                    if (mResponse.data != null) {
                        activity.setExamSl(mResponse.data!!)
                    }
                }
            }
        } catch (e: Exception) {
            // Every exception thrown here, including a failed error-body read, goes to
            // StatusCodeUtil.errorException.
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(value: Throwable?) {
        super.onHandleError(value)
        if (value != null) StatusCodeUtil.handleErrorException(value)
    }
}
