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
 * Handles the reply to removing the like on the question itself, not on a comment.
 */
class QuestionsDetailActivityCancelUserLikesObserver(private val activity: QuestionsDetailActivity) :
    BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(
        activity, false
    ) {
    override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
        try {
            val code = response.code()
            if (code == 200) {
                val baseBean = response.body()
                baseBean?.let {
                    if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                        // The flag and outline icon reset on any passing code. tvNum only gets new
                        // text when likesNum is non-empty, so an empty value keeps the old count.
                        activity.mLikes = "0"
                        activity.findViewById<TextView>(R.id.tvNum).setCompoundDrawablesWithIntrinsicBounds(
                            R.mipmap.ic_log_collect_n,
                            0,
                            0,
                            0
                        )
                        if (!it.data?.likesNum.isNullOrEmpty())
                            activity.findViewById<TextView>(R.id.tvNum).text = it.data?.likesNum
                    }
                }
            } else ToastHelper.show(StatusCodeUtil.errorToast(response.code(),response.errorBody()!!.bytes().toString(charset = Charsets.UTF_8) ))
        } catch (e: Exception) {
            // Catches anything thrown above, including the !! on a null error body.
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable) {
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }
}
