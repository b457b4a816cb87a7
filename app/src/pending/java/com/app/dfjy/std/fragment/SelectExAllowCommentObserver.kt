package com.app.dfjy.std.fragment

import android.content.Context

import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean

import retrofit2.Response

//设置是否开启评论区
class SelectExAllowCommentObserver(
    private val closeComment: Int,
    private val fragment: SelectExFragment,
    context: Context,
) : BaseObserver<Response<BaseSuccessBean>>(context, false) {
    /**
     * Only an HTTP 200 with a body that passes checkCode updates the cached question and redraws
     * the comment area.
     */
    override fun onHandleSuccess(response: Response<BaseSuccessBean>) {
        try {
            if (response.code() == 200) {
                val bean = response.body()
                if (bean != null) {
                    // A null code is treated as 0 and a null msg as empty before the status check.
                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg.orEmpty())) {
                        if (closeComment == 1) {
                            fragment.mQuestionBean?.closeComment = "1"
                        } else {
                            fragment.mQuestionBean?.closeComment = "0"
                        }
                        fragment.setComment()
                    }
                }
            } else {
                // The error body bytes are decoded with the platform default charset before being
                // shown as a toast.
                val str = response.errorBody()!!.bytes()
                val jsonString = String(str)
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), jsonString))
            }
        } catch (e: Exception) {
            // Exceptions from the success path, including a missing error body, end here instead
            // of propagating.
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable) {
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }
}
