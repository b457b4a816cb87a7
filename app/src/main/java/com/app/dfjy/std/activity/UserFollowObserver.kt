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
 * Handles the reply to following. BaseSuccessBean has no data, so the server code alone decides
 * the button state.
 */
class UserFollowObserver(private val activity: QuestionsDetailActivity) :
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
                        // Sets the followed text, gray color and background, then mAttention "1".
                        // CancelUserFollowObserver undoes exactly these four writes.
                        activity.findViewById<TextView>(R.id.tvAttention).text = "已关注"
                        activity.findViewById<TextView>(R.id.tvAttention).setTextColor(activity.resources.getColor(R.color.gray_999999))
                        activity.findViewById<TextView>(R.id.tvAttention).setBackgroundResource(R.drawable.bg_r14_gary_f1f1f1)
                        activity.mAttention = "1"
                    }
                }
            } else {
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), response.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)))
            }
        } catch (e: IOException) {
            // Only IOException is caught here. Other exceptions leave this method.
            StatusCodeUtil.errorException(e)
        }
    }

    /**
     * The error is nullable in this override, so the status handler runs only for a non-null
     * Throwable.
     */
    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        e?.let { StatusCodeUtil.handleErrorException(it) }
    }
}
