/*
 * Handles the server reply to changing the question's message permission, following the same steps
 * as the comment-permission observer. An accepted reply toasts success and refreshes the
 * activity's comments; a non-200 status toasts errorToast's text.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import retrofit2.Response

/**消息*/
class AllowMessageObserver(var type:Int,var activity: QuestionsDetailActivity,var allowMessage:String) : BaseObserver<Response<BaseSuccessBean>>(activity,false) {
    override fun onHandleSuccess(response: Response<BaseSuccessBean>) {
        try {
            if (response.code() == 200) {
                response.body()?.also {
                    // Absent code or msg values become 0 or an empty string before StatusCodeUtil
                    // decides if the reply is accepted.
                    if (StatusCodeUtil.checkCode(it.code?:0,it.msg?:"")){
                        ToastHelper.show("消息设置成功")
                        // Only type 0 copies allowMessage into mAllowMessage; refreshComment runs
                        // for every accepted reply.
                        if (type==0){
                            activity.mAllowMessage=allowMessage
                        }
                        activity.refreshComment()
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
