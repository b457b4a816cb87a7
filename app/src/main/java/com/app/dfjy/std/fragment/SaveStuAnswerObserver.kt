/*
 * Handles the Retrofit reply to a save request that returns BaseBean<ExerciseSlBean>. A 200 body
 * is checked with StatusCodeUtil.checkCode, and other statuses produce an error toast from the
 * code and UTF-8 error body. Exceptions and transport errors are routed to StatusCodeUtil.
 */
package com.app.dfjy.std.fragment

import android.content.Context

import com.app.dfjy.std.bean.ExerciseSlBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean

import retrofit2.Response

import kotlin.text.Charsets

/**
 * isShow is passed straight through as BaseObserver's second argument.
 */
class SaveStuAnswerObserver (private val isShow: Boolean,context: Context?) : BaseObserver<Response<BaseBean<ExerciseSlBean>>>(context,isShow){
    override fun onHandleSuccess(response: Response<BaseBean<ExerciseSlBean>>?) {
        try{
            if(response != null && response.code() == 200){
                response.body()?.let {
                    // Null code or msg fall back to 0 and an empty string.
                    if(StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")){
                        val bean = it.data
                    }
                }
            }else{
                // A null response also lands here and throws at the !!, which the catch handles.
                ToastHelper.show(
                    StatusCodeUtil.errorToast(response!!.code(),
                    response.errorBody()!!.bytes().toString(Charsets.UTF_8))
                )
            }
        }catch (e:Exception){
            StatusCodeUtil.errorException(e)
        }


    }

    override fun onHandleError(e: Throwable?) {
        // The base handling runs before the StatusCodeUtil handling.
        super.onHandleError(e)
        e?.apply {
            StatusCodeUtil.handleErrorException(e)
        }
    }

}
