/*
 * Fetches the saved refund order so it can be echoed back into the form. When the HTTP code is 200
 * and the body status passes, non-null data is handed to setEditData with the flag true. Other
 * HTTP codes show the UTF-8 error body as a toast, and an IOException from reading that body goes
 * to errorException.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.request.AddOrderRefundRequest
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response
import java.io.IOException
import kotlin.text.Charsets

/**
 * 订单详情 回显
 */
class RefundOrderDetailObserver(val activity: RefundNewActivity) : BaseObserver<Response<BaseBean<AddOrderRefundRequest>>>(activity, null) {
    override fun onHandleSuccess(bean: Response<BaseBean<AddOrderRefundRequest>>?) {
        try {
            if (bean?.code() == 200) {
                val bt=bean.body()
                if (bt != null && StatusCodeUtil.checkCode(bt.code?:0 , bt.msg?:"")) {
                    // Null data leaves the form untouched and shows no message.
                    bt.data?.let { activity.setEditData(it,true) }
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
        super.onHandleError(e)
        e?.let { StatusCodeUtil.handleErrorException(it) }

    }


}
