/*
 * Handles the server's reply when ExerciseAnalyseActivity asks to undo a mark on a question. When
 * collectType is "3" it undoes the exclude mark; otherwise it undoes the collect mark. On an HTTP
 * 200 reply whose body passes StatusCodeUtil.checkCode, it writes "0" into the matching question
 * field and deselects the matching toolbar icon, so the in-memory question and the screen agree. A
 * non-200 reply shows a toast built from the error body text. Transport failures reach
 * onHandleError, which always shows the cancel-failed toast.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import android.widget.ImageView
import java.io.IOException
import retrofit2.Response

class ExerciseAnalyseActivityCancelCollectQuestionObserver :
    BaseObserver<Response<BaseSuccessBean>> {
    /**
     * Picks the flag that is cleared: "3" clears isExclude and the ivClear icon, and any other
     * value clears isCollect and mIvFavor.
     */
    private var collectType: String
    private var question: ExerciseBean.QwmQuestion?
    private var activity: ExerciseAnalyseActivity

    constructor(collectType: String, question: ExerciseBean.QwmQuestion?
                , activity: ExerciseAnalyseActivity)
            : super(activity, null) {
        this.collectType = collectType
        this.question = question
        this.activity = activity
    }

    override fun onHandleSuccess(t: Response<BaseSuccessBean>?) {
        try {
            val hasData = t != null && t.code() == 200
            if (hasData) {
                val body = if (t == null) {
                    null
                } else {
                    t.body()
                }
                if (body != null) {
                    if (StatusCodeUtil.checkCode(
                            body.code ?: 0,
                            body.msg ?: ""
                        )
                    ) {
                        if (collectType == "3") {
                            ToastHelper.show("恢复出题成功")
                            question?.isExclude = "0"
                            // The icon is deselected without checking which page is visible. The
                            // collect observer does check this.
                            activity.findViewById<ImageView>(R.id.ivClear)?.isSelected =
                                false
                        } else {
                            ToastHelper.show(activity.getString(R.string.cancel_success))
                            question?.isCollect = "0"
                            activity.mIvFavor.isSelected = false
                        }
                    }
                } else {
                    // Reached when the reply is 200 but has no body. A body whose code is rejected
                    // by checkCode shows nothing in this method.
                    ToastHelper.show(activity.getString(R.string.cancel_failed))
                }
            } else {
                // For a non-200 reply, the raw error body bytes are decoded with the platform
                // default charset and passed, together with the HTTP code, to errorToast.
                val error = t!!.errorBody()!!.bytes()
                ToastHelper.show(StatusCodeUtil.errorToast(t.code(), String(error)))
            }
        } catch (e: IOException) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        // Runs after the base handler, for any transport or stream error.
        ToastHelper.show(activity.getString(R.string.cancel_failed))
        if (e != null) {
            StatusCodeUtil.handleErrorException(e)
        }
    }
}
