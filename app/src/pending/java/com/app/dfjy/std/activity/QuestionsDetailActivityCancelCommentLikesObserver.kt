package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.ComentNumBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

/**
 * Handles the reply to un-liking one comment. position and itemPosition select the adapter entry
 * whose count is rewritten.
 */
class QuestionsDetailActivityCancelCommentLikesObserver(
    private val activity: QuestionsDetailActivity,
    private val position: Int,
    private val itemPosition: Int
) : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(
    activity, false
) {
    override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
        try {
            val code = response.code()
            if (code == 200) {
                val baseBean = response.body()
                baseBean?.let {
                    if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: ""))
                        // A null or empty likesCount leaves the item untouched. The state argument
                        // is "0" here and "1" in QuestionsDetailActivityCommentLikesObserver.
                        if (!it.data?.likesCount.isNullOrEmpty())
                            activity.mAdapter.setItemLikesData(
                                position, itemPosition, it.data?.likesCount ?: "", "0"
                            )
                }
            } else ToastHelper.show(StatusCodeUtil.errorToast(response.code(), response.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)))
        } catch (e: Exception) {
            // Every Exception above lands here, including the NullPointerException from !! when a
            // non-200 reply has no error body.
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable) {
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }
}
