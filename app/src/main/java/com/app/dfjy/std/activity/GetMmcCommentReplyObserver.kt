/*
 * Loads the child entries of one comment and passes them to the activity's adapter through
 * setItemData at the row index fixed at construction. Each reply request therefore needs its own
 * observer, tied to the row it was made for. Other status codes show a toast from the error body,
 * and exceptions go to StatusCodeUtil.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.QuestionCommentBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response
import kotlin.text.Charsets

class GetMmcCommentReplyObserver(val activity: QuestionsDetailActivity,val position: Int) : BaseObserver<Response<BaseBean<ArrayList<QuestionCommentBean.Data.Children>>>>(activity,false) {

    override fun onHandleSuccess(response: Response<BaseBean<ArrayList<QuestionCommentBean.Data.Children>>>) {
        try {
            if (response.code() == 200) {
                if(response.body()!=null&&StatusCodeUtil.checkCode(response.body()!!.code?:0,
                        response.body()!!.msg?:"")){
                    // An empty list skips the adapter call and leaves the row unchanged.
                    if(response.body()!!.data?.isEmpty() != true){
                        activity.mAdapter.setItemData(position, response.body()!!.data!!)

                    }
                }
            } else {
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), response.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)))
            }
        }catch (e:Exception){
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable) {
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }


}
