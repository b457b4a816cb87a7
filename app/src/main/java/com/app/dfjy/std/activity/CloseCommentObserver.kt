/*
 * Reacts to the server's answer to a close-comment request. An accepted reply is logged and
 * closeCommentUI switches the activity to its closed-comment state. A non-200 status toasts
 * errorToast's message from the error body, and thrown errors go through the base handler, then
 * StatusCodeUtil.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import retrofit2.Response
import java.io.IOException

/**关闭评论观察*/
class CloseCommentObserver(var activity: QuestionsDetailActivity) : BaseObserver<Response<BaseSuccessBean>>(activity,false) {
    override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
        try {
            if (response!=null && response.code() == 200) {
                response.body()?.also {
                    if (StatusCodeUtil.checkCode(it.code?:0,it.msg?:"")) {
                        LogHelper.d("关闭评论成功")
                        // No toast is shown on success; the only visible effect is closeCommentUI.
                        activity.closeCommentUI()
                    }
                }
            } else {
                val responseStr = String(response?.errorBody()!!.bytes())
                ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), responseStr))
            }
        } catch (ex: IOException) {
            // Only IOException is routed to errorException in this observer.
            StatusCodeUtil.errorException(ex)
        }
    }

    override fun onHandleError(e:Throwable?){
        super.onHandleError(e)
        // A null throwable gets only the base handling; StatusCodeUtil sees non-null errors only.
        e?.also {
            StatusCodeUtil.handleErrorException(it)
        }
    }
}
