package com.app.dfjy.std.activity

import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean

import java.io.IOException

import retrofit2.Response

class CoursePalyActivitySaveLastTimeObserver(private val activity: CoursePalyActivity) : BaseObserver<Response<BaseSuccessBean?>?>(activity, false) {
    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        if (e != null) {
            StatusCodeUtil.handleErrorException(e)
        }
    }

    override fun onHandleSuccess(response: Response<BaseSuccessBean?>?) {
        try {
            if (response != null && response.code() == 200) {
                val body = response.body()
                if (body != null) {
                    val code = body.code
                    if (StatusCodeUtil.checkCode(code ?: 0, body.msg ?: "")) {
                        // On success this only writes a log entry; the screen does not change.
                        LogHelper.d("保存成功")
                    }
                }
            } else {
                ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), response.errorBody()!!.bytes().toString(charset("utf-8"))))
            }
        } catch (e: IOException) {
            StatusCodeUtil.errorException(e)
        }
    }
}
