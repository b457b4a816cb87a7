/*
 * Handles the server reply to a request that opens or closes comments on the question held by
 * FillAnalyseFragment. On an HTTP 200 reply whose business code passes StatusCodeUtil.checkCode,
 * it writes "1" or "0" into the fragment's question bean and then calls setComment so the fragment
 * can show the new state. Other HTTP codes show a toast built from the raw error body.
 */
package com.app.dfjy.std.fragment

import android.content.Context
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import retrofit2.Response

class FillAnalyseAllowCommentObserver(private val closeComment:Int, private val fragment:FillAnalyseFragment, context: Context):
    BaseObserver<Response<BaseSuccessBean>>(context,false){
    override fun onHandleSuccess(response: Response<BaseSuccessBean>) {
        try {
            if (response.code() == 200) {
                var bean =  response.body()
                bean?.apply {
                    if (StatusCodeUtil.checkCode(code ?: 0, msg ?: "")) {
                        // Only 1 is stored as "1"; any other closeComment value, such as 0 or 2,
                        // is stored as "0".
                        if (closeComment == 1) {
                            fragment.mQuestionBean?.closeComment = "1"
                        } else {
                            fragment.mQuestionBean?.closeComment = "0"
                        }
                        fragment.setComment()
                    }
                }
            } else {
                var body = response.errorBody()!!.bytes()
                var toastStr = String(body)
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(),toastStr))
            }
        }catch (e:Exception){
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable) {
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }
}
