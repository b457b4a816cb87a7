package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.ComentNumBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

/**
 * 点赞评论接口
 */
class QuestionsMsgPJActivityCommentLikesObserver(private val activity: QuestionsMsgPJActivity, private val position: Int, private val itemPosition: Int) : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(activity, false) {

    /**
     * Handles a successful like on the comment at position and itemPosition.
     */
    override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
        try {
            if (response.code() == 200) {
                response.body()?.let {
                    if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                        // Nothing is updated when likesCount is null or empty.
                        if (!it.data?.likesCount.isNullOrEmpty()) {
                            // "1" marks the comment as liked. The cancel observer passes "0" for
                            // the same call.
                            activity.mAdapter.setItemLikesData(position, itemPosition, it.data?.likesCount
                                    ?: "", "1")
                        }
                    }
                }
            } else {
                // A null error body throws here and ends in errorException instead of a toast.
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
