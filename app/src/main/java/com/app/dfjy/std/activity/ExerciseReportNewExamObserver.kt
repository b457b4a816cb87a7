/*
 * Handles the reply that loads a student exercise report. On HTTP 200 with a body whose code
 * passes StatusCodeUtil.checkCode and with non-null data, the ExerciseBean is saved both in the
 * StudentsInfo singleton and on the activity, and only then do initView and initCard run, in that
 * order. Any other HTTP code shows a toast built from the code and the error body, and exceptions
 * go to StatusCodeUtil.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

class ExerciseReportNewExamObserver(private val mActivity: ExerciseReportNewActivity) : BaseObserver<Response<BaseBean<ExerciseBean>>>(mActivity, false) {
    override fun onHandleSuccess(response: Response<BaseBean<ExerciseBean>>?) {
        try {
            if (response != null && response.code() == 200) {
                if (response.body() != null) {
                    // A missing code becomes 0 before checkCode sees it.
                    if (StatusCodeUtil.checkCode(response.body()?.code ?: 0, response.body()?.msg ?: "")) {
                        if (response.body()?.data != null) {
                            StudentsInfo.getInstance().exerciseBean = response!!.body()!!.data
                            mActivity.mExerciseBean = response!!.body()!!.data
                            mActivity.initView()
                            mActivity.initCard()
                        }
                    }
                }
            } else {
                // The whole error body is read and decoded as UTF-8 text for the toast message.
                ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), String(response.errorBody()!!.bytes())))
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        e?.let { StatusCodeUtil.handleErrorException(it) }
    }
}
