package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.ComentNumBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

/**
 * Handles the reply to liking one comment. position and itemPosition pick the adapter entry to
 * update.
 */
class QuestionsDetailActivityCommentLikesObserver(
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
                        // Nothing is updated when likesCount is null or empty. The "1" state is
                        // mirrored by "0" in QuestionsDetailActivityCancelCommentLikesObserver.
                        if (!it.data?.likesCount.isNullOrEmpty())
                            activity.mAdapter.setItemLikesData(
                                position, itemPosition, it.data?.likesCount ?: "", "1"
                            )
                }
            } else {
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), response.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)))
            }
        } catch (e: Exception) {
            // Catches every Exception above, such as !! on a missing error body.
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable) {
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }
}
