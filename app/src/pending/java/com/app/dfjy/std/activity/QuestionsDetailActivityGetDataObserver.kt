package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.QuestionDetailBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response
import kotlin.text.Charsets

/**
 * isReply is passed unchanged to setDatailData.
 */
class QuestionsDetailActivityGetDataObserver(val activity: QuestionsDetailActivity,val isReply: Boolean) : BaseObserver<Response<BaseBean<QuestionDetailBean.Data>>>(activity, null) {

    override fun onHandleSuccess(response: Response<BaseBean<QuestionDetailBean.Data>>?) {
        // The refresh ends before parsing, so it stops even if handling throws; onHandleError also
        // ends it.
        activity.finishRefresh()
        try {
            if (response?.code() == 200) {
                if(response?.body()!=null&&StatusCodeUtil.checkCode(response.body()!!.code?:0,
                        response.body()!!.msg?:"")){
                    response.body()?.data?.let {
                        activity.setDatailData(it,isReply)
                    }
                }
            } else {
                // The error body can only be read once
                val errorText = response!!.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorText))
                // If the mapped error text equals this exact string, the activity is closed after
                // the toast.
                if (StatusCodeUtil.errorToast(response.code(), errorText)=="消息已关闭"){
                    activity.finish()
                }
            }
        }catch (e:Exception){
            StatusCodeUtil.errorException(e)
        }
    }
    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        activity.finishRefresh()
        e?.let { StatusCodeUtil.handleErrorException(it) }
    }

}
