/*
 * Handles the reply to CourseNewFragment's apply-to-extend request. A 200 reply whose envelope
 * passes StatusCodeUtil.checkCode may open ExtendSelfActivity, and any other HTTP code shows
 * StatusCodeUtil's error toast. The null given to BaseObserver selects its Dialog constructor, so
 * no loading dialog shows.
 */
package com.app.dfjy.std.fragment

import android.content.Context

import com.app.dfjy.std.activity.ExtendSelfActivity
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean

import java.io.IOException

import kotlin.text.Charsets

import retrofit2.Response

internal class CourseNewSetApplyExtendObserver(private var isShow : Boolean,private var fragment: CourseNewFragment?, context: Context?) : BaseObserver<Response<BaseSuccessBean>>(context, null) {
    override fun onHandleSuccess(response: Response<BaseSuccessBean>) {
        try{
            if(response.code() == 200){
                // A 200 reply with no body ends here without any message.
                response.body()?:return
                if(StatusCodeUtil.checkCode(response.body()!!.code ?: 0,response.body()?.msg ?: "")){
                    // ExtendSelfActivity opens only if isShow is set and the status check passes.
                    // It is skipped if the fragment or its context is null at that point.
                    if(isShow)
                        fragment?.context?.let { ExtendSelfActivity.start(it) }
                }
            }else{
                // Reading the error body can throw IOException, which the catch below passes to
                // StatusCodeUtil.
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(),response.errorBody()!!.bytes().toString(Charsets.UTF_8)))
            }
        }catch (e : IOException){
            StatusCodeUtil.errorException(e)
        }
    }

    /**
     * The base class logs the failure first; e is null-checked before StatusCodeUtil gets it.
     */
    override fun onHandleError(e : Throwable?) {
        super.onHandleError(e)
        e?.let { StatusCodeUtil.handleErrorException(it) }
    }

}
