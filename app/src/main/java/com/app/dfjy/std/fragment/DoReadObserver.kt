/*
 * Checks a BaseSuccessBean response. On HTTP 200 with a body, the code and msg go only to
 * StatusCodeUtil.checkCode and nothing else follows. Any other status turns the error body into a
 * toast.
 */
package com.app.dfjy.std.fragment

import android.content.Context
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import retrofit2.Response

class DoReadObserver(context: Context?) : BaseObserver<Response<BaseSuccessBean?>?>(context, false) {


    override fun onHandleSuccess(response: Response<BaseSuccessBean?>?) {
        try {
            // A null response fails this test and goes to the else branch.
            if (response?.code() == 200) {
                if (response.body() != null) {
                    StatusCodeUtil.checkCode(response.body()?.code ?: 0, response.body()?.msg ?: "")
                }
            }else{
                val string = String(response?.errorBody()!!.bytes())
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(),string))
            }
        } catch (e: IOException) {
            StatusCodeUtil.errorException(e)
        }
    }

    /**
     * The base handling runs before StatusCodeUtil's, and a null throwable skips the latter.
     */
    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        e?.let { StatusCodeUtil.handleErrorException(it) }
    }
}
