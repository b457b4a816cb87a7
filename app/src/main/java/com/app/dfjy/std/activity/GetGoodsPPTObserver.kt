/*
 * Receives the PPT list for the video being played and hands it to the activity's player. On a 200
 * reply whose status code is accepted, a non-empty list is stored in activity.mPPTList and passed
 * to setPPTList. An empty or missing list, or a missing body, clears the player's list by passing
 * null. Other statuses become a toast built from the HTTP code and the error body.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.PPTBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

class GetGoodsPPTObserver(private val activity: DFVideoPlayActivity) : BaseObserver<Response<BaseBean<ArrayList<PPTBean>>>>(activity, null) {

    override fun onHandleSuccess(response: Response<BaseBean<ArrayList<PPTBean>>>?) {
        try {
            if (response != null && response.code() == 200) {
                val bean = response.body()
                bean?.let {
                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        val list = bean.data
                        if (list != null && list.size > 0) {
                            activity.mPPTList = list
                            activity.mDfVideoPlayer?.setPPTList(activity.mPPTList)
                        } else {
                            activity.mDfVideoPlayer?.setPPTList(null)
                        }
                    }
                } ?: run {
                    activity.mDfVideoPlayer?.setPPTList(null)
                }
            } else {
                ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), response.errorBody()!!.bytes().toString(Charsets.UTF_8)))
            }
        } catch (e: Exception) {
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
