/*
 * Handles the response of a request whose success makes GoodDetailActivity set isReFresh and call
 * ConfirmOrder(2). Only an HTTP 200 whose body passes StatusCodeUtil.checkCode triggers that
 * update. Any other HTTP status shows a toast built from the error body text, and transport
 * failures arrive in onHandleError.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import retrofit2.Response

class CancelOrderObserver(activity: GoodDetailActivity) : BaseObserver<Response<BaseSuccessBean>>(activity, null) {
    val gdActivity = activity
    override fun onHandleSuccess(t: Response<BaseSuccessBean>?) {
        try {
            // Only exactly 200 counts as success, so a 201 or 204 is reported through the error
            // branch.
            if (t?.code() == 200) {
                t.body()?.let {
                    // A missing code or msg is replaced by 0 or an empty string before the check.
                    if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                        gdActivity.apply {
                            isReFresh = true
                            ConfirmOrder(2)
                        }
                    }
                }
            } else {
                val errorStr = t?.errorBody()!!.bytes().toString(charset("UTF-8"))
                ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(), errorStr))
            }
        } catch (e: IOException) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable) {
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }

}
