package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response
import java.io.IOException

/**
 * 获取用户列表接口
 */
class QuestionsMsgPJActivityGetUsersObserver(private val activity: QuestionsMsgPJActivity) : BaseObserver<Response<BaseBean<ArrayList<QUsersBean.QUsersData>>>>(activity, false) {

    /**
     * Replaces mQUsers with the returned list whenever checkCode accepts the response.
     */
    override fun onHandleSuccess(response: Response<BaseBean<ArrayList<QUsersBean.QUsersData>>>) {
        try {
            if (response.code() == 200) {
                response.body()?.let {
                    if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                        // The list is cleared first, so repeated calls do not duplicate users. If
                        // data is null, the list stays empty.
                        activity.mQUsers.clear()
                        it.data?.let { data -> activity.mQUsers.addAll(data) }
                    }
                }
            } else {
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(response.errorBody()!!.bytes())))
            }
        } catch (e: IOException) {
            StatusCodeUtil.errorException(e)
        }
    }

    /**
     * If e is null, only the base handler runs.
     */
    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        if (e != null) {
            StatusCodeUtil.handleErrorException(e)
        }
    }
}
