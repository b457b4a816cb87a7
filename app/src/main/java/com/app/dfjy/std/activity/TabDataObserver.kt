/*
 * Fills the mock exam tabs from the server's subject list. finishRefresh runs first in both the
 * success and error paths, so the activity's refresh ends however the request turns out.
 * setTabData is called only with a non-empty wxSubjectList.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.MockExamTabBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean

import kotlin.text.Charsets

import retrofit2.Response

class TabDataObserver(private val activity: MockExamNewActivity) :
    BaseObserver<Response<BaseBean<MockExamTabBean>>>(activity, null) {

    override fun onHandleSuccess(response: Response<BaseBean<MockExamTabBean>>?) {
        activity.finishRefresh()
        try {
            if (response?.code() == 200) {
                val bean = response.body()
                if (bean != null) {
                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        // A null or empty subject list leaves the current tabs untouched, which
                        // also means the !! on the next line always holds.
                        if (!CollectionUtils.isNullOrEmpty(bean.data?.wxSubjectList)) {
                            activity.setTabData(bean.data?.wxSubjectList!!)
                        }
                    }
                }
            } else {
                // Non-200 replies show a toast built from the status code and the UTF-8 error
                // body.
                val error = response!!.errorBody()!!.bytes()
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(error, Charsets.UTF_8)))
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        activity.finishRefresh()
        super.onHandleError(e)
        e?.let { StatusCodeUtil.handleErrorException(it) }
    }
}
