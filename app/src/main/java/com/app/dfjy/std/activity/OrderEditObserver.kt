/*
 * Handles the reply to saving an edited order for OrderEditActivity. On HTTP 200 with a body that
 * passes StatusCodeUtil.checkCode, it toasts that the change succeeded and closes the activity. A
 * non-200 reply shows a toast built from the error body instead, and transport failures go to the
 * base observer and then StatusCodeUtil.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import retrofit2.Response

/**
 * 订单修改observer
 */

class OrderEditObserver constructor(private val editActivity: OrderEditActivity) :
    BaseObserver<Response<BaseSuccessBean>>(editActivity, null) {

    override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
        try {
            if (response?.code() == 200) {
                var baseSuccessBean = response?.body();

                if (baseSuccessBean != null) {
                    if (StatusCodeUtil.checkCode(
                            baseSuccessBean?.code ?: 0,
                            baseSuccessBean?.msg.orEmpty()
                        )
                    ) {
                        ToastHelper.show("修改成功")
                        // The activity is only closed after a confirmed success, so on any failure
                        // the user stays on the form with their edits.
                        editActivity.finish()
                    }
                }
            } else {
                // The raw error body is decoded as UTF-8 and turned into the toast text together
                // with the status code.
                var error =
                    response?.errorBody()!!.bytes().toString(Charsets.UTF_8);
                ToastHelper.show(StatusCodeUtil.errorToast(response?.code() ?: 0, error))
            }
        } catch (e: IOException) {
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
