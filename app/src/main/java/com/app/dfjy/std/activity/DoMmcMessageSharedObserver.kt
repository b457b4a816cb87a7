/*
 * Handles the response of a share-count request for QuestionsDetailActivity: on HTTP 200, with a
 * body that passes StatusCodeUtil.checkCode, it writes the returned shareNum into the tvNum4 text
 * view. Other status codes show a toast built from the code and the UTF-8 error body, and
 * exceptions from the handler or the transport go to StatusCodeUtil.
 */
package com.app.dfjy.std.activity

import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ComentNumBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response
import kotlin.text.Charsets

class DoMmcMessageSharedObserver(val activity: QuestionsDetailActivity) : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(activity,false) {

    override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
        try {
            if (response.code() == 200) {
                if(response.body()!=null&&StatusCodeUtil.checkCode(response.body()!!.code?:0,
                        response.body()!!.msg?:"")){
                    response.body()?.let {
                        // A null or empty shareNum leaves the view showing whatever count it
                        // already had.
                        if (it.data?.shareNum != null && it.data?.shareNum!!.isNotEmpty()) {
                            activity.findViewById<TextView>(R.id.tvNum4).text = it.data?.shareNum
                        }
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
