package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.ComentNumBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

/**
 * 点赞接口
 */
class QuestionsMsgPJActivityUserLikesObserver(private val activity: QuestionsMsgPJActivity, private val position: Int, private val itemPosition: Int) : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(activity, false) {

    /**
     * Handles a successful like for the entry at position and itemPosition.
     */
    override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
        try {
            if (response.code() == 200) {
                response.body()?.let {
                    if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                        // Reads likesNum, as QuestionsMsgPJActivityCancelUserLikesObserver does. A null or empty count
                        // leaves the adapter untouched.
                        if (!it.data?.likesNum.isNullOrEmpty()) {
                            // "1" marks the entry as liked.
                            activity.mAdapter.setItemLikesData(position, itemPosition, it.data?.likesNum ?: "", "1")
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
