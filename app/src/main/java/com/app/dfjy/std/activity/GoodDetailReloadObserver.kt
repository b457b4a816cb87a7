/*
 * Reloads goods detail into GoodDetailActivity. On a 200 response that passes
 * StatusCodeUtil.checkCode with non-null data, it saves the bean to mGoodDetailBean and renders it
 * with setGoodDetail. When constructed with isTab true, it then calls initGoodTab. Other statuses
 * show a toast built from the error body, and exceptions while handling go to
 * StatusCodeUtil.errorException.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.GoodDetailBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

class GoodDetailReloadObserver(activity: GoodDetailActivity, isTab: Boolean) : BaseObserver<Response<BaseBean<GoodDetailBean>>>(activity, null) {
    val gdActivity = activity
    private val isTab = isTab
    override fun onHandleSuccess(t: Response<BaseBean<GoodDetailBean>>?) {
        try {
            if (t?.code() == 200) {
                t.body()?.let { it ->
                    if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                        // When data is null, nothing on the activity changes.
                        if (it.data != null) {
                            gdActivity.apply {
                                // Assigned before setGoodDetail so the field and the view describe
                                // the same goods.
                                mGoodDetailBean = it.data
                                setGoodDetail(it.data)
                                if (isTab) {
                                    initGoodTab()
                                }
                            }
                        }
                    }
                }
            } else {
                val errorStr = t?.errorBody()!!.bytes().toString(charset("UTF-8"))
                ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(), errorStr))
            }
        } catch (e: Exception) {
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
