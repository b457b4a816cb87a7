/*
 * Handles the reply to a request that saves the group course's last playback time. A successful
 * reply only writes a debug log, so the user sees nothing. A non-200 HTTP code shows a toast built
 * from the raw error body.
 */
package com.app.dfjy.std.fragment

import android.content.Context
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import retrofit2.Response

class GroupCourseSaveLastTimeObserver(context: Context) : BaseObserver<Response<BaseSuccessBean>>(context,false) {
    override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
        try {
            if (response?.code() == 200) {
                response.body()?.apply {
                    if (StatusCodeUtil.checkCode(code?:0, msg?:"")) {
                        LogHelper.d("保存成功")
                    }
                }
            } else {
                var body = response?.errorBody()
                val toastStr = String(body!!.bytes())
                ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(),toastStr))
            }
        }catch (e:IOException){
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        // A null throwable returns early after the base handler has run, so StatusCodeUtil only
        // receives a non-null error.
        StatusCodeUtil.handleErrorException(e?:return)
    }
}
