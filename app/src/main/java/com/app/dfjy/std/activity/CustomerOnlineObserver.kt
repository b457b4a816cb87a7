/*
 * Receives a BaseBean wrapping CustomerOnlineBean for GoodDetailActivity and runs its code and msg
 * through StatusCodeUtil.checkCode. A non-200 status becomes a toast made from the error body
 * text. Any exception thrown while handling is passed to StatusCodeUtil.errorException.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.CustomerOnlineBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

class CustomerOnlineObserver(activity: GoodDetailActivity) : BaseObserver<Response<BaseBean<CustomerOnlineBean>>>(activity, null) {
    val gdActivity = activity
    override fun onHandleSuccess(t: Response<BaseBean<CustomerOnlineBean>>?) {
        try {
            if (t?.code() == 200) {
                t.body()?.let {
                    if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                        it.data?.let {
                        }
                    }
                }
            } else {
                // A null response also reaches this branch, and the !! then throws; the catch
                // below hands that exception to errorException.
                val errorStr = t?.errorBody()!!.bytes().toString(charset("UTF-8"))
                ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(), errorStr))
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    /**
     * e is nullable here, so the status utility runs only when an error object is present.
     */
    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        e?.let {
            StatusCodeUtil.handleErrorException(e)
        }
    }

}
