/*
 * Handles the group-bill detail response for GoodDetailGroupingActivity. A 200 response whose body
 * passes StatusCodeUtil.checkCode and carries data is stored in activity.mBean and then passed to
 * setData. Any other HTTP code has its error body shown as a toast. Exceptions raised along this
 * path go to StatusCodeUtil.errorException.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.GroupBillBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import kotlin.text.Charsets
import retrofit2.Response

class GoodDetailGroupingGroupDetailObserver(private val activity: GoodDetailGroupingActivity):BaseObserver<Response<BaseBean<GroupBillBean>>>(activity,null) {
    override fun onHandleSuccess(response: Response<BaseBean<GroupBillBean>>?) {
        try {
            if (response!=null && response.code() == 200) {
                val bean = response.body()
                // A missing bean.code is treated as 0 before the check, and a body without data
                // changes nothing on the activity.
                if (bean!=null && (bean.code?:0).let { StatusCodeUtil.checkCode(it, bean.msg?:"") } && bean.data!=null) {
                    activity.mBean = bean.data
                    activity.setData(bean.data!!)
                }
            }else{
                // The error body is read fully as bytes and decoded as UTF-8 text for the toast.
                val msg = response!!.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), msg))
            }
        }catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        // Transport failures reach here after the base observer has run its own handling.
        e?.let { StatusCodeUtil.handleErrorException(it) }
    }
}
