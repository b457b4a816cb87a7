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
 * Handles the reply to posting a comment on the question shown in QuestionsDetailActivity.
 */
class QuestionsDetailActivitySendCommentObserver(private val activity: QuestionsDetailActivity) :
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
                        // The send UI is finished and the list reloaded on every passing code,
                        // before and regardless of whether a commentNum came back.
                        activity.setSendOverUI()
                        activity.refreshComment()
                        if (!it.data?.commentNum.isNullOrEmpty()) {
                            // With commentNum "12" the header reads "全部评论(12)" and tvNum2 reads
                            // "12". The ?. calls skip views that findViewById does not find.
                            activity.findViewById<TextView>(R.id.tvCommentInfo)?.text =
                                "全部评论(${it.data?.commentNum ?: "0"})"
                            activity.findViewById<TextView>(R.id.tvNum2)?.text = "${it.data?.commentNum ?: "0"}"
                        }
                    }
                }
            } else {
                // A non-200 reply shows the error body text through errorToast. The !! throws if
                // that body is absent.
                ToastHelper.show(
                    StatusCodeUtil.errorToast(
                        response.code(),
                        response.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)
                    )
                )
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable) {
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }


}
