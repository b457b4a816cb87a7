/*
 * Handles the server's reply after an answer is saved on the teaching exercise screen. On HTTP 200
 * it folds the pending timeout count into the activity's running total, clears the pending count,
 * and then opens the answer card. Any other status shows a toast built from the status code and
 * the raw error body. An IOException while reading that body goes to
 * StatusCodeUtil.errorException.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import retrofit2.Response
import java.io.IOException

class ExerciseTchActivityAnswerObserver(
    private val activity: ExerciseTchActivity,
) : BaseObserver<Response<BaseSuccessBean>>(activity, false) {

    override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
        try {
            if (response != null && response.code() == 200) {
                val bean: BaseSuccessBean? = response.body()
                // A failing code in the body means the answer was not saved: the card stays shut.
                if (bean != null && !StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) return
                // The pending count is added before it is reset. For example, a total of 30 and a
                // pending 5 become 35 and 0. A null body skips the code check above and still
                // reaches this step.
                activity.mTimeOutAllToalNum  = activity.mTimeOutAllToalNum + activity.mTimeOutAllNum
                activity.mTimeOutAllNum = 0L
                activity.intoAnswerCard()
            } else {
                val errorResponse = response?.errorBody()!!.bytes()
                ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), String(errorResponse)))
            }
        } catch (e: IOException) {
            StatusCodeUtil.errorException(e)
        }
    }

    /**
     * The base handling runs first, and then any non-null throwable also goes to
     * StatusCodeUtil.handleErrorException.
     */
    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        if (e != null) {
            StatusCodeUtil.handleErrorException(e)
        }
    }
}
