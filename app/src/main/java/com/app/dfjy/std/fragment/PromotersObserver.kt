/*
 * Parses a raw promoters response in two Gson passes: the body becomes a StringDataBean, and once
 * its code passes checkCode, its data string is parsed again into PromotersDataBean. When
 * banner_course is "1" and isShow is false, it calls the fragment's getDoApplyMsg with the stored
 * position. Other values only log. Non-200 codes show a toast from the error body.
 */
package com.app.dfjy.std.fragment

import android.content.Context
import com.app.dfjy.std.bean.PromotersDataBean
import com.app.dfjy.std.bean.StringDataBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import okhttp3.ResponseBody
import retrofit2.Response

class PromotersObserver(private val isShow: Boolean, private val fragment:CourseFragment, private val position:Int,context: Context) : BaseObserver<Response<ResponseBody?>?>(context, false) {

   override fun onHandleSuccess(response: Response<ResponseBody?>?) {
       try {
           if (response?.code() == 200) {
               if (response.body() != null) {
                   // The OkHttp body can be read only once, so the text is kept in this local.
                   val string = response.body()?.string()
                   val stringDataBean = GsonUtil.buildGson().fromJson(string, StringDataBean::class.java)
                   if (stringDataBean != null) {
                       if (StatusCodeUtil.checkCode(stringDataBean.code, stringDataBean.msg)) {
                           if (stringDataBean.data != null) {
                               val promotersDataBean = GsonUtil.buildGson().fromJson(stringDataBean.data, PromotersDataBean::class.java)
                               // Elvis binds tighter than ==, so a null bean or field compares ""
                               // with "1" and takes the log branch, as "0" would.
                               if (promotersDataBean?.banner_course?:"" == "1") {
                                   if (!isShow) {
                                       // isShow is always false on this path, so both boolean
                                       // arguments are false.
                                       fragment.getDoApplyMsg(isShow,false,position)
                                   }
                               }else{
                                   //关闭推广
                                   LogHelper.d("关闭推广")
                               }
                           }
                       }
                   }
               }
           } else {
               val string = String(response?.errorBody()!!.bytes())
               ToastHelper.show(StatusCodeUtil.errorToast(response.code(), string))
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
