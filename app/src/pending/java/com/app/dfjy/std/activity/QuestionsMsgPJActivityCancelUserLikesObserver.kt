package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.ComentNumBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

/**
 * 取消点赞接口
 */
class QuestionsMsgPJActivityCancelUserLikesObserver(private val activity: QuestionsMsgPJActivity, private val position: Int, private val itemPosition: Int) : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(activity, false) {

    /**
     * Handles the reply to cancelling a like. position and itemPosition pick the entry in
     * mAdapter.
     */
    override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
        try {
            if (response.code() == 200) {
                response.body()?.let {
                    if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                        // This reply carries the count in likesNum, not likesCount. A null or
                        // empty value skips the update.
                        if (!it.data?.likesNum.isNullOrEmpty()) {
                            // "0" marks the entry as not liked.
                            activity.mAdapter.setItemLikesData(position, itemPosition, it.data?.likesNum ?: "", "0")
                        }
                    }
                }
            } else {
                // A null error body throws here and ends in errorException.
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(response.errorBody()!!.bytes())))
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable) {
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }
}
