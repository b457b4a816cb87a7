package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.QuestionHomeCommentBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

/**
 * 获取评论列表数据
 */
class QuestionsMsgPJActivityGetDataObserver(private val activity: QuestionsMsgPJActivity) : BaseObserver<Response<BaseBean<QuestionHomeCommentBean.Data>>>(activity, null) {

    /**
     * finishRefresh runs first, so the refresh indicator stops even when the steps below throw.
     */
    override fun onHandleSuccess(it: Response<BaseBean<QuestionHomeCommentBean.Data>>?) {
        activity.finishRefresh()
        try {
            if (it?.code() == 200) {
                val bean = it.body()
                if (bean != null) {
                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        // Missing records fall through to the non-null assertion below
                        if (bean.data?.records?.isEmpty() == true) {
                            activity.emptyData()
                        } else {
                            // Page 1 replaces the list and later pages append to it.
                            if (activity.mPage == 1) {
                                activity.setData(it.body()?.data?.records!!)
                            } else {
                                activity.addData(it.body()?.data?.records!!)
                            }
                            // mPage advances only after a non-empty page, so an empty page does
                            // not move it.
                            activity.mPage++
                        }
                    }
                } else {
                    // A null body is shown the same way as an empty list.
                    activity.emptyData()
                }
            } else {
                // For a non-200 status, the status and error text go to emptyData.
                activity.emptyData(StatusCodeUtil.errorToast(it!!.code(), String(it.errorBody()!!.bytes())))
            }
        } catch (e: Exception) {
            // Any exception here, including a failed non-null assertion, ends in the empty state.
            activity.emptyData()
            StatusCodeUtil.errorException(e)
        }
    }

    /**
     * A network failure shows the empty state and stops the refresh. e may be null.
     */
    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        activity.emptyData()
        activity.finishRefresh()
        if (e != null) {
            StatusCodeUtil.handleErrorException(e)
        }
    }
}
