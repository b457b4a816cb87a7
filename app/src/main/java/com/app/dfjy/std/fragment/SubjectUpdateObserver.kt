/*
 * Handles the response of a settings update request. On HTTP 200 with a body whose code passes
 * StatusCodeUtil.checkCode, it toasts a success message. On any other HTTP code, it reads the
 * error body and toasts the text StatusCodeUtil derives from it. Errors reported to onHandleError
 * are also passed to StatusCodeUtil.
 */
package com.app.dfjy.std.fragment

import android.content.Context
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import retrofit2.Response

class SubjectUpdateObserver(context: Context) : BaseObserver<Response<BaseSuccessBean>>(context, null) {
    override fun onHandleSuccess(t: Response<BaseSuccessBean>?) {

        try {
            var statueCode = 0
            var success = false
            if (t?.code() == 200) {
                success = true
            }
            if (success) {
                val status = t?.body()
                if (status != null) {
                    statueCode = status.getCode() ?: 0
                    if (StatusCodeUtil.checkCode(statueCode, status.getMsg() ?: "")) {
                        val toastHint = "设置成功"
                        ToastHelper.show(toastHint)
                    }
                }
            } else {
                // Reading the error body can throw IOException, which the catch below hands to
                // StatusCodeUtil.
                val success1 = t?.errorBody()!!.bytes().toString(Charsets.UTF_8)
                val statuescode = StatusCodeUtil.errorToast(t.code(), success1)
                ToastHelper.show(statuescode)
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
