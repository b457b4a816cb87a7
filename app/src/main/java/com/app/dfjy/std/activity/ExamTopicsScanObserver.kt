/*
 * Checks the server's answer for a scanned code. If the status code passes checkCode, it opens
 * CodeCardActivity with the content string given at construction, and the returned Data object is
 * never read. Non-200 replies toast the decoded error body, and exceptions in either path go to
 * StatusCodeUtil.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.CodeCardBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean

import kotlin.text.Charsets

import retrofit2.Response

class ExamTopicsScanObserver(
    private val activity: MockExamNewActivity,
    private val content: String
) :
    BaseObserver<Response<BaseBean<CodeCardBean.Data>>>(activity, null) {
    override fun onHandleSuccess(response: Response<BaseBean<CodeCardBean.Data>>?) {
        try {
            if (response?.code() == 200) {
                val bean = response.body()
                if (bean != null) {
                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        CodeCardActivity.start(activity, content)
                    }
                }
            } else {
                val error = response!!.errorBody()!!.bytes()
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(error, Charsets.UTF_8)))
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        // The error may be null here, so it is only forwarded to handleErrorException when
        // present.
        e?.let { StatusCodeUtil.handleErrorException(it) }
    }
}
