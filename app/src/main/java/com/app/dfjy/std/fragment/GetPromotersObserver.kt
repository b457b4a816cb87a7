/*
 * Decides from a server reply whether CourseNewFragment keeps its promotion row. A 200 body is
 * parsed twice with Gson: first into a StringDataBean envelope, which must pass
 * StatusCodeUtil.checkCode, then its data string into PromotersDataBean. If banner_course is "1",
 * the fragment may be asked for getDoApplyMsg; any other value hides rl_extend and clears
 * mShowExtend. Non-200 replies toast the error body, and any exception during parsing goes to
 * StatusCodeUtil.errorException.
 */
package com.app.dfjy.std.fragment

import android.content.Context
import android.view.View
import android.widget.RelativeLayout

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.PromotersDataBean
import com.app.dfjy.std.bean.StringDataBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper

import kotlin.text.Charsets

import okhttp3.ResponseBody

import retrofit2.Response

internal class GetPromotersObserver(private var isShow : Boolean,private var fragment: CourseNewFragment?,context: Context?) : BaseObserver<Response<ResponseBody>>(context, false) {
    override fun onHandleSuccess(response: Response<ResponseBody>?) {
        try{
            if(response!!.code()== 200){
                response?.body() ?: return
                val strBean = GsonUtil.buildGson().fromJson( response.body()!!.string(),StringDataBean::class.java)
                if(strBean != null && StatusCodeUtil.checkCode(strBean!!.code,strBean!!.msg ) &&  strBean!!.data != null){
                    val dataBean = GsonUtil.buildGson().fromJson(strBean!!.data,PromotersDataBean::class.java)
                    // The elvis operator binds tighter than ==, so a null bean or null
                    // banner_course compares "" with "1" and takes the hiding branch.
                    if(dataBean?.banner_course ?: "" == "1"){
                        // The follow-up request is made only when isShow is false, so both
                        // arguments passed are false.
                        if(!isShow)
                            fragment?.getDoApplyMsg(isShow,false)
                    }else{
                        fragment?.view?.findViewById<RelativeLayout>(R.id.rl_extend)?.visibility = View.GONE
                        fragment?.mShowExtend = false
                    }
                }
            }else{
                ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(),response.errorBody()!!.bytes().toString(Charsets.UTF_8)))
            }
        }catch (e : Exception){
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable) {
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }


}
