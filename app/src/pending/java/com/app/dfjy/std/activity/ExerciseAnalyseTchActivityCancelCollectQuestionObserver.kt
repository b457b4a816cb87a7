package com.app.dfjy.std.activity

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import kotlin.text.Charsets
import retrofit2.Response

class ExerciseAnalyseTchActivityCancelCollectQuestionObserver constructor(
    private val activity: ExerciseAnalyseTchActivity,
    private val question: ExerciseTchBean.QwmQuestion?,
) : BaseObserver<Response<BaseSuccessBean>>(
        activity,
        null
) {

    /**
     * A 200 reply whose code passes checkCode marks the question uncollected and clears the
     * favourite icon. A null body does nothing.
     */
    override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
        try {
            if (response != null && response.code() == 200) {
                val baseBean = response.body()

                if (baseBean != null) {
                    if (StatusCodeUtil.checkCode(baseBean.code ?: 0, baseBean.msg ?: "")) {

                        ToastHelper.show(activity.getString(R.string.cancel_success))

                        question?.isCollect = "0"
                        activity.mIvFavor.isSelected = false

                    }
                }

            } else {
                // This branch is reached for non-200 replies. The toast combines the status code
                // with the error body read as UTF-8.
                ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), String(response.errorBody()!!.bytes(), Charsets.UTF_8)))
            }
        } catch (e: IOException) {
            // Only IOException is caught here, for example while reading the error body.
            StatusCodeUtil.errorException(e)
        }
    }
    /**
     * The superclass handler runs first. Then StatusCodeUtil handles any non-null throwable.
     */
    override fun onHandleError(value: Throwable?) {
        super.onHandleError(value)
        if (value != null) {
            StatusCodeUtil.handleErrorException(value)
        }
    }
}
