/*
 * Loads goods detail into GoodDetailActivity. A 200 response that passes StatusCodeUtil.checkCode
 * and has non-null data is stored in mGoodDetailBean and rendered with setGoodDetail. When the
 * observer was built with isTab true, it also calls initGoodTab. Other statuses show a toast with
 * the error body, and exceptions during handling go to StatusCodeUtil.errorException.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.GoodDetailBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

class GetGoodDetailObserver(activity: GoodDetailActivity, isTab: Boolean) : BaseObserver<Response<BaseBean<GoodDetailBean>>>(activity, null) {
    val gdActivity = activity
    private val isTab = isTab
    override fun onHandleSuccess(t: Response<BaseBean<GoodDetailBean>>?) {
        try {
            if (t?.code() == 200) {
                t.body()?.let { it ->
                    if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                        // Null data leaves the activity's current bean and view untouched.
                        if (it.data != null) {
                            gdActivity.apply {
                                // Stored before setGoodDetail runs; ElectObserver later reads
                                // goodsId from this field.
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
