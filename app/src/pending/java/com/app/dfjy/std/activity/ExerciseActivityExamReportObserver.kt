package com.app.dfjy.std.activity

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExamReportBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean

import retrofit2.Response

/**
 * 考试报告
 */
class ExerciseActivityExamReportObserver(private val activity: ExerciseActivity) : BaseObserver<Response<BaseBean<ExamReportBean>>>(activity, null) {

    override fun onHandleSuccess(response: Response<BaseBean<ExamReportBean>>?) {
        try {
            if (response != null && response.code() == 200) {
                val bean=response.body()
                if (bean!=null&&StatusCodeUtil.checkCode(bean.code?:0,bean.msg?:"")&&bean.data!=null){
                    // The report travels through the StudentsInfo singleton, not the start call,
                    // so it is stored before the next screen opens.
                    StudentsInfo.getInstance().examReportBean=bean.data
                    // The intelligent exam is recognised by its display name string and gets its
                    // own report screen. All others use ExamReportNewActivity.
                    if(activity.mExerciseName==activity.getString(R.string.exam_intelligent)){
                        IntExamReportActivity.start(activity,activity.mExerciseName!!,activity.mHeadName!!)
                    }else{
                        // A missing examId or studentExamId falls back to "0".
                        ExamReportNewActivity.start(activity, activity.mExerciseName!!, activity.mHeadName!!,activity.mBean?.examId?:"0",
                                activity.mBean?.studentExamId?:"0",activity.mExamType, activity.mProjectId,activity.mSubjectId,activity.mGoodsId,activity.mIsDown)
                    }
                    // The exercise screen closes after the report screen is launched, so back
                    // skips it.
                    activity.finish()
                }
            } else ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), response.errorBody()!!.bytes().toString(charset("UTF-8"))))
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        if (e != null)  StatusCodeUtil.handleErrorException(e)
    }
}
