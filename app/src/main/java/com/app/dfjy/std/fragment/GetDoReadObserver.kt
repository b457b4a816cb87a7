/*
 * Handles a reply whose body is a BaseSuccessBean. On HTTP 200 with a body, it passes the bean's
 * code and message to StatusCodeUtil.checkCode. Any other status toasts an error built from the
 * status code and the raw error body. Transport failures go to the base handler first and then to
 * StatusCodeUtil.handleErrorException.
 */
package com.app.dfjy.std.fragment

import android.content.Context

import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean

import java.io.IOException

import kotlin.text.Charsets

import retrofit2.Response

internal class GetDoReadObserver(context: Context?) : BaseObserver<Response<BaseSuccessBean>>(context, false) {
    override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
        try{
            if(response != null && response!!.code() == 200){
                val dataBean = response!!.body()
                if(dataBean != null){
                  // A missing code becomes 0 and a missing message becomes an empty string; the
                  // checker's return value is not used here.
                  StatusCodeUtil.checkCode(dataBean!!.code?:0,dataBean!!.msg?:"")
                }
            }else{
                ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(),response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)))
            }
        }catch (e : IOException){
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        e?.let { StatusCodeUtil.handleErrorException(it) }
    }
}
