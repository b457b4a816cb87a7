/*
 * Handles the Retrofit response to a request made from ExerciseActivity. A 200 reply whose body
 * code passes StatusCodeUtil moves the pending time count into the activity's running total and
 * opens the answer card. Other statuses show an error toast, and thrown errors go to
 * StatusCodeUtil.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean

import java.io.IOException

import retrofit2.Response

class AnswerObserver(private val activity: ExerciseActivity) : BaseObserver<Response<BaseSuccessBean>>(activity, false) {

    override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
        try {
            if (response != null && response.code() == 200) {
                val body=response?.body()
                // A failing code in the body means the answer was not saved: the card stays shut.
                if (body!=null && !StatusCodeUtil.checkCode(body.code?:0,body.msg?:"")) return
                //更新显示用时
                activity.mTimeOutAllToalNum+=activity.mTimeOutAllNum
                // Zeroing after the add keeps the same count from being added twice; e.g. total 30
                // plus pending 12 gives 42, pending 0.
                activity.mTimeOutAllNum=0
                activity.intoAnswerCard()
            } else ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), response.errorBody()!!.bytes().toString(charset("UTF-8"))))
        } catch (e: IOException) {
            // Reading the error body's bytes for the toast can throw this.
            StatusCodeUtil.errorException(e)
        }
    }

    /**
     * Runs the base handling first, then passes any non-null error to StatusCodeUtil.
     */
    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        if (e != null) StatusCodeUtil.handleErrorException(e)
    }

}
