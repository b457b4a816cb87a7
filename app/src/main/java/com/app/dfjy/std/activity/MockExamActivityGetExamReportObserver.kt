/*
 * Handles the exam report request for a chosen mock exam. A valid report is stored in the shared
 * StudentsInfo singleton, and then ExamReportNewActivity opens. The exam's name, examId and
 * studentExamId travel as launch arguments, with empty strings when the exam bean is null. HTTP
 * errors become a toast, and exceptions and network errors go to StatusCodeUtil.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.ExamReportBean
import com.app.dfjy.std.bean.MoxkExamBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

/**
 * 模拟考试获取report返回
 */
class MockExamActivityGetExamReportObserver(
    private val activity: MockExamActivity,
    private val moxkExamBean: MoxkExamBean?
) :
    BaseObserver<Response<BaseBean<ExamReportBean>>>(activity, null) {

    override fun onHandleSuccess(response: Response<BaseBean<ExamReportBean>>?) {
        try {
            if (response != null && response.code() == 200) {
                response.body()?.apply {
                    if (StatusCodeUtil.checkCode(code ?: 0, msg ?: "")) {
                        // With null data nothing opens and no message is shown.
                        if (data != null) {
                            // This is set before start so the report screen can read the report
                            // from the singleton rather than from launch arguments.
                            StudentsInfo.getInstance().examReportBean = data
                            ExamReportNewActivity.start(
                                activity,
                                moxkExamBean?.name ?: "",
                                "模考估分",
                                moxkExamBean?.examId ?: "",
                                moxkExamBean?.studentExamId ?: "",
                                "3",
                                activity.mProjectId,
                                activity.mSubjectId
                            )
                        }
                    }
                }
            } else {
                ToastHelper.show(
                    StatusCodeUtil.errorToast(
                        response!!.code(),
                        response.errorBody()!!.bytes().toString(charset("UTF-8"))
                    )
                )
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        e?.apply {
            StatusCodeUtil.handleErrorException(e)
        }
    }
}
