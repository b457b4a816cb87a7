/*
 * Handles the server's reply when ExerciseAnalyseActivity marks a question: collecting it, or
 * excluding it when collectType is "3". After an HTTP 200 reply passes StatusCodeUtil.checkCode,
 * the question's flag is set to "1" even if the user has paged away since. The toolbar icon,
 * however, is selected only when activity.mNewPage still equals the position recorded when the
 * request was made. Other replies and errors end in toasts.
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

class ExerciseAnalyseActivityCollectQuestionObserver :
    BaseObserver<Response<BaseSuccessBean>> {
    private var collectType: String
    private var question: ExerciseBean.QwmQuestion?
    private var activity: ExerciseAnalyseActivity
    /**
     * Page index of the question when the request was sent. It stays -1 until the constructor sets
     * it, and it is compared with activity.mNewPage on success.
     */
    private var position = -1

    constructor(collectType: String, question: ExerciseBean.QwmQuestion?
                , activity: ExerciseAnalyseActivity, position: Int)
            : super(activity, null) {
        this.collectType = collectType
        this.question = question
        this.activity = activity
        this.position = position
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
                        // Example: a request made at position 2 returns after the user has moved
                        // to page 3. question.isExclude is still updated, but ivClear is left
                        // alone, since it now shows page 3.
                        if (collectType == "3") {
                            ToastHelper.show("排除成功")
                            question?.isExclude = "1"
                            // Only update the toolbar icon if the question is still the visible page
                            if (activity.mNewPage == position){
                                activity.findViewById<ImageView>(R.id.ivClear)?.isSelected =
                                    true
                            }
                        } else {
                            ToastHelper.show(activity.getString(R.string.collect_success))
                            question?.isCollect = "1"
                            if (activity.mNewPage == position) {
                                activity.mIvFavor.isSelected = true
                            }
                        }
                    }
                } else {
                    // Reached when the reply is 200 but has no body.
                    ToastHelper.show(activity.getString(R.string.collect_failed))
                }
            } else {
                // For a non-200 reply, the error body bytes are decoded with the platform default
                // charset and passed, together with the HTTP code, to errorToast.
                val error = t!!.errorBody()!!.bytes()
                ToastHelper.show(StatusCodeUtil.errorToast(t.code(), String(error)))
            }
        } catch (e: IOException) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        // Runs after the base handler for transport or stream errors, and always shows the
        // collect-failed toast.
        ToastHelper.show(activity.getString(R.string.collect_failed))
        if (e != null) {
            StatusCodeUtil.handleErrorException(e)
        }
    }
}
