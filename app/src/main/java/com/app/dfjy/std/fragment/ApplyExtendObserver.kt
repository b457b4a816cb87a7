/*
 * Handles a BaseSuccessBean response on behalf of CourseFragment. On HTTP 200 with a body whose
 * code passes StatusCodeUtil.checkCode, it opens ExtendSelfActivity only when isShow is true. Any
 * other HTTP code shows a toast built from the error body.
 */
package com.app.dfjy.std.fragment

import android.content.Context
import com.app.dfjy.std.activity.ExtendSelfActivity
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import retrofit2.Response

class ApplyExtendObserver(private val isShow: Boolean, private val fragment: CourseFragment,context: Context?) : BaseObserver<Response<BaseSuccessBean?>>(context, null) {

    override fun onHandleSuccess(response: Response<BaseSuccessBean?>) {
        try {
            if (response.code() == 200) {
                if (response.body() != null) {
                    // A missing code or msg reaches checkCode as 0 or an empty string.
                    if (StatusCodeUtil.checkCode(
                            response.body()?.code ?: 0,
                            response.body()?.msg ?: ""
                        )
                    ) {
                        if (isShow) {
                            ExtendSelfActivity.start(fragment.context)
                        }
                    }
                }
            } else {
                // Reading the error body can throw IOException, which the catch below hands to
                // StatusCodeUtil.errorException.
                val string = String(response.errorBody()!!.bytes())
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), string))
            }
        } catch (e: IOException) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        // The base observer's handling runs first, then StatusCodeUtil's; a null throwable skips
        // the second.
        super.onHandleError(e)
        e?.let { StatusCodeUtil.handleErrorException(it) }
    }
}
