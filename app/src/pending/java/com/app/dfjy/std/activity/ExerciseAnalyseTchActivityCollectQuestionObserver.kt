package com.app.dfjy.std.activity

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import kotlin.text.Charsets
import retrofit2.Response

/**
 * position is the page index of the question when the request was made. It is compared with
 * activity.mNewPage when the reply arrives.
 */
class ExerciseAnalyseTchActivityCollectQuestionObserver constructor(
    private val activity: ExerciseAnalyseTchActivity,
    private val question: ExerciseTchBean.QwmQuestion?,
    private val position: Int
) : BaseObserver<Response<BaseSuccessBean>>(
        activity,
        null
) {

    override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
        try {
            if (response != null && response.code() == 200) {
                val baseBean = response.body()

                if (baseBean != null) {
                    if (StatusCodeUtil.checkCode(baseBean.code ?: 0, baseBean.msg ?: "")) {
                        ToastHelper.show(activity.getString(R.string.collect_success))

                        // The flag is stored on success whatever page is visible, so it stays
                        // correct after the user pages away.
                        question?.isCollect = "1"
                        LogHelper.d("mNewPage =${activity.mNewPage} --- position =${position} --- question?.isCollect =${question?.isCollect}")
                        // Only update the favourite icon if the collected question is still the visible page
                        if(activity.mNewPage == position){
                            activity.mIvFavor.isSelected = true
                        }
                    }
                }

            } else {
                // This branch is reached for non-200 replies. The toast combines the status code
                // with the error body read as UTF-8.
                ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), String(response.errorBody()!!.bytes(), Charsets.UTF_8)))
            }
        } catch (e: IOException) {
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
