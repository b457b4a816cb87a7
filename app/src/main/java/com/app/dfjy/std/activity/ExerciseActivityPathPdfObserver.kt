/*
 * Handles the PDF path reply for ExerciseActivity. The body is read as raw text and parsed into
 * PDFBean with the app's Gson. The outer code and msg must first pass StatusCodeUtil.checkCode,
 * and then the inner data.code decides what happens. With "10002" and a non-empty url, the url
 * goes to OssConts.changeUrl, whose result reaches the activity through PathPdfUrlListener along
 * with the name and exercise. Any other inner code shows data.msg.
 */
package com.app.dfjy.std.activity

import android.text.TextUtils

import com.app.dfjy.std.bean.OssConts
import com.app.dfjy.std.bean.PDFBean
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper

import okhttp3.ResponseBody

import retrofit2.Response

class ExerciseActivityPathPdfObserver(private val activity: ExerciseActivity, private val name: String?, private val exercise: String?, dialog: DialogLoadingFile) : BaseObserver<Response<ResponseBody>>(activity, dialog) {

    override fun onHandleSuccess(response: Response<ResponseBody>?) {
        try {
            if (response != null && response.code() == 200) {
                if (response.body() == null) return
                // OkHttp's string() consumes the body, so it is read once into result and parsed
                // from there.
                val result = response.body()!!.string()
                val bean = GsonUtil.buildGson().fromJson<PDFBean>(result, PDFBean::class.java)
                if (bean != null && StatusCodeUtil.checkCode(bean.code?:0, bean.msg?:"")) {
                    if (bean.data?.code.equals("10002")) {
                        if (!TextUtils.isEmpty(bean.data?.url)) {
                            val mUrl =bean.data?.url?:""
                            LogHelper.d("mUrl=$mUrl")
                            OssConts.getInstance().changeUrl("dfwl-qw-object", mUrl, PathPdfUrlListener(activity, name, exercise))
                        }
                    } else {
                        ToastHelper.show(bean.data?.msg ?: "")
                    }
                }
            } else {
                ToastHelper.show(StatusCodeUtil.errorToast(response!!, response.errorBody()!!.bytes().toString(charset("UTF-8"))))
            }
        } catch (e: Exception) {
            LogHelper.d("pathPdf response failed: ${e.message}")
            // A failure while parsing or handling ends in onHandleError, the same path that a
            // network error takes.
            onHandleError(e)
        }

    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
    }

}
