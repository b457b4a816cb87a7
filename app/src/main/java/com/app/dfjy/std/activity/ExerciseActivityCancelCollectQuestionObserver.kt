/*
 * Handles the reply to undoing a mark on a question in ExerciseActivity; it is the counterpart of
 * ExerciseActivityCollectQuestionObserver. After an accepted HTTP 200 reply, collectType "3"
 * clears the exclude mark and any other type clears the favourite. In both cases the question's
 * flag goes back to "0" and the matching toolbar icon is deselected. A non-200 reply is toasted
 * from its error body.
 */
package com.app.dfjy.std.activity

import android.widget.ImageView

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean

import java.io.IOException

import retrofit2.Response

class ExerciseActivityCancelCollectQuestionObserver(private val collectType: String?, private val question: ExerciseBean.QwmQuestion?,
                                    private val activity: ExerciseActivity) : BaseObserver<Response<BaseSuccessBean>>(activity, null) {

    override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
        try {
            if (response != null && response.code() == 200) {
                val body = response?.body()
                if (body!=null&&StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                    if(collectType=="3"){
                        ToastHelper.show("恢复出题成功")
                        question?.isExclude="0"
                        // The ?. skips the icon when the activity has no view with that id; the
                        // question flag is still reset.
                        activity.findViewById<ImageView>(R.id.ivClear)?.isSelected = false
                    }else{
                        ToastHelper.show(activity.getString(R.string.cancel_success))
                        question?.isCollect="0"
                        activity.findViewById<ImageView>(R.id.ivFavor)?.isSelected = false
                    }
                }
            } else ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), response.errorBody()!!.bytes().toString(charset("UTF-8"))))
        } catch (e: IOException) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        // A null throwable gets only the base handling.
        super.onHandleError(e)
        if (e != null) StatusCodeUtil.handleErrorException(e)
    }

}
