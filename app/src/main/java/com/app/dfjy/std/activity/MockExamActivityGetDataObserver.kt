/*
 * Receives one page of mock exam records and feeds it into the activity's list with paging. Page 1
 * replaces the list and later pages append. mPage advances only after records were delivered, so
 * the next request asks for the following page. An empty page, a missing body, a thrown exception
 * or a network error all end in emptyData.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.bean.MoxkExamListBean
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

/**
 * 获取模拟考试数据返回
 */
class MockExamActivityGetDataObserver(

    private val activity: MockExamActivity

) : BaseObserver<Response<BaseBean<MoxkExamListBean>>>(activity, null) {

    override fun onHandleSuccess(response: Response<BaseBean<MoxkExamListBean>>?) {
        // The refresh indicator stops first, whatever the outcome.
        activity.finishRefresh()


        try {
            if (response != null && response.code() == 200) {
                response.body()?.apply {
                    if (StatusCodeUtil.checkCode(code ?: 0, msg ?: "")) {
                        // An empty page, even past page 1, calls emptyData and leaves mPage
                        // unchanged.
                        if (CollectionUtils.isNullOrEmpty(data?.records)) {
                            activity.emptyData()
                            return
                        }
                        if (activity.mPage == 1) {
                            activity.setData(data?.records!!)
                        } else {
                            activity.addData(data?.records!!)
                        }
                        // For example, after page 1 is shown mPage becomes 2, so the next load
                        // appends page 2.
                        activity.mPage += 1
                    }
                } ?: kotlin.run {
                    activity.emptyData()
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
            activity.emptyData()
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)

        // Network errors also mark the list empty and stop the refresh.
        activity.emptyData()
        activity.finishRefresh()

        e?.apply {
            StatusCodeUtil.handleErrorException(e)
        }

    }
}
