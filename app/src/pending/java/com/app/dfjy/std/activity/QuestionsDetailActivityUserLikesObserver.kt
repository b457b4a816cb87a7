package com.app.dfjy.std.activity

import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ComentNumBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

/**收藏观察着*/
class QuestionsDetailActivityUserLikesObserver(var activity: QuestionsDetailActivity) : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(activity,false) {
    /**
     * Acts only on HTTP 200 with a body whose code passes checkCode. A missing code or msg is
     * passed as 0 and "".
     */
    override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
        try {
            if (response.code() == 200) {
                response.body()?.also {
                    if (StatusCodeUtil.checkCode(it.code?:0,it.msg?:"")){
                        // "1" marks the liked state. The icon switches even when no count comes
                        // back.
                        activity.mLikes = "1"
                        activity.findViewById<TextView>(R.id.tvNum).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_log_collect_p, 0, 0, 0)
                        // A null or empty likesNum leaves the shown count as it was.
                        if (!it.data?.likesNum.isNullOrEmpty()){
                            activity.findViewById<TextView>(R.id.tvNum).text = it.data?.likesNum
                        }
                    }
                }
            } else {
                val responseStr = String(response.errorBody()!!.bytes())
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), responseStr))
            }
        } catch (ex: Exception) {
            StatusCodeUtil.errorException(ex)
        }
    }

    override fun onHandleError(e:Throwable){
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }
}
