package com.app.dfjy.std.activity

import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import retrofit2.Response
import java.io.IOException

/**
 * Handles the reply to unfollowing. BaseSuccessBean carries no data, so only the server code
 * decides whether the button is reset.
 */
class CancelUserFollowObserver(private val activity: QuestionsDetailActivity) :
    BaseObserver<Response<BaseSuccessBean>>(
        activity,
        false
    ) {
    override fun onHandleSuccess(response: Response<BaseSuccessBean>) {
        try {
            val code = response.code()
            if (code == 200) {
                val baseBean = response.body()
                baseBean?.let {
                    if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                        // Restores the text, color and background that UserFollowObserver sets,
                        // then mAttention returns to "0". These four writes are kept together.
                        activity.findViewById<TextView>(R.id.tvAttention).text = "关注"
                        activity.findViewById<TextView>(R.id.tvAttention).setTextColor(activity.resources.getColor(R.color.topic_color))
                        activity.findViewById<TextView>(R.id.tvAttention).setBackgroundResource(R.drawable.bg_r14_gary_f5f2ff)
                        activity.mAttention = "0"
                    }
                }
            } else {
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), response.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)))
            }
        } catch (e: IOException) {
            // Only IOException, for example from reading the error body, is caught. Any other
            // exception leaves this method.
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable) {
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }
}
