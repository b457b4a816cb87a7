/*
 * Delivers the ExerciseSlBean from a successful reply to ExamThesisActivity.setExamSl. Success
 * means HTTP 200, a non-null body, and a body code that StatusCodeUtil.checkCode accepts. Other
 * statuses show a toast built from the UTF-8 error body. Exceptions here and transport errors are
 * given to StatusCodeUtil.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.ExerciseSlBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

class GetEssayExamPracticeObserver(
    private val activity: ExamThesisActivity
) : BaseObserver<Response<BaseBean<ExerciseSlBean>>>(activity, null) {

    override fun onHandleSuccess(response: Response<BaseBean<ExerciseSlBean>>?) {
        try {
            if (response != null && response.code() == 200) {
                val bean = response.body()
                if (bean != null) {
                    // Missing code and msg become 0 and blank. A rejected code or null data ends
                    // the handler without calling setExamSl.
                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        bean.data?.let {
                            activity.setExamSl(it)
                        }
                    }
                }
            } else {
                // If either the response or its error body is null, the !! throws and the catch
                // below passes the exception to errorException.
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
