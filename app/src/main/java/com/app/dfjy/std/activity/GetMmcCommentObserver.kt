/*
 * Receives one page of comments and drives the paging of QuestionsDetailActivity. The activity's
 * mPage decides whether the records replace the list or are appended, and mPage moves forward only
 * after a non-empty page arrives. Other status codes produce a toast from the error body, and
 * exceptions go to StatusCodeUtil.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.QuestionCommentBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response
import kotlin.text.Charsets

class GetMmcCommentObserver(val activity: QuestionsDetailActivity) : BaseObserver<Response<BaseBean<QuestionCommentBean.Data>>>(activity,false) {

    override fun onHandleSuccess(response: Response<BaseBean<QuestionCommentBean.Data>>) {
        try {
            if (response.code() == 200) {
                if(response.body()!=null&&StatusCodeUtil.checkCode(response.body()!!.code?:0,
                        response.body()!!.msg?:"")){
                    // An empty page means there is nothing more to load
                    if (response.body()?.data?.records?.isEmpty() != true) {
                        // Page 1 is a fresh load, so setData replaces any earlier records instead
                        // of stacking on them.
                        if (activity.mPage == 1) {
                            activity.setData(response.body()?.data?.records!!)

                        } else {
                            activity.addData(response.body()?.data?.records!!)
                        }
                        // Because mPage is only incremented here, an empty or failed page leaves
                        // it as it was, and the next request asks for the same page again.
                        activity.mPage++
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
