/*
 * After a coupon request succeeds, asks GoodDetailActivity to fetch goods detail again by calling
 * getGoodDetail with false as its last argument. The activity's isEvent field decides which
 * getGoodDetail overload runs. Non-200 statuses show a toast built from the error body text.
 */
package com.app.dfjy.std.activity

import android.text.TextUtils
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import retrofit2.Response

class ReceiveCouponsObserver(activity: GoodDetailActivity) : BaseObserver<Response<BaseSuccessBean>>(activity, false) {
    val gdActivity = activity
    override fun onHandleSuccess(t: Response<BaseSuccessBean>?) {
        try {
            if (t?.code() == 200) {
                t.body()?.let {
                    if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                        gdActivity.apply {
                            // Only the exact string "true" selects the overload that also passes
                            // eventType; null, "" or "false" use the call with goodId alone.
                            if (!TextUtils.isEmpty(isEvent) && isEvent == "true") {
                                getGoodDetail(goodId, eventType, false)
                            } else {
                                getGoodDetail(goodId, false)
                            }
                        }

                    }
                }
            } else {
                val errorStr = t?.errorBody()!!.bytes().toString(charset("UTF-8"))
                ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(), errorStr))
            }
        } catch (e: IOException) {
            StatusCodeUtil.errorException(e)
        }
    }

    /**
     * Network or stream failures before any response arrive here instead of in onHandleSuccess.
     */
    override fun onHandleError(e: Throwable) {
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }
}
