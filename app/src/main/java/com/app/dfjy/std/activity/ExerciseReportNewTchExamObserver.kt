/*
 * Handles the reply that loads a teacher-assigned exercise report, with the same checks as the
 * student version but using ExerciseTchBean. On HTTP 200, a passing checkCode and non-null data,
 * the bean goes into StudentsInfo.teachExerciseBean and onto the activity, and then initView and
 * initCard run in that order. Other HTTP codes toast the error body, and exceptions go to
 * StatusCodeUtil.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

class ExerciseReportNewTchExamObserver(private val mActivity: ExerciseReportNewTchActivity) : BaseObserver<Response<BaseBean<ExerciseTchBean>>>(mActivity, null) {
    override fun onHandleSuccess(response: Response<BaseBean<ExerciseTchBean>>?) {
        try {
            if (response != null && response.code() == 200) {
                if (response.body() != null) {
                    if (StatusCodeUtil.checkCode(response.body()?.code ?: 0, response.body()?.msg ?: "")) {
                        if (response.body()?.data != null) {
                            if (response.body()?.data != null) {
                                // The shared copy is written before the screen field, so both hold
                                // the same bean when the views are built.
                                StudentsInfo.getInstance().teachExerciseBean = response!!.body()!!.data
                                mActivity.mExerciseBean = response!!.body()!!.data
                                mActivity.initView()
                                mActivity.initCard()
                            }
                        }
                    }
                }
            } else {
                // The whole error body is read and decoded as UTF-8 to build the toast text.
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
