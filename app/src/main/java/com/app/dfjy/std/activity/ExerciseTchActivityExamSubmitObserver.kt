/*
 * Handles the reply to handing in an exam paper. Only HTTP 200 with a body code that passes
 * checkCode shows the hand-in success toast and then asks the activity for the report through
 * examReport(). A null body or a failing code stops there. A non-200 reply toasts the status code
 * with the raw error body, and an IOException while reading it goes to errorException.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import retrofit2.Response
import java.io.IOException

class ExerciseTchActivityExamSubmitObserver(
    private val activity: ExerciseTchActivity,
) : BaseObserver<Response<BaseSuccessBean>>(activity, null) {

    override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
        try {
            if (response != null && response.code() == 200) {
                val bean: BaseSuccessBean? = response.body()
                bean?.let {
                    if (StatusCodeUtil.checkCode(bean?.code ?: 0, bean?.msg ?: "")) {
                        ToastHelper.show("交卷成功")
                        // This is reached only after the hand-in is accepted, so a rejected submit
                        // never requests a report and leaves the user on the exercise screen.
                        activity.examReport()
                    }
                }
            } else {
                val errorResponse = response?.errorBody()!!.bytes()
                ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), String(errorResponse)))
            }
        } catch (e: IOException) {
            StatusCodeUtil.errorException(e)
        }
    }

    /**
     * The base handling runs first, and then a non-null throwable also goes to
     * StatusCodeUtil.handleErrorException.
     */
    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        if (e != null) {
            StatusCodeUtil.handleErrorException(e)
        }
    }
}
