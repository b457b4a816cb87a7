/*
 * Handles the server reply to the favourite request built in
 * ExamThesisReportActivity.collectQuestion. On success it shows collect_success, sets mIsCollect
 * to "1" and selects ivFavor, so the next ll_favor tap sends the cancel request.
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

class CollectObserver (private val activity: ExamThesisReportActivity) : BaseObserver<Response<BaseSuccessBean>>(activity, null) {
    override fun onHandleSuccess(value: Response<BaseSuccessBean>?) {
        try {
            // A non-200 HTTP reply carries its reason in the error body, which is read as UTF-8
            // and shown through StatusCodeUtil.errorToast. That read may throw the IOException
            // caught below.
            if (value!!.code() != 200) {
                val mErrorString = value.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)
                ToastHelper.show(StatusCodeUtil.errorToast(value.code(), mErrorString))
                return
            }
            val mResponse = value.body()
            if (mResponse != null) {
                // A null code is treated as 0 and a null msg as empty text. checkCode decides
                // whether the favourite state may change.
                val mCode = mResponse.code ?: 0
                if (StatusCodeUtil.checkCode(
                        mCode, mResponse.msg
                            ?: ""
                    )
                ) {
                    ToastHelper.show(activity.getString(R.string.collect_success))
                    activity.mIsCollect = "1"
                    activity.findViewById<ImageView>(R.id.ivFavor)?.isSelected = true
                }
            }
        } catch (e: IOException) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(value: Throwable?) {
        // Base error handling first, then StatusCodeUtil handles the non-null throwable.
        super.onHandleError(value)
        if (value != null) StatusCodeUtil.handleErrorException(value)
    }
}
