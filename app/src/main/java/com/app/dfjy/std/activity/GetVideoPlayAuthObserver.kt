/*
 * Receives a play auth for a course video and sends its videoId and playAuth to one of three
 * activity methods, chosen by type. Type 0 starts the player for courseVideoBean, type 1 replaces
 * the current course and passes isNext through, and type 2 starts the windowed video. Any other
 * type does nothing. Missing fields are passed on as empty strings. Non-200 statuses are shown as
 * a toast, and IOExceptions raised while handling the reply go to StatusCodeUtil.errorException.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.CourseVideoBean
import com.app.dfjy.std.bean.PlayAuthBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response
import java.io.IOException

/**
 * type chooses which activity call is made on success; courseVideoBean is used only by types 0 and
 * 1, and isNext only by type 1.
 */
class GetVideoPlayAuthObserver(private val type: Int, private val activity: DFVideoPlayActivity, private val courseVideoBean: CourseVideoBean, private val isNext: Boolean) : BaseObserver<Response<BaseBean<PlayAuthBean.Data>>>(activity, null) {

    override fun onHandleSuccess(response: Response<BaseBean<PlayAuthBean.Data>>?) {
        try {
            if (response != null && response.code() == 200) {
                val bean = response.body()
                bean?.let {
                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        bean.data?.let {
                            when (type) {
                                0 -> {
                                    val videoId = bean.data?.videoId ?: ""
                                    val playAuth = bean.data?.playAuth ?: ""
                                    activity.initPlayer(courseVideoBean, videoId, playAuth)
                                }
                                1 -> {
                                    val videoId = bean.data?.videoId ?: ""
                                    val playAuth = bean.data?.playAuth ?: ""
                                    // The second argument is always passed as an empty string from
                                    // here.
                                    activity.replaceCourse(courseVideoBean, "", isNext, videoId, playAuth)
                                }
                                2 -> {
                                    val videoId = bean.data?.videoId ?: ""
                                    val playAuth = bean.data?.playAuth ?: ""
                                    activity.StartWindowVideo(videoId, playAuth)
                                }
                            }
                        }
                    }
                }
            }else{
                ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), response.errorBody()!!.bytes().toString(Charsets.UTF_8)))
            }
        } catch (e: IOException) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable) {
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }
}
