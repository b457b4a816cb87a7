/*
 * Handles a play-authorization response for CoursePalyActivity and starts playback with the
 * returned videoId and playAuth. The type given at construction selects the route. A type of 2
 * opens the windowed player. Any other value hides the rl_paly layout and swaps the course through
 * replaceCourse, which receives detailBean, isNext and type. If the status check fails or data is
 * missing, nothing happens. Non-200 responses show a toast, and exceptions go to StatusCodeUtil.
 */
package com.app.dfjy.std.activity

import android.view.View
import android.widget.RelativeLayout

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.HomeListDetailBean
import com.app.dfjy.std.bean.PlayAuthBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean

import retrofit2.Response

class PlayAuthObserver(private val type: Int, private val activity: CoursePalyActivity, private val detailBean: HomeListDetailBean, private val isNext: Boolean) : BaseObserver<Response<BaseBean<PlayAuthBean.Data>>?>(activity, false) {
    override fun onHandleError(e: Throwable) {
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }

    override fun onHandleSuccess(response: Response<BaseBean<PlayAuthBean.Data>>?) {
        try {
            if (response != null && response.code() == 200) {
                val body = response.body()
                if (body != null) {
                    val code = body.code
                    // Playback needs both a passing status code and non-null data. A null code is
                    // checked as 0 and a null msg as an empty string.
                    if (StatusCodeUtil.checkCode(code ?: 0, body.msg ?: "") && body.data != null) {
                        if (type == 2) {
                            activity.StartWindowVideo(body.data?.videoId ?: "", body.data?.playAuth ?: "")
                        } else {
                            activity.findViewById<RelativeLayout>(R.id.rl_paly).visibility = View.GONE
                            activity.replaceCourse(detailBean, "", isNext, body.data?.videoId ?: "", body.data?.playAuth ?: "", type)
                        }
                    }
                }
            } else {
                ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), response.errorBody()!!.bytes().toString(charset("utf-8"))))
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }
}
