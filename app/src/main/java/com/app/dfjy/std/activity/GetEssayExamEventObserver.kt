/*
 * Takes an ExerciseSlBean from the reply and hands it to ExamThesisActivity.setExamSl, provided
 * the status is HTTP 200, the body is present, and StatusCodeUtil.checkCode accepts the body code.
 * For non-200 replies the error body is decoded as UTF-8 and shown as a toast. Exceptions here and
 * transport errors are passed to StatusCodeUtil.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.ExerciseSlBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

class GetEssayExamEventObserver(
    private val activity: ExamThesisActivity
) : BaseObserver<Response<BaseBean<ExerciseSlBean>>>(activity, null) {

    override fun onHandleSuccess(response: Response<BaseBean<ExerciseSlBean>>?) {
        try {
            if (response != null && response.code() == 200) {
                val bean = response.body()
                if (bean != null) {
                    // If the check fails, nothing else happens in this handler. The body's code
                    // and msg default to 0 and blank when missing.
                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        bean.data?.let {
                            activity.setExamSl(it)
                        }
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
        // super is called first, and a null throwable reaches only super.
        super.onHandleError(t)
        t?.let { StatusCodeUtil.handleErrorException(it) }
    }
}
