/*
 * Toggles the collection icon on GoodDetailActivity once the server accepts the request. A 200
 * response whose body passes StatusCodeUtil.checkCode flips ivCollection's selected state and
 * shows a toast that matches the new state. Other statuses show a toast with the error body text.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import retrofit2.Response

class FavoriteObserver(activity: GoodDetailActivity) : BaseObserver<Response<BaseSuccessBean>>(activity, null) {
    val gdActivity = activity
    override fun onHandleSuccess(t: Response<BaseSuccessBean>?) {
        try {
            if (t?.code() == 200) {
                t.body()?.let {
                    if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                        gdActivity.apply {
                            // The new state comes from inverting the view's current state; no
                            // favourite flag is read from the response. ivCollection must be
                            // non-null here or the !! throws.
                            ivCollection!!.isSelected = !ivCollection!!.isSelected
                            // The toast is chosen after the flip, so selected shows "收藏成功" and
                            // unselected shows "取消收藏".
                            ToastHelper.show(if (ivCollection!!.isSelected) "收藏成功" else "取消收藏")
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

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        e?.let {
            StatusCodeUtil.handleErrorException(e)
        }
    }
}
