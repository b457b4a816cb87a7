/*
 * Handles the knowledge-point report reply. On HTTP 200 with a passing code and non-null data, it
 * stores the ExerciseTchBean in the StudentsInfo singleton, opens ExerciseReportNewTchActivity and
 * finishes the exercise activity. A failing code or missing data changes nothing. The catch takes
 * any Exception, not just I/O errors.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

class ExerciseTchActivityKnowledgeReportObserver(
    private val activity: ExerciseTchActivity,
) : BaseObserver<Response<BaseBean<ExerciseTchBean>>>(activity, null) {
    override fun onHandleSuccess(response: Response<BaseBean<ExerciseTchBean>>?) {
        try {
            if (response != null && response.code() == 200) {
                val bean = response.body()
                bean?.let {
                    if (StatusCodeUtil.checkCode(it?.code ?: 0, it?.msg ?: "") && it?.data != null) {
                        StudentsInfo.getInstance().setTeachExerciseBean(it!!.data)
                        // mExerciseName and mHeadName are force-unwrapped. If either is null, the
                        // exception is caught below and passed to errorException, and neither the
                        // new screen nor finish runs. The data has already been stored by then.
                        ExerciseReportNewTchActivity.start(
                            activity, activity.mExerciseName!!, activity.mHeadName!!,
                            activity.mProjectId, activity.mSubjectId, activity.mGoodsId,
                            activity.mIsDown, activity.mTypeMode
                        )
                        activity.finish()
                    }
                }
            } else {
                // For a non-200 reply, the error body bytes are turned into a String and shown in
                // a toast together with the status code.
                val errorResponse = response!!.errorBody()!!.bytes()
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(errorResponse)))
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        if (e != null) {
            StatusCodeUtil.handleErrorException(e)
        }
    }
}
