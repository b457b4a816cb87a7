package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response
import java.io.IOException

class QuestionsActivityGetUsersObserver (private val activity: QuestionsActivity) : BaseObserver<Response<BaseBean<ArrayList<QUsersBean.QUsersData>>>>(activity, false) {
    override fun onHandleSuccess(response: Response<BaseBean<ArrayList<QUsersBean.QUsersData>>>) {
        try {
            val code = (response.code() == 200)
            if (code){
                val bean = response.body()
                if(bean!=null){
                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        // This replaces mQUsers entirely, and null data leaves it empty. Only the
                        // list changes here; nothing is redrawn.
                        activity.mQUsers.clear()
                        bean.data?.let { activity.mQUsers.addAll(it) }
                    }
                }
            } else {
                // A non-200 reply is turned into a toast from the status code and the UTF-8 error
                // body.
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
