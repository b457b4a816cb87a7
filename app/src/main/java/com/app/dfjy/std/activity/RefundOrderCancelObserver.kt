/*
 * Handles the order-cancel response with the same steps as the submit observer, but shows no toast
 * on success. An HTTP 200 plus a passing body status closes the activity, and any other code shows
 * the error body, decoded as UTF-8, as a toast.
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
 * 取消订单结果回调，成功后关闭页面
 */
class RefundOrderCancelObserver(val activity: RefundNewActivity) : BaseObserver<Response<BaseSuccessBean>>(activity, null) {
    override fun onHandleSuccess(bean: Response<BaseSuccessBean>?) {
        try {
            if (bean?.code() == 200) {
                val bt=bean.body()
                if (bt != null && StatusCodeUtil.checkCode(bt.code?:0 , bt.msg?:"")) {
                    activity.finish()
                }
            } else {
                val errorString = bean?.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)
                ToastHelper.show(StatusCodeUtil.errorToast(bean.code(), errorString))

            }
        } catch (e: IOException) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        // The base handling runs first, then the throwable goes to the shared error handler; a
        // null throwable skips the second step.
        super.onHandleError(e)
        e?.let { StatusCodeUtil.handleErrorException(it) }

    }


}
