package com.app.dfjy.std.activity

import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ComentNumBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

/**
 * Handles the reply to collecting the question shown in QuestionsDetailActivity.
 */
class UserCollectObserver(private val activity: QuestionsDetailActivity) :
    BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(
        activity,
        false
    ) {
    override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
        try {
            val code = response.code()
            if (code == 200) {
                val baseBean = response.body()
                baseBean?.let {
                    if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                        // The flag becomes "1" and the filled icon is shown on any passing code.
                        // CancelUserCollectObserver reverses both.
                        activity.mCollect = "1"
                        activity.findViewById<TextView>(R.id.tvNum3).setCompoundDrawablesWithIntrinsicBounds(
                            R.mipmap.ic_log_follow,
                            0,
                            0,
                            0
                        )
                        // A null or empty collectNum keeps the previous count text on tvNum3.
                        if (!it.data?.collectNum.isNullOrEmpty())
                            activity.findViewById<TextView>(R.id.tvNum3).text = it.data?.collectNum
                    }
                }
            } else {
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), response.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)))
            }
        } catch (e: Exception) {
            // Catches every Exception above, including !! on a missing error body.
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable) {
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }
}
