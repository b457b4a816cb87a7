/*
 * Handles the server reply to deleting the question's message. An accepted reply is logged and the
 * detail activity is finished without a toast. A non-200 status toasts errorToast's text from the
 * error body, and thrown errors reach StatusCodeUtil after the base handler.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import retrofit2.Response
import java.io.IOException

/**删除消息观察者*/
class DoMessageRemoveObserver(var activity: QuestionsDetailActivity) : BaseObserver<Response<BaseSuccessBean>>(activity,false) {
    override fun onHandleSuccess(response: Response<BaseSuccessBean>) {
        try {
            if (response.code() == 200) {
                response.body()?.also {
                    if (StatusCodeUtil.checkCode(it.code?:0,it.msg?:"")){
                        LogHelper.d("删除成功")
                        // Closing the screen is the only visible sign of success, since the result
                        // is just logged.
                        activity.finish()
                    }
                }
            } else {
                val responseStr = String(response.errorBody()!!.bytes())
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), responseStr))
            }
        } catch (ex: IOException) {
            StatusCodeUtil.errorException(ex)
        }
    }

    override fun onHandleError(e:Throwable){
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }
}
