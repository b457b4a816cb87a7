package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.MoxkExamListBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean

import kotlin.text.Charsets

import retrofit2.Response

class MockExamNewActivityGetDataObserver(private val activity: MockExamNewActivity) :
    BaseObserver<Response<BaseBean<MoxkExamListBean>>>(activity, null) {
    override fun onHandleSuccess(response: Response<BaseBean<MoxkExamListBean>>?) {
        // Runs first so the refresh indicator stops on every success path, whatever the response
        // holds.
        activity.finishRefresh()
        try {
            if (response?.code() == 200) {
                val bean = response.body()
                if (bean != null) {
                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        if (!CollectionUtils.isNullOrEmpty(bean.data?.records)) {
                            // Page 1 replaces the list, later pages append to it.
                            if (activity.mPage == 1) {
                                activity.setData(bean.data?.records!!)
                            } else {
                                activity.addData(bean.data?.records!!)
                            }
                            // The page only advances after a non-empty page, so an empty reply
                            // leaves mPage unchanged for the next request.
                            activity.mPage += 1
                        } else {
                            activity.emptyData()
                        }
                    }
                } else {
                    activity.emptyData()
                }
            } else {
                val error = response!!.errorBody()!!.bytes()
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(error, Charsets.UTF_8)))
            }
        } catch (e: Exception) {
            // A failure while parsing also clears the list, which the non-200 branch does not do.
            activity.emptyData()
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        activity.emptyData()
        activity.finishRefresh()
        e?.let { StatusCodeUtil.handleErrorException(it) }
    }
}
