package com.app.dfjy.std.fragment

import android.content.Context
import com.app.dfjy.std.activity.ExtendSelfActivity
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import retrofit2.Response

@Suppress("IMPLICIT_CAST_TO_ANY")
class WoDeSetApplyExtendObserver(private val isShow: Boolean, private val fragment: WoDeFragment, context: Context) : BaseObserver<Response<BaseSuccessBean>>(context, null) {

    override fun onHandleSuccess(response: Response<BaseSuccessBean>) {
        try {
            if (response.code() == 200) {
                val body = response.body()
                // b is null when the body is absent. Only a true result from checkCode, together
                // with isShow, opens ExtendSelfActivity.
                val b = body?.let { StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "") }
                if (b == true && isShow) {
                    ExtendSelfActivity.start(fragment.context)
                }
            } else {
                // Non-200 replies carry their message in the error body, read as UTF-8.
                val huodeyanzheng =
                    response.errorBody()!!.bytes().toString(charset("utf-8"))
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), huodeyanzheng))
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
