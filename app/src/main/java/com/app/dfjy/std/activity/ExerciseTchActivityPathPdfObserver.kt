/*
 * Handles the reply to a PDF export request. The raw body is read as a string and parsed with Gson
 * into PDFBean, not by a typed converter. Two codes are checked: the outer one with checkCode, and
 * the inner data.code. When that inner code is "10002" and a url is present, OssConts converts the
 * url and reports to an ExerciseTchActivityPathPdfUrlListener, which starts the download using
 * name and exercise. The loading dialog is given to BaseObserver.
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

class ExerciseTchActivityPathPdfObserver(
    private val activity: ExerciseTchActivity,
        private val name: String,
        private val exercise: String,
        private val dialog: DialogLoadingFile,
) : BaseObserver<Response<ResponseBody>>(activity, dialog) {

    override fun onHandleSuccess(response: Response<ResponseBody>?) {
        try {
            if (response != null && response.code() == 200) {
                val body = response.body()
                body?.let {
                    // An OkHttp ResponseBody can only be consumed once, so the text is read a
                    // single time here and then parsed.
                    val json = body.string()
                    val pdfBean = GsonUtil.buildGson().fromJson(json, PDFBean::class.java)
                    pdfBean?.let {
                        if (StatusCodeUtil.checkCode(pdfBean.code ?: 0, pdfBean.msg ?: "")) {
                            // Only the inner code "10002" leads on to a download, and with that
                            // code an empty url does nothing. Any other inner code shows data.msg,
                            // or an empty text when msg is null.
                            if (pdfBean?.data?.code == "10002") {
                                if (!TextUtils.isEmpty(pdfBean?.data?.url)) {
                                    val mUrl = pdfBean?.data?.url ?: ""
                                    LogHelper.d("mUrl=$mUrl")
                                    OssConts.getInstance().changeUrl(
                                            "dfwl-qw-object",
                                            mUrl,
                                            ExerciseTchActivityPathPdfUrlListener(activity, name, exercise))
                                }
                            } else {
                                ToastHelper.show(pdfBean?.data?.msg ?: "")
                            }
                        }
                    }
                }
            } else {
                val errorResponse = response!!.errorBody()!!.bytes()
                // Here the whole Response is passed to errorToast, whereas the other observers
                // pass only its status code.
                ToastHelper.show(StatusCodeUtil.errorToast(response, String(errorResponse)))
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    /**
     * This observer does only the base error handling and does not call
     * StatusCodeUtil.handleErrorException.
     */
    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
    }

}
