package com.app.dfjy.std.fragment

import android.content.Context
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import retrofit2.Response

class SelectAnalyseAllowCommentObserver(
    private val closeComment: Int,
    private val fragment: SelectAnalyseFragment,
    context: Context?
) : BaseObserver<Response<BaseSuccessBean>>(context, false) {
    override fun onHandleSuccess(response: Response<BaseSuccessBean>) {
        try {
            if (response.code() == 200) {
                val body = response.body()
                if (body != null && StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                    // Any value other than 1 stores "0", meaning commentable.
                    if (closeComment == 1) {
                        fragment.mQuestionBean?.closeComment = "1"
                    } else {
                        fragment.mQuestionBean?.closeComment = "0"
//可评论
                    }
                    // The view is refreshed only after the body passes the status code check.
                    fragment.setComment()
                }
            } else {
                // A null error body throws here and is reported through the catch below, like any
                // other failure in this block.
                val error = String(response.errorBody()!!.bytes(), Charsets.UTF_8)
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), error))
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
