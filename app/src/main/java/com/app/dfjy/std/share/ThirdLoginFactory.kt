/*
 * Starts a WeChat or QQ login and forwards the result to the builder's listener. preformLogin
 * stores the LoginBuilder, checks for a live Activity and dispatches on platform, and the result
 * methods later read that stored builder.
 */
package com.app.dfjy.std.share

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.app.dfjy.std.utils.GsonUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.tauth.Tencent

class ThirdLoginFactory private constructor() {

    private var mLoginBuilder: LoginBuilder? = null

    /**
     * The builder is stored before the activity check, so even a rejected request stays current
     * for later result calls.
     */
    fun preformLogin(builder: LoginBuilder) {
        mLoginBuilder = builder
        val context = builder.mContext
        if (context is Activity) {
            if (!context.isFinishing && !context.isDestroyed) {
                selectLoginPlatform(context, builder)
            } else {
                builder.onThirdLoginListener
                    ?.onError(builder.platform, "activity is finishing or have been destroyed")
            }
        } else {
            builder.onThirdLoginListener
                ?.onError(builder.platform, "no instanceof activity")
        }
    }

    private fun selectLoginPlatform(context: Activity, builder: LoginBuilder) {
        // These codes are 10 and 20, not ShareFactory's 2 and 5; any other value does nothing.
        when (builder.platform) {
            PLATFORM_WECHAT -> loginWechat(context, builder)
            PLATFORM_QQ -> loginQQ(context, builder)
        }
    }

    /**
     * 执行登录结果回调
     */
    fun onWxLoginResult(resp: SendAuth.Resp){
        mLoginBuilder?.apply {
            onThirdLoginListener?.apply {
                // The whole response, not just its auth code, is serialized to JSON and reported
                // as success whatever its errCode.
                val code = GsonUtil.buildGson().toJson(resp)
                this.onThirdLoginSuccess(PLATFORM_WECHAT, code)
            }
        }
    }

    /**
     * There is no resultCode check, and the builder is never cleared here.
     */
    fun performQQLoginResult(requestCode: Int, resultCode: Int, data: Intent) {
        mLoginBuilder?.apply {
            //获取到相关监听
            val listener = onThirdLoginListener
            mQqLoginListener?.apply {
                listener?.let {
                    Tencent.onActivityResultData(requestCode, resultCode, data, this)
                }
            }
        }
    }

    class LoginBuilder(val mContext: Context) {
        var onThirdLoginListener: OnThirdLoginListener? = null
        var platform: Int = PLATFORM_WECHAT
    }

    companion object {
        const val PLATFORM_WECHAT = 10
        const val PLATFORM_QQ = 20

        private object ThirdLoginHolder {
            val instance = ThirdLoginFactory()
        }

        val instance: ThirdLoginFactory
            get() = ThirdLoginHolder.instance
    }


}
