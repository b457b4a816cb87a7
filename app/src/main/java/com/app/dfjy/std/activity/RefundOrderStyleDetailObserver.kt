/*
 * Delivers the list of style details for the refund order to the activity through setStyleData,
 * after an HTTP 200 with a passing body status. Non-200 responses show the UTF-8 error body as a
 * toast.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.OrderRefundStyleDetailBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response
import java.util.ArrayList
import kotlin.text.Charsets

/**
 * 订单款式详情数据
 */
class RefundOrderStyleDetailObserver(val activity: RefundNewActivity) : BaseObserver<Response<BaseBean<ArrayList<OrderRefundStyleDetailBean.Data>>>>(activity, null) {
    override fun onHandleSuccess(bean: Response<BaseBean<ArrayList<OrderRefundStyleDetailBean.Data>>>?) {
        try {
            if (bean?.code() == 200) {
                val bt=bean.body()

                if (bt != null && StatusCodeUtil.checkCode(bt.code?:0 , bt.msg?:"")) {
                    bt.data?.let {
                        activity.setStyleData(it)
                    }
                }
            } else {
                val errorString = bean!!.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)
                ToastHelper.show(StatusCodeUtil.errorToast(bean.code(), errorString))

            }
        } catch (e:Exception) {
            // Unlike the other refund observers, this catches every Exception rather than only
            // IOException, and sends it to handleErrorException. Any failure while reading the
            // error body or applying the data is therefore reported there.
            StatusCodeUtil.handleErrorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        e?.let { StatusCodeUtil.handleErrorException(it) }

    }


}
