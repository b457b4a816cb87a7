package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.ExamReportBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

internal class ExamReportNewActivityExamReportObserver(activity: ExamReportNewActivity) :
    BaseObserver<Response<BaseBean<ExamReportBean>>>(activity, false) {

    private val mExamReportActivity = activity

    override fun onHandleSuccess(response: Response<BaseBean<ExamReportBean>>?) {
        try {
            // A null response throws here and is reported through errorException.
            if (response!!.code() == 200) {
                val examReportBaseBean = response.body()

                // A missing code or msg is passed to checkCode as 0 and as an empty string.
                if (null != examReportBaseBean && StatusCodeUtil.checkCode(
                        examReportBaseBean.code ?: 0,
                        examReportBaseBean.msg ?: ""
                    )
                ) {
                    if (null != examReportBaseBean.data) {
                        LogHelper.d("examReport请求数据返回")
                        // Both holders are set before initView runs. A null data payload skips the
                        // update entirely.
                        StudentsInfo.getInstance().examReportBean = examReportBaseBean.data
                        mExamReportActivity.mExamReportBean = examReportBaseBean.data
                        mExamReportActivity.initView()
                    }
                }
            } else {
                // Non-200 replies show a toast built from the status code and the error body read
                // as UTF-8 text. A missing error body throws into the catch below.
                ToastHelper.show(
                    StatusCodeUtil.errorToast(
                        response.code(),
                        response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                    )
                )
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        if (null != e) {
            StatusCodeUtil.handleErrorException(e)
        }
    }
}
