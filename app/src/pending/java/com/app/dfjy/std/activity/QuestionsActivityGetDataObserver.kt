package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.QuestionEditDetailBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response
import java.io.IOException

/**
 * Loads existing question data into QuestionsActivity for editing.
 */
class QuestionsActivityGetDataObserver (private val activity: QuestionsActivity) : BaseObserver<Response<BaseBean<QuestionEditDetailBean.Data>>>(activity, false) {
    override fun onHandleSuccess(response: Response<BaseBean<QuestionEditDetailBean.Data>>) {
        try {
            val code = (response.code() == 200)
            if (code){
                val bean = response.body()
                if(bean!=null){
                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        // A null data field leaves the form untouched.
                        bean.data?.let { activity.setEditData(it) }
                    }
                }
            } else {
                // A non-200 reply shows a toast built from the status code and the UTF-8 error
                // text. A read failure goes to errorException.
                val body = response.errorBody()!!.bytes()
                val string = String(body, Charsets.UTF_8)
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), string))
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
