/*
 * Handles the reply to marking a question in ExerciseActivity: with collectType "3" the question
 * is excluded, and otherwise it is added to favourites. After an accepted HTTP 200 reply the
 * matching flag becomes "1". If the question is still the page shown, the matching icon is also
 * selected. A non-200 reply is toasted from its error body, and IOExceptions go to
 * StatusCodeUtil.errorException.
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

/**
 * 收藏题目
 */
class ExerciseActivityCollectQuestionObserver(private val collectType: String?, private val question: ExerciseBean.QwmQuestion?,
                              private val activity: ExerciseActivity, private val position: Int) : BaseObserver<Response<BaseSuccessBean>>(activity, null) {

    override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
        try {
            if (response != null && response.code() == 200) {
                val body = response?.body()
                if (body!=null&&StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                    if(collectType=="3"){
                        ToastHelper.show("排除成功")
                        // Set here as "1". ExerciseActivityCancelCollectQuestionObserver resets it to "0".
                        question?.isExclude="1"
                        // position is the page the request was made for. Comparing it with
                        // mNewPage keeps a late reply from selecting the icon of another question:
                        // a reply for page 2 that arrives while page 3 is shown only updates the
                        // flag.
                        if (activity.mNewPage == position)  activity.findViewById<ImageView>(R.id.ivClear)?.isSelected = true
                    }else{
                        ToastHelper.show(activity.getString(R.string.collect_success))
                        question?.isCollect="1"
                        if (activity.mNewPage == position) activity.findViewById<ImageView>(R.id.ivFavor)?.isSelected = true
                    }
                }
            } else ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), response.errorBody()!!.bytes().toString(charset("UTF-8"))))
        } catch (e: IOException) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        if (e != null) StatusCodeUtil.handleErrorException(e)
    }

}
