/*
 * Passes the Tencent SDK's QQ login result to an OnThirdLoginListener, tagging each callback with
 * the builder's platform. A response is re-serialized through Gson and sent on as a string. Null
 * or empty results, cancellation and SDK errors become fixed message strings.
 */
package com.app.dfjy.std.share

import com.app.dfjy.std.utils.GsonUtil
import com.google.gson.JsonObject
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import org.json.JSONObject

/**
 * Desc: QQ登录时，授权的回调
 */
class QQLoginListener(val mBuilder: ThirdLoginFactory.LoginBuilder, val mListener: OnThirdLoginListener) :
        IUiListener {

    override fun onComplete(response: Any?) {
        if(null == response){
            mListener.onError(mBuilder.platform, "qq_error")
            return
        }
        // A non-null response that is not a JSONObject throws ClassCastException here rather than
        // reaching onError.
        val jsonResponse = response as JSONObject
        val json = jsonResponse.toString()
        val responseStr = GsonUtil.buildGson().toJson(GsonUtil.buildGson().fromJson(json, JsonObject::class.java))
        if (responseStr.isNullOrEmpty()) {
            mListener.onError(mBuilder.platform, "qq_error")
            return
        }
        mListener.onThirdLoginSuccess(mBuilder.platform, responseStr)
    }

    override fun onCancel() {
        mListener.onCancel(mBuilder.platform, "qq_cancel")
    }

    override fun onError(e: UiError?) {
        mListener.onError(mBuilder.platform, "qq_error")
    }

    override fun onWarning(warning: Int) {

    }
}
