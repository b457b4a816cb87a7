/*
 * Feeds an ExerciseSlBean from the reply into ExamThesisActivity.setExamSl when the HTTP status is
 * 200, a body exists, and StatusCodeUtil.checkCode accepts its code. Any other status shows a
 * toast made from the error body text. Exceptions in this handler and transport failures go to
 * StatusCodeUtil.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.ExerciseSlBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

class DoReattemptQuesObserver(
    private val activity: ExamThesisActivity
) : BaseObserver<Response<BaseBean<ExerciseSlBean>>>(activity, null) {

    override fun onHandleSuccess(response: Response<BaseBean<ExerciseSlBean>>?) {
        try {
            if (response != null && response.code() == 200) {
                val bean = response.body()
                if (bean != null) {
                    // Null code and msg fall back to 0 and blank before the check, and null data
                    // is skipped without calling setExamSl.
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
