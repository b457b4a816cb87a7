/*
 * Updates the comment list once the server confirms a hide request. Two indexes choose what is
 * removed: position selects the top-level row, and a non-negative itemPosition selects an entry
 * within that row. Unlike the other observers, this one accepts a nullable response and throwable,
 * and its catch handles only IOException.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import retrofit2.Response
import java.io.IOException
import kotlin.text.Charsets

class HideCommentObserver(val itemPosition:Int,val activity: QuestionsDetailActivity, val position: Int) : BaseObserver<Response<BaseSuccessBean>>(activity,false) {

    override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
        try {
            if (response?.code() == 200) {
                if(response?.body()!=null&&StatusCodeUtil.checkCode(response.body()!!.code?:0,
                        response.body()!!.msg?:"")){
                    LogHelper.d("隐藏评论成功")
                    // For example, with position 5, itemPosition 2 calls DelItemData(5, 2), while
                    // itemPosition -1 calls DelItemListData(5) on the whole row.
                    if (itemPosition>=0){
                        activity.mAdapter.DelItemData(position,itemPosition)
                    }else{
                        activity.mAdapter.DelItemListData(position)
                    }
                }

            } else {
                ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), response!!.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)))
            }
        } catch (e: IOException) {
            StatusCodeUtil.errorException(e)

        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        e?.let { StatusCodeUtil.handleErrorException(it) }
    }

}
