/*
 * Handles the server reply to closing the question's messages. An accepted reply logs, toasts and
 * finishes the detail activity; a non-200 status toasts errorToast's text from the error body.
 * Thrown errors pass to StatusCodeUtil after the base handler runs.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import retrofit2.Response

/**消息*/
class CloseMessageObserver(var activity: QuestionsDetailActivity) : BaseObserver<Response<BaseSuccessBean>>(activity,false) {
    override fun onHandleSuccess(response: Response<BaseSuccessBean>) {
        try {
            if (response.code() == 200) {
                response.body()?.also {
                    if (StatusCodeUtil.checkCode(it.code?:0,it.msg?:"")){
                        LogHelper.d("关闭消息成功")
                        ToastHelper.show("关闭消息成功")
                        // finish() closes the detail screen, so nothing after this success path
                        // should rely on the activity staying open.
                        activity.finish()
                    }
                }
            } else {
                val responseStr = String(response.errorBody()!!.bytes())
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), responseStr))
            }
        } catch (ex: Exception) {
            StatusCodeUtil.errorException(ex)
        }
    }

    override fun onHandleError(e:Throwable){
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }
}
