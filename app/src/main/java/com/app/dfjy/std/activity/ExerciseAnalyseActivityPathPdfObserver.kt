/*
 * Handles the reply to a PDF link request from ExerciseAnalyseActivity and starts the download.
 * The raw body is read as a string and parsed with Gson into PDFBean. Once the outer code passes
 * StatusCodeUtil.checkCode, an inner data code of "10002" with a non-empty url sends that url
 * through OssConts.changeUrl. Its success callback then calls activity.downFile with the name and
 * exercise given at construction. Any other inner code shows the inner message instead. The
 * loading dialog is handed to the base observer.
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

class ExerciseAnalyseActivityPathPdfObserver : BaseObserver<Response<ResponseBody>> {
    private var activity: ExerciseAnalyseActivity
    private var name: String
    private var exercise: String


    constructor(activity: ExerciseAnalyseActivity, name: String, exercise: String, dialog: DialogLoadingFile):super(activity, dialog){
        this.activity = activity
        this.name = name
        this.exercise = exercise
    }

    override fun onHandleSuccess(t: Response<ResponseBody>?) {
        try {
            if (t != null && t.code() == 200) {
                // A 200 reply with no body ends the method with no toast.
                if (t.body() == null) return
                val body = t.body()
                // string() consumes the body, so it is read once and the text is kept in json.
                val json = body!!.string()
                // Gson's fromJson returns null for an empty string, and the data != null check
                // below then stops the method.
                val data = GsonUtil.buildGson().fromJson(json, PDFBean::class.java)
                if (data != null && StatusCodeUtil.checkCode(
                        data.code ?: 0,
                        data.msg ?: ""
                    )
                ) {

                    // The nullable equals is false when data or its code is null. That case falls
                    // to the toast branch, which shows an empty text when data is null.
                    if (data.data?.code.equals("10002")) {
                        if (!TextUtils.isEmpty(data.data?.url)) {
                            var mUrl = ""
                            mUrl = data.data?.url ?: ""
                            LogHelper.d("mUrl=$mUrl")
                            // Resolve the stored object path to a downloadable URL
                            OssConts.getInstance().changeUrl(
                                "dfwl-qw-object",
                                mUrl,
                                object : OssConts.getUrlListener {
                                    override fun success(url: String) {
                                        LogHelper.d("url=$url")

                                        activity.downFile(url,name, exercise)
                                    }

                                    override fun failure() {

                                    }

                                })
                        }
                    } else {
                        ToastHelper.show(if (data.data == null) "" else data.data!!.msg ?: "")
                    }
                }
            } else {
                // For non-200 responses the error body text feeds the toast. Any exception in this
                // method is logged and passed to the error handler.
                val error = t!!.errorBody()!!.bytes()
                // Here errorToast receives the whole Response, not just its code as in the collect
                // observers.
                ToastHelper.show(StatusCodeUtil.errorToast(t, String(error)))
            }
        } catch (e: Exception) {
            LogHelper.d("pdf link response failed: ${e.message}")
            onHandleError(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        // Only delegates to BaseObserver's handling.
        super.onHandleError(e)
    }

}
