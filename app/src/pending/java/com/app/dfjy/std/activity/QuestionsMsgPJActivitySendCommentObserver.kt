package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.ComentNumBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

/**
 * 发送评论接口
 */
class QuestionsMsgPJActivitySendCommentObserver(private val activity: QuestionsMsgPJActivity) : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(activity, false) {

    /**
     * setSendOverUI and the toast run only when checkCode accepts the body's code.
     */
    override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
        try {
            if (response.code() == 200) {
                response.body()?.let {
                    if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                        activity.setSendOverUI()
                        // Any mCommentType other than "1" gets the reply message.
                        if (activity.mCommentType == "1") {
                            ToastHelper.show("评论成功")
                        } else {
                            ToastHelper.show("回复评论成功")
                        }
                    }
                }
            } else {
                // A null error body throws here and is passed to errorException, so no toast
                // appears.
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
