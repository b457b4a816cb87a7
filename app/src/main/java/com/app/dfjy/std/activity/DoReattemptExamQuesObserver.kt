/*
 * Passes the ExerciseSlBean from a reply into ExamThesisActivity.setExamSl, but only when the
 * reply is HTTP 200, has a body, and that body's code passes StatusCodeUtil.checkCode. Other HTTP
 * codes show a toast built from the error body, read as UTF-8. Exceptions raised here and
 * transport errors are handed to StatusCodeUtil.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.ExerciseSlBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

class DoReattemptExamQuesObserver(
    private val activity: ExamThesisActivity
) : BaseObserver<Response<BaseBean<ExerciseSlBean>>>(activity, null) {

    override fun onHandleSuccess(response: Response<BaseBean<ExerciseSlBean>>?) {
        try {
            if (response != null && response.code() == 200) {
                val bean = response.body()
                if (bean != null) {
                    // A missing code is checked as 0 and a missing msg as blank. If the check
                    // fails or data is null, setExamSl is never called.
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
