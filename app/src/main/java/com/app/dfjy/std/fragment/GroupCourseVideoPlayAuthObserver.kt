/*
 * Turns a play-authorization reply into playback on GroupCourseNewFragment, passing on the videoId
 * and playAuth that the server returned. A successful reply that carries data is routed by the
 * type given at construction. On the replace path, videoBean, isNext and that same type are passed
 * through unchanged. Non-200 HTTP replies show a toast made from the error body, and any exception
 * raised while handling the reply goes to StatusCodeUtil.errorException.
 */
package com.app.dfjy.std.fragment

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.CourseVideoBean
import com.app.dfjy.std.bean.PlayAuthBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

/**
 * type == 2 starts the video in a window; any other type replaces the current course.
 */
class GroupCourseVideoPlayAuthObserver(private val type:Int,
                                       private val fragment:GroupCourseNewFragment,
                                       private val videoBean:CourseVideoBean,
                                       private val isNext:Boolean,
                                       context: Context):
    BaseObserver<Response<BaseBean<PlayAuthBean.Data>>>(context,false){
    override fun onHandleError(e: Throwable) {
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }

    override fun onHandleSuccess(response: Response<BaseBean<PlayAuthBean.Data>>?) {
        try {
            if (response?.code() == 200) {
                var bean =  response?.body()
                bean?.apply {
                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        // A reply that passes the code check but has no data does nothing at all:
                        // no video starts and no toast appears.
                        if (bean.data != null) {
                            if (type == 2) {
                                fragment.StartWindowVideo(bean.data?.videoId?:"",bean.data?.playAuth?:"")
                            } else {
                                // The rl_paly layout is hidden before replaceCourse runs. A
                                // missing videoId or playAuth is passed on as an empty string.
                                fragment.view?.findViewById<RelativeLayout>(R.id.rl_paly)!!.visibility = View.GONE
                                fragment.replaceCourse(
                                    videoBean,"",
                                    isNext,
                                    bean.data?.videoId ?: "",
                                    bean.data?.playAuth ?: "",
                                    type)
                            }
                        }

                    }
                }
            } else {
                var body = response!!.errorBody()!!.bytes()
                var toastStr = String(body)
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(),toastStr))
            }
        }catch (e:Exception){
            StatusCodeUtil.errorException(e)
        }
    }

}
