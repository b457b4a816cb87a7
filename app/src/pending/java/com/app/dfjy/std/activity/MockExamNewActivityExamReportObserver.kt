package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.ExamReportBean
import com.app.dfjy.std.bean.MoxkExamBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean

import kotlin.text.Charsets

import retrofit2.Response

/**
 * Opens the report screen for examBean once the report call succeeds; a null examBean passes empty
 * names and ids.
 */
class MockExamNewActivityExamReportObserver(
    private val activity: MockExamNewActivity,
    private val examBean: MoxkExamBean?
) :
    BaseObserver<Response<BaseBean<ExamReportBean>>>(activity, null) {
    override fun onHandleSuccess(response: Response<BaseBean<ExamReportBean>>?) {

        try {
            if (response?.code() == 200) {
                val bean = response.body()
                if (bean != null) {
                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        bean.data?.let {
                            // The report goes into the shared StudentsInfo instance before the
                            // report screen starts; a null data field opens nothing.
                            StudentsInfo.getInstance().examReportBean = it
                            ExamReportNewActivity.start(
                                activity,
                                examBean?.name ?: "",  "模考估分",
                                examBean?.examId ?: "",
                                examBean?.studentExamId ?: "",
                                "3",
                                activity.mProjectId,
                                activity.mSubjectId
                            )
                        }
                    }
                }
            } else {
                // A null error body throws here and is handled by the catch below.
                val error = response!!.errorBody()!!.bytes()
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(error, Charsets.UTF_8)))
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
