/*
 * Handles the reply to a knowledge-point exam report request. On HTTP 200, the body must pass
 * checkCode and carry data. Its data is then stored in the StudentsInfo singleton, the report
 * screen is opened with the activity's exercise settings, and the exercise activity finishes. Any
 * other HTTP code shows an error toast built from the code and the UTF-8 error body.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean

import retrofit2.Response

/**
 * 知识点考试报告
 */
class KnowledgeReportObserver(private val activity: ExerciseActivity) : BaseObserver<Response<BaseBean<ExerciseBean>>>(activity, null) {

    override fun onHandleSuccess(response: Response<BaseBean<ExerciseBean>>?) {
        try {
            if (response != null && response.code() == 200) {
                val bean=response.body()
                if (bean!=null&&StatusCodeUtil.checkCode(bean.code?:0,bean.msg?:"")&&bean.data!=null){
                    StudentsInfo.getInstance().exerciseBean=bean.data
                // mExerciseName and mHeadName must be non-null here, because the !! assertion
                // throws otherwise, and the catch below then passes that exception to
                // errorException.
                ExerciseReportNewActivity.start(activity, activity.mExerciseName!!, activity.mHeadName!!,activity.mProjectId,activity.mSubjectId,
                        activity.mGoodsId,activity.mIsDown,activity.mTypeMode)
                activity.finish()
                }
            } else ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), response.errorBody()!!.bytes().toString(charset("UTF-8"))))
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        if (e != null) StatusCodeUtil.handleErrorException(e)
    }
}
