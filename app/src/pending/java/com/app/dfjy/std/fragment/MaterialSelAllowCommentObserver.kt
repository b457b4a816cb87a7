package com.app.dfjy.std.fragment

import android.content.Context

import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean

import retrofit2.Response

/**
 * Applies the server's reply to a comment open/close request to the fragment's question;
 * closeComment holds the value that was requested.
 */
class MaterialSelAllowCommentObserver(private val closeComment: Int, private val fragment: MaterialSelFragment, c: Context) :
    BaseObserver<Response<BaseSuccessBean>>(c, false) {
    override fun onHandleSuccess(t: Response<BaseSuccessBean>) {
        try {
            if (t.code() == 200) {
                t.body()?.let { bean ->
                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        // Only a requested 1 stores "1"; every other value stores "0".
                        if (closeComment == 1) {
                            fragment.mQuestionBean?.closeComment = "1"
                        } else {
                            fragment.mQuestionBean?.closeComment = "0"
                        }
                        // Runs only after the code check passes, so a rejected request leaves the
                        // stored flag and view unchanged.
                        fragment.setComment()
                    }
                }
            } else {
                // A non-200 reply carries its message in the error body, which is read as UTF-8
                // text for the toast.
                val errorMsg = String(t.errorBody()!!.bytes(), Charsets.UTF_8)
                ToastHelper.show(
                    StatusCodeUtil.errorToast(
                        t.code(),
                        errorMsg
                    )
                )
            }
        } catch (e: Exception) {
            // Exceptions raised while reading the reply go to StatusCodeUtil instead of
            // propagating.
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable) {
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }
}
