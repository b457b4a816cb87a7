/*
 * Turns the PDF link reply for ExerciseAnalyseTchActivity into a download. The body string is
 * parsed with Gson into PDFBean. A null bean or a code rejected by StatusCodeUtil.checkCode
 * returns early. An inner code of "10002" with a non-empty url goes through OssConts.changeUrl to
 * activity.downFile, using the name and exercise given at construction. Any other inner code shows
 * the inner msg, or an empty toast when msg is null.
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
import kotlin.text.Charsets
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Handles the reply of the PDF request. It downloads the file only when the payload carries a url,
 * and any exception inside is passed to onHandleError.
 */
class ExerciseAnalyseTchActivityPathPdfObserver(
    val activity: ExerciseAnalyseTchActivity,
    val name: String,
    val exercise: String,
    dialog: DialogLoadingFile
) : BaseObserver<Response<ResponseBody>>(
    activity,
    dialog
) {
    override fun onHandleSuccess(baseBean: Response<ResponseBody>?) {
        try {
            // A null reply returns without any toast.
            if (baseBean == null) return
            if(baseBean.code() == 200){
                // string() consumes the body. A null body returns early through the elvis
                // operator.
                val stringBuffer = baseBean.body()?.string() ?: return
                // fromJson returns null for an empty string, and the next check turns that into an
                // early return.
                val pdfBean = GsonUtil.buildGson().fromJson(stringBuffer, PDFBean::class.java)
                if (pdfBean == null || !StatusCodeUtil.checkCode(
                        pdfBean.code ?: 0,
                        pdfBean.msg ?: ""
                    )
                ) return
                // pdfBean is non-null past the early return, so the safe calls only guard data and
                // its fields. A null data falls to the else branch.
                if(pdfBean?.data?.code == "10002"){
                    if(!TextUtils.isEmpty(pdfBean?.data?.url)){
                        var mUrl = ""
                        pdfBean?.data?.url?.let {
                            mUrl = it
                        }
                        LogHelper.d("mUrl=$mUrl")
                        // The url is passed through OssConts.changeUrl first. downFile runs only
                        // in success, and failure shows a message.
                        OssConts.getInstance().changeUrl("dfwl-qw-object", mUrl, object : OssConts.getUrlListener{
                            override fun success(url: String) {
                                LogHelper.d("url=$url")
                                activity.downFile(url, name, exercise)
                            }

                            override fun failure() {
                                ToastHelper.show("下载失败")
                            }

                        })
                    }
                }else{
                    var mMsg = ""
                    pdfBean?.data?.msg?.let {
                        mMsg = it
                    }
                    ToastHelper.show(mMsg)
                }
            } else{
                // errorToast receives the whole Response plus the error body decoded as UTF-8. A
                // null error body throws here, and the catch routes it to onHandleError.
                ToastHelper.show(StatusCodeUtil.errorToast(baseBean, String(baseBean.errorBody()!!.bytes(), Charsets.UTF_8)))
            }
        } catch (e: Exception) {
            onHandleError(e)
        }
    }

    /**
     * Only forwards to BaseObserver.
     */
    override fun onHandleError(value: Throwable?) {
        super.onHandleError(value)
    }
}
