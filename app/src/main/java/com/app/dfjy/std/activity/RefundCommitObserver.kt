/*
 * Handles the refund submission response. An HTTP 200 whose body passes the status-code check
 * shows a success toast and closes the activity. Any other HTTP code has its error body read as
 * UTF-8 text and shown as a toast.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import retrofit2.Response
import java.io.IOException
import kotlin.text.Charsets

/**
 * 提交成功回调
 */
class RefundCommitObserver(val activity: RefundNewActivity) : BaseObserver<Response<BaseSuccessBean>>(activity, null) {
    override fun onHandleSuccess(bean: Response<BaseSuccessBean>?) {
        try {
            if (bean?.code() == 200) {
                val bt=bean.body()
                if (bt != null && StatusCodeUtil.checkCode(bt.code?:0 , bt.msg?:"")) {
                    ToastHelper.show("提交成功")
                    activity.finish()
                }
            } else {
                val errorString = bean?.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)
                ToastHelper.show(StatusCodeUtil.errorToast(bean.code(), errorString))

            }
        } catch (e: IOException) {
            // Reading the error body can throw IOException, which is routed here instead of
            // escaping the callback.
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        e?.let { StatusCodeUtil.handleErrorException(it) }

    }


}
