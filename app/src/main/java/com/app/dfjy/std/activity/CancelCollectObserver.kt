/*
 * Handles the server reply to the un-favourite request from
 * ExamThesisReportActivity.cancelCollectQuestion. State changes only for a 200 reply whose body
 * passes StatusCodeUtil.checkCode. In that case cancel_success is shown, mIsCollect becomes "0"
 * and ivFavor is deselected, so the next tap on ll_favor sends a collect request instead.
 */
package com.app.dfjy.std.activity

import android.widget.ImageView

import com.app.dfjy.std.R
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean

import java.io.IOException

import kotlin.text.Charsets

import retrofit2.Response

class CancelCollectObserver(private val activity: ExamThesisReportActivity) : BaseObserver<Response<BaseSuccessBean>>(activity, null) {
    override fun onHandleSuccess(value: Response<BaseSuccessBean>?) {
        try {
            // Any other HTTP status is reported from the error body text, decoded as UTF-8. An
            // IOException while reading that body goes to StatusCodeUtil.errorException below.
            if (value!!.code() != 200) {
                val mErrorString = value.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)
                ToastHelper.show(StatusCodeUtil.errorToast(value.code(), mErrorString))
                return
            }
            val mResponse = value.body()
            if (mResponse != null) {
                // A missing code counts as 0 and a missing msg as empty text before checkCode
                // decides.
                val mCode = mResponse.code ?: 0
                if (StatusCodeUtil.checkCode(
                        mCode, mResponse.msg
                            ?: ""
                    )
                ) {
                    ToastHelper.show(activity.getString(R.string.cancel_success))
                    activity.mIsCollect = "0"
                    activity.findViewById<ImageView>(R.id.ivFavor)?.isSelected = false
                }
            }
        } catch (e: IOException) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(value: Throwable?) {
        // The base handling runs first, then StatusCodeUtil reports the throwable when there is
        // one.
        super.onHandleError(value)
        if (value != null) StatusCodeUtil.handleErrorException(value)
    }
}
