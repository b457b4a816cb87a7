/*
 * Handles the reply to removing a question from favourites. The request must return HTTP 200 and
 * the body's code must pass StatusCodeUtil.checkCode. Then it shows the cancel toast, sets the
 * question's isCollect to "0" and deselects the favourite icon. A null body or a failing code
 * changes nothing. A non-200 reply toasts an error made from the status code and the raw error
 * body, and an IOException while reading it goes to errorException.
 */
package com.app.dfjy.std.activity

import android.widget.ImageView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import retrofit2.Response
import java.io.IOException

class ExerciseTchActivityCancelCollectObserver(
    private val activity: ExerciseTchActivity,
    private val question: ExerciseTchBean.QwmQuestion?,
) : BaseObserver<Response<BaseSuccessBean>>(activity, null) {

    override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
        try {
            if (response != null && response.code() == 200) {
                val bean: BaseSuccessBean? = response.body()
                bean?.let {

                    if (StatusCodeUtil.checkCode(bean!!.code?:0,bean?.msg?:"") ) {
                        ToastHelper.show(activity.getString(R.string.cancel_success))
                        question?.isCollect = "0"
                        // The icon is looked up by id on every reply and cleared whatever page is
                        // showing. No position is checked here, and the safe call skips a missing
                        // view.
                        activity.findViewById<ImageView>(R.id.ivFavor)?.isSelected = false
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
     * The base handling runs first, and then a non-null throwable is passed to
     * StatusCodeUtil.handleErrorException.
     */
    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        if (e != null) {
            StatusCodeUtil.handleErrorException(e)
        }
    }
}
