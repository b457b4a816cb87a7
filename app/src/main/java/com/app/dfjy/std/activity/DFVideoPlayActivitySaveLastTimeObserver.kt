/*
 * Every 200 reply whose body passes checkCode ends in a log line. Any other status is toasted with
 * its code and the error body as UTF-8 text. Transport errors get the base class's handling, then
 * handleErrorException.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import retrofit2.Response
import java.io.IOException

/**
 * Reports the result of saving the last-watch position. On success it only logs and leaves the
 * activity's state untouched.
 */
class DFVideoPlayActivitySaveLastTimeObserver(private val activity: DFVideoPlayActivity) : BaseObserver<Response<BaseSuccessBean>>(activity, false) {

    override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
        try {
            if (response != null && response.code() == 200) {
                val bean = response.body()
                bean?.let {
                    // A missing code or msg is checked as 0 and an empty string; a null body skips
                    // the check.
                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        LogHelper.d("保存成功")
                    }
                }
            } else {
                // Each step is null-checked: a null response shows nothing, and a missing error
                // body is toasted with empty text.
                response?.let { ToastHelper.show(StatusCodeUtil.errorToast(it.code(), it.errorBody()?.bytes()?.toString(Charsets.UTF_8) ?: "")) }
            }
        } catch (e: IOException) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        // A null throwable gets only the base handling.
        e?.let {
            StatusCodeUtil.handleErrorException(it)
        }
    }
}
