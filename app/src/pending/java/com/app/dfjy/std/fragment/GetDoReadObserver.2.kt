package com.app.dfjy.std.fragment

import android.content.Context
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import retrofit2.Response

@Suppress("IMPLICIT_CAST_TO_ANY")
class GetDoReadObserver(context: Context) : BaseObserver<Response<BaseSuccessBean>>(context, false) {

    /**
     * Only HTTP 200 has a body to check; a missing code or msg is passed as 0 or "".
     */
    override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
        try {
            if (response?.code() == 200) {
                response.body()?.let { StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "") }
            } else {
                // Non-200 replies carry their message in the error body, read as UTF-8 text for
                // the toast.
                val huodeyanzheng =
                    response?.errorBody()!!.bytes().toString(charset("utf-8"))
                ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), huodeyanzheng))
            }
        } catch (e: IOException) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        if (e != null) {
            StatusCodeUtil.handleErrorException(e)
        }
    }
}
