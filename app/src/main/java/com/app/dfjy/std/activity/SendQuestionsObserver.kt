/*
 * Handles the server reply after QuestionsActivity submits content. On HTTP 200 with a body that
 * StatusCodeUtil.checkCode accepts, it shows a toast, may post an EventBus event, and finishes the
 * activity. Any other HTTP code has its error body decoded as UTF-8 and shown through
 * StatusCodeUtil.errorToast. IOExceptions and transport errors go to the StatusCodeUtil handlers.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.PaySucBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import org.greenrobot.eventbus.EventBus
import retrofit2.Response
import java.io.IOException

class SendQuestionsObserver(private val activity: QuestionsActivity) : BaseObserver<Response<BaseSuccessBean>>(activity, false) {
    override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
        try {
            val code = (response?.code() == 200)
            if (code){
                val bean = response?.body()
                if(bean!=null){
                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        // mSourceFrom chooses the toast and the event: "7" and "8" each post a
                        // PaySucBean with its own message for listeners. Any other value only
                        // shows a toast.
                        if (activity.mSourceFrom == "7"){
                            ToastHelper.show("回复成功")
                            EventBus.getDefault().post(PaySucBean("QuestionsDetail回复成功"))
                        } else if (activity.mSourceFrom == "8"){
                            ToastHelper.show("发表成功")
                            EventBus.getDefault().post(PaySucBean("QuestionsDetail编辑成功"))
                        } else
                            ToastHelper.show("发表成功")
                        // This runs for every accepted reply in any branch, so the screen closes
                        // only after the event is posted.
                        activity.finish()
                    }
                }
            } else {
                val body = response?.errorBody()!!.bytes()
                val string = String(body, Charsets.UTF_8)
                ToastHelper.show(StatusCodeUtil.errorToast(response?.code() ?: 0, string))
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
