/*
 * Handles the reply that starts a new round of a teacher-assigned exercise. After HTTP 200 and a
 * passing checkCode, it stops with a toast when there are no questions. Otherwise it stores the
 * ExerciseTchBean in StudentsInfo, opens ExerciseTchActivity with the report screen's name,
 * project, subject, download flag and mode, and finishes the report screen. Other HTTP codes toast
 * the error body, and exceptions go to StatusCodeUtil.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

class ExerciseReportNewTchReExerciseObserver(private val mActivity: ExerciseReportNewTchActivity) : BaseObserver<Response<BaseBean<ExerciseTchBean>>>(mActivity, null) {
    override fun onHandleSuccess(response: Response<BaseBean<ExerciseTchBean>>?) {
        try {
            if (response != null && response.code() == 200) {
                if (response.body() != null) {
                    if (StatusCodeUtil.checkCode(response.body()?.code ?: 0, response.body()?.msg ?: "")) {
                        // Unlike the student observer, a null data or a null questionVos list also
                        // counts as empty here, so data is non-null past this point.
                        if (response.body()?.data?.questionVos.isNullOrEmpty()) {
                            ToastHelper.show("暂无题目")
                            return
                        }
                        StudentsInfo.getInstance().teachExerciseBean = response!!.body()!!.data
                        // Only the string "1" forces a timed end; null is read as "0".
                        val isForcedEnd = "1" == (response!!.body()!!.data?.isForcedEnd ?: "0")
                        // Forced rounds pass timeLength multiplied by 60, so 20 gives 1200, or 10
                        // when timeLength is null; other rounds pass 0.
                        ExerciseTchActivity.start(
                            mActivity,
                            mActivity.mExerciseName!!,
                            mActivity.getString(R.string.knowledge_exercise),
                            if (isForcedEnd) (response!!.body()!!.data?.timeLength?.let { it * 60 } ?: 10) else 0,
                            isForcedEnd,                                mActivity.mProjectId,
                            mActivity.mSubjectId,
                            mActivity.mIsDown,
                            mActivity.mTypeMode
                        )
                        mActivity.finish()
                    }
                }
            } else {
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
