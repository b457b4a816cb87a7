/*
 * Turns a play-auth response into player setup on GoodDetailActivity. A 200 response whose body
 * passes StatusCodeUtil.checkCode and has data starts the player in mode "2" with the stored cover
 * URL and the returned videoId and playAuth. Non-200 responses show their UTF-8 decoded error body
 * as a toast.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.PlayAuthBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import java.io.IOException
import kotlin.text.Charsets
import retrofit2.Response

/**
 * coverUrl is captured when the request is made so it can be passed to the player once the auth
 * arrives.
 */
class GoodDetailVideoPlayAuthObserver(private val activity: GoodDetailActivity,private val coverUrl:String)
    : BaseObserver<Response<BaseBean<PlayAuthBean.Data>>>(activity, false) {
        override fun onHandleSuccess(response: Response<BaseBean<PlayAuthBean.Data>>?) {
            try {
                if (response != null && response.code() == 200) {
                    val bean = response.body()
                    if (bean != null && (bean.code?:0).let { StatusCodeUtil.checkCode(it, bean.msg ?: "") } && bean.data !=null) {
                        // videoId and playAuth are passed without defaults, so either can reach
                        // initPlayer as null.
                        activity.initPlayer("2",coverUrl,"",bean.data?.videoId,bean.data?.playAuth)
                    }
                } else {
                    val msg = response!!.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)
                    ToastHelper.show(StatusCodeUtil.errorToast(response.code(), msg))
                }
            } catch (e: IOException) {
                StatusCodeUtil.errorException(e)
            }
        }

        override fun onHandleError(e: Throwable) {
            super.onHandleError(e)
            StatusCodeUtil.handleErrorException(e)
        }
}
