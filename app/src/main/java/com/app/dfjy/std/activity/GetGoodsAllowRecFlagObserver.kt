/*
 * Handles the reply to a request for a goods item's allowRecFlag. When the flag is "0", it sets
 * FLAG_SECURE on the play activity's window, which Android uses to keep the window's contents out
 * of screenshots and screen recordings. Only a 200 reply whose body passes
 * StatusCodeUtil.checkCode can change the window. Other HTTP statuses become a toast, and
 * exceptions go to StatusCodeUtil.errorException.
 */
package com.app.dfjy.std.activity

import android.view.WindowManager
import com.app.dfjy.std.bean.AllowRecBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

class GetGoodsAllowRecFlagObserver(private val activity: DFVideoPlayActivity) : BaseObserver<Response<BaseBean<AllowRecBean>>>(activity, false) {

    override fun onHandleSuccess(response: Response<BaseBean<AllowRecBean>>) {
        try {
            if(response.code() == 200) {
                val bean = response.body()
                bean?.let {
                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        val allow = bean.data?.allowRecFlag ?: ""
                        // Only the exact string "0" sets the flag; missing data or a missing flag
                        // becomes "" and leaves the window unchanged.
                        if (allow == "0") {
                            activity.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
                        }
                    }
                }
            }else{
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), response.errorBody()!!.bytes().toString(Charsets.UTF_8)))
            }
        }catch (e:Exception){
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        e?.let {
            StatusCodeUtil.handleErrorException(it)
        }
    }
}
