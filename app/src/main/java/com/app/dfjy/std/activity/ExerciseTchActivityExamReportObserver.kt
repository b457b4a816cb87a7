/*
 * Handles the exam report reply. On HTTP 200 with a passing code and non-null data, it stores the
 * report in the StudentsInfo singleton, starts one of two report screens and finishes the exercise
 * activity. A failing code or null data leaves the user where they are. The catch takes any
 * Exception, so errors from the forced unwraps in this block also end in errorException.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExamReportBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

class ExerciseTchActivityExamReportObserver(private val activity: ExerciseTchActivity) : BaseObserver<Response<BaseBean<ExamReportBean>>>(activity, null) {
    override fun onHandleSuccess(response: Response<BaseBean<ExamReportBean>>?) {
        try {
            if (response != null && response.code() == 200) {
                val bean = response.body()
                bean?.let {
                    if (StatusCodeUtil.checkCode(it?.code ?: 0, it?.msg ?: "") && it?.data != null) {
                        // The report goes into the shared singleton, not into the start arguments,
                        // and it is stored before either screen is started.
                        StudentsInfo.getInstance().setExamReportBean(it!!.data)
                        // The screen is chosen by name. If mExerciseName equals the
                        // exam_intelligent string resource, IntExamReportActivity opens with only
                        // the name and head name. Otherwise ExamReportNewActivity also gets the
                        // exam ids and filters, with examId falling back to "" and studentExamId
                        // to "0" when mBean or those fields are null.
                        if (activity.mExerciseName == activity.getString(R.string.exam_intelligent)) {
                            IntExamReportActivity.start(activity, activity.mExerciseName!!, activity.mHeadName!!)
                        } else {
                            ExamReportNewActivity.start(activity,
                                activity.mExerciseName!!, activity.mHeadName!!,activity.mBean?.examId?:"", activity.mBean?.studentExamId?:"0",activity.mExamType,activity.mProjectId,activity.mSubjectId,activity.mGoodsId,activity.mIsDown)
                        }
                        // Finishing after the start takes the exercise screen off the back stack,
                        // so going back from the report does not return to it.
                        activity.finish()
                    }
                }
            } else {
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
