/*
 * Passes the ExerciseSlBean from a reply to ExamThesisActivity.setExamSl when the status is HTTP
 * 200, the body is non-null, and StatusCodeUtil.checkCode accepts the body code. Non-200 replies
 * show a toast built from the error body decoded as UTF-8. Exceptions here and transport errors go
 * to StatusCodeUtil.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.ExerciseSlBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

class GetExamSlTopicsObserver(
    private val activity: ExamThesisActivity
) : BaseObserver<Response<BaseBean<ExerciseSlBean>>>(activity, null) {

    override fun onHandleSuccess(response: Response<BaseBean<ExerciseSlBean>>?) {
        try {
            if (response != null && response.code() == 200) {
                val bean = response.body()
                if (bean != null) {
                    // Null code and msg are checked as 0 and blank. Failing the check or having
                    // null data leaves setExamSl uncalled.
                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        bean.data?.let { activity.setExamSl(it) }
                    }
                }
            } else {
                val result = response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), result))
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(t: Throwable?) {
        super.onHandleError(t)
        t?.let { StatusCodeUtil.handleErrorException(it) }
    }
}
