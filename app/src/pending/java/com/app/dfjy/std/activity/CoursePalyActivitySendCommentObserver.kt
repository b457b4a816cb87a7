package com.app.dfjy.std.activity

import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean

import retrofit2.Response

/**
 * The sent state is shown only when HTTP is 200 and the body's code passes checkCode.
 */
class CoursePalyActivitySendCommentObserver(private val activity: CoursePalyActivity) : BaseObserver<Response<BaseBean<String>>>(activity, true) {
    override fun onHandleError(e: Throwable) {
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }

    override fun onHandleSuccess(response: Response<BaseBean<String>>) {
        try {
            if (response.code() == 200) {
                val body = response.body()
                if (body != null) {
                    val code = body.code
                    if (StatusCodeUtil.checkCode(code ?: 0, body.msg ?: "")) {
                        activity.setSendOverUI()
                    }
                }
            } else {
                // On non-200, the error body is read as UTF-8 text for the toast.
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), response.errorBody()!!.bytes().toString(charset("utf-8"))))
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }
}
