package com.app.dfjy.std.dialog

import android.content.Context
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

/**
 * Handles the reply to an admin deleting a comment in BottomCommentDialog. On a passing code the
 * reply at itemPosition inside row position is removed, or the whole row when itemPosition is
 * negative (a top-level comment).
 */
class DelCommentObserver(
    private val itemPosition: Int,
    private val dialog: BottomCommentDialog,
    private val position: Int,
    context: Context?
) : BaseObserver<Response<BaseBean<String>>>(context, false) {

    override fun onHandleSuccess(response: Response<BaseBean<String>>) {
        try {
            if (response.code() == 200) {
                val bean = response.body() ?: return
                if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                    LogHelper.d("删除成功")
                    if (itemPosition >= 0) {
                        dialog.mAdapter?.DelItemData(position, itemPosition)
                    } else {
                        dialog.mAdapter?.DelItemListData(position)
                    }
                }
            } else {
                val errorBody = String(response.errorBody()!!.bytes())
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorBody))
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
