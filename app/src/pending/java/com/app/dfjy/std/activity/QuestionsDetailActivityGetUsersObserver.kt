package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response
import java.io.IOException
import kotlin.text.Charsets

/**
 * Replaces the contents of the activity's mQUsers with the user list from the server.
 */
class QuestionsDetailActivityGetUsersObserver(val activity: QuestionsDetailActivity) : BaseObserver<Response<BaseBean<ArrayList<QUsersBean.QUsersData>>>>(activity,false) {

    override fun onHandleSuccess(response: Response<BaseBean<ArrayList<QUsersBean.QUsersData>>>) {

        try {
            if (response.code() == 200) {
                if(response.body()!=null&&StatusCodeUtil.checkCode(response.body()!!.code?:0,
                        response.body()!!.msg?:"")){
                    response.body()?.let {
                        // Cleared before adding, so a null data field leaves mQUsers empty instead
                        // of holding the previous users.
                        activity.mQUsers.clear()
                        response.body()?.data?.let { it1 -> activity.mQUsers.addAll(it1) }
                    }
                }
            } else {
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), response.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)))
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
