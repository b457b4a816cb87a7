/*
 * Handles the reply to a comment-delete request made from BottomCommentDialog. On HTTP 200 with a
 * code accepted by StatusCodeUtil.checkCode, the returned data string becomes the title count and
 * is posted on EventBus. The adapter entry is then removed. A non-200 response shows a toast built
 * from the error body. Failures while handling, or in transport, go to StatusCodeUtil.
 */
package com.app.dfjy.std.dialog

import android.content.Context
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

class DelCommentAdminObserver(private val itemPosition: Int, private val commentDialog: BottomCommentDialog,private val position: Int,context: Context) : BaseObserver<Response<BaseBean<String>>>(context,false) {
    override fun onHandleSuccess(response: Response<BaseBean<String>>) {
        try {
            if (response.code() == 200) {
                val bean = response.body()
                if (bean != null) {
                    val code  = bean.code
                    // A null code is checked as 0, and a null msg as "".
                    if (StatusCodeUtil.checkCode(code ?: 0,bean.msg ?: "")) {
                        LogHelper.d("删除成功")
                        val data = bean.data
                        if (data != null) {
                            // For example, data "5" sets the title to "评论(5)".
                            commentDialog.findViewById<TextView>(R.id.tvTitle).text = "评论(${data})"
                            EventBus.getDefault().post(SucNoteBean("评论数量",data))
                        }
                        // An itemPosition of -1 calls DelItemListData(position) instead of
                        // DelItemData(position, itemPosition).
                        if (itemPosition>=0){
                            commentDialog.mAdapter?.DelItemData(position,itemPosition)
                        }else{
                            commentDialog.mAdapter?.DelItemListData(position)
                        }
                    }
                }
            } else {
                // A missing error body throws here and ends in the catch below.
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), response.errorBody()!!.bytes().toString(Charsets.UTF_8)))
            }
        } catch (e1: Exception) {
            StatusCodeUtil.errorException(e1)
        }
    }

    override fun onHandleError(e: Throwable) {
        // The base handling runs before StatusCodeUtil reports the error.
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }
}
