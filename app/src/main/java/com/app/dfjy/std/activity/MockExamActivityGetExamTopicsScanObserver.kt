/*
 * Checks a scanned code with the server and, when checkCode passes, opens CodeCardActivity with
 * the raw scanned content held by this observer. The returned data itself is never read; only the
 * status decides. HTTP errors show a toast, and exceptions go to StatusCodeUtil.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.CodeCardBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

/**
 * 获取扫码试题返回
 */
class MockExamActivityGetExamTopicsScanObserver(
    private val activity: MockExamActivity,
    private val content: String
) :
    BaseObserver<Response<BaseBean<CodeCardBean.Data>>>(activity, null) {
    override fun onHandleSuccess(response: Response<BaseBean<CodeCardBean.Data>>?) {
        try {
            if (response != null && response.code() == 200) {
                response.body()?.apply {
                    if (StatusCodeUtil.checkCode(code ?: 0, msg ?: "")) {
                        // content is the string given at construction, not anything taken from the
                        // response.
                        CodeCardActivity.start(activity, content)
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
        // A null throwable is skipped before handing off to StatusCodeUtil.
        e?.apply {
            StatusCodeUtil.handleErrorException(e)
        }
    }
}
