/*
 * Handles the reply to a province change. On HTTP 200 with a body whose code and message pass
 * StatusCodeUtil.checkCode, it logs success and posts a SucNoteBean tagged for the home fragment,
 * carrying the province name held by SPUtil. Non-200 replies show a toast built from the status
 * and the UTF-8 error body. IOExceptions and transport errors go to StatusCodeUtil.
 */
package com.app.dfjy.std.fragment

import android.content.Context

import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean

import java.io.IOException

import kotlin.text.Charsets

import org.greenrobot.eventbus.EventBus

import retrofit2.Response

internal class SendProvinceObserver(context: Context?) : BaseObserver<Response<BaseSuccessBean>>(context, false) {
    override fun onHandleSuccess(response: Response<BaseSuccessBean>) {
        try{
            if(response.code() == 200){
                response.body()?:return
                if(StatusCodeUtil.checkCode(response.body()!!.code ?: 0,response.body()?.msg ?: "")){
                    LogHelper.d("更换成功")
                    // The name comes from SPUtil rather than from the reply, so it is whatever
                    // setCourseProvinceName last stored.
                    EventBus.getDefault().post(SucNoteBean("HomeNewFragment设置省份", SPUtil.getCourseProvinceName()))
                }
            }else{
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(),response.errorBody()!!.bytes().toString(Charsets.UTF_8)))
            }
        }catch (e : IOException){
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable) {
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }

}
