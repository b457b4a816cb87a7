package com.app.dfjy.std.fragment

import android.content.Context
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import kotlin.text.Charsets
import retrofit2.Response

/**
 * 材料题是否允许评论
 */
class MaterialSelAnalyseAllowCommentObserver(
    private val closeComment: Int,
    private val fragment: MaterialSelAnalyseFragment,
    context: Context
) : BaseObserver<Response<BaseSuccessBean>>(context, false) {
    override fun onHandleSuccess(response: Response<BaseSuccessBean>) {
        try {
            if (response.code() == 200) {
                val baseBean = response.body()
                if (baseBean != null) {
                    if (StatusCodeUtil.checkCode(
                            baseBean.code ?: 0,
                            baseBean.msg ?: ""
                        )
                    ) {
                        // Any value other than 1 is stored as "0", so only 1 closes comments.
                        if (closeComment == 1) {
                            fragment.mQuestionBean?.closeComment = "1"
                        } else {
                            fragment.mQuestionBean?.closeComment = "0"
                        }
                        // Reached only after a 200 response whose body passes checkCode; any other
                        // outcome leaves the question unchanged.
                        fragment.setComment()
                    }
                }
            } else {
                val str = String(
                    response.errorBody()!!.bytes(), Charsets.UTF_8
                )
                val errorText = StatusCodeUtil.errorToast(
                    response.code(), str
                )
                ToastHelper.show(errorText)
            }
        } catch (e: Exception) {
            // Failures while reading the response or the error body end up here rather than
            // reaching the caller.
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable) {
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }
}
