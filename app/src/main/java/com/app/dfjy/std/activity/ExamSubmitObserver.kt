/*
 * Handles the server reply to an exam submission. Only an HTTP 200 whose body passes
 * StatusCodeUtil.checkCode shows a success toast and calls the activity's examReport. Any other
 * code shows a toast built from that code and the UTF-8 error body.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean

import java.io.IOException

import retrofit2.Response

/**
 * 交卷
 */
class ExamSubmitObserver(private val activity: ExerciseActivity) : BaseObserver<Response<BaseSuccessBean>>(activity, null) {

    override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
        try {
            if (response != null && response.code() == 200) {
                val body = response?.body()
                if (body!=null&&StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                    ToastHelper.show("交卷成功")
                    activity.examReport()
                }
            } else ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), response.errorBody()!!.bytes().toString(charset("UTF-8"))))
        } catch (e: IOException) {
            // Reading the error body can throw IOException, which is passed to
            // StatusCodeUtil.errorException.
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        if (e != null) StatusCodeUtil.handleErrorException(e)
    }

}
