/*
 * Handles the reply to the order-detail request made by OrderEditActivity. On HTTP 200 with a body
 * that passes StatusCodeUtil.checkCode, the non-null order data is handed to setEditData so the
 * form can be filled. A non-200 reply shows a toast built from the error body. Transport failures
 * go through the base observer, then StatusCodeUtil.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.OrderDetailBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

/**
 * 订单信息修改获取observer
 */

class OrderDetailObserver constructor(private val editActivity: OrderEditActivity) :
    BaseObserver<Response<BaseBean<OrderDetailBean>>>(editActivity, null) {
    override fun onHandleSuccess(response: Response<BaseBean<OrderDetailBean>>?) {
        try {
            if (response?.code() == 200) {

                var baseBean = response?.body();
                if (baseBean != null) {
                    if (StatusCodeUtil.checkCode(
                            baseBean?.code ?: 0,
                            baseBean?.msg.orEmpty()
                        )
                    ) {
                        // Null data is skipped silently, so the edit form keeps its current
                        // contents.
                        baseBean?.data?.apply {
                            editActivity.setEditData(this);
                        }
                    }
                }
            } else {
                // The error body is read as UTF-8 and combined with the status code into the toast
                // text; any exception thrown here lands in the catch below.
                var error =
                    response!!.errorBody()!!.bytes().toString(Charsets.UTF_8);
                ToastHelper.show(StatusCodeUtil.errorToast(response?.code() ?: 0, error))
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e);
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e);
        if (e != null) {
            StatusCodeUtil.handleErrorException(e)
        }
    }
}
