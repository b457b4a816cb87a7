/*
 * Loads the subject tabs shown at the top of the mock exam screen and hands the subject list to
 * setTabData. An empty or missing list returns early, so the tabs already shown stay as they were.
 * The refresh indicator stops on every success callback. onHandleError only reports the error; it
 * neither stops the refresh nor clears anything.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.MockExamTabBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

/**
 * 获取顶部考试bean
 */
class MockExamActivityGetTabDataObserver(
    private val activity: MockExamActivity
) : BaseObserver<Response<BaseBean<MockExamTabBean>>>(activity, null) {

    override fun onHandleSuccess(response: Response<BaseBean<MockExamTabBean>>?) {
        // This runs before parsing, so the refresh ends even when the body is rejected or the list
        // is empty.
        activity.finishRefresh()

        try {
            if (response != null && response.code() == 200) {
                response.body()?.apply {
                    if (StatusCodeUtil.checkCode(code ?: 0, msg ?: "")) {
                        // An empty wxSubjectList returns without calling setTabData.
                        if (CollectionUtils.isNullOrEmpty(data?.wxSubjectList)) {
                            return
                        }
                        activity.setTabData(data?.wxSubjectList!!)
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
