package com.app.dfjy.std.activity

import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean

import kotlin.text.Charsets

import retrofit2.Response

/**
 * Handles the PDF generation reply. data holds the file URL, which is passed to downFile.
 */
class ExamThesisReportActivityPathPdfObserver(
    private val activity: ExamThesisReportActivity, val name: String, val exercise: String, val dialog: DialogLoadingFile
) : BaseObserver<Response<BaseBean<String>>>(activity, dialog) {
    override fun onHandleSuccess(value: Response<BaseBean<String>>?) {
        try{
            // A non-200 reply toasts the error body, decoded as UTF-8, and stops.
            if (value!!.code() != 200) {
                val mErrorString = value.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)
                ToastHelper.show(StatusCodeUtil.errorToast(value.code(), mErrorString))
                return
            }
            val mResponse = value.body()
            if (mResponse != null) {
                val mCode = mResponse.code ?: 0
                if (StatusCodeUtil.checkCode(
                        mCode, mResponse.msg
                            ?: ""
                    )
                ) {
                    val mDate = mResponse.data
                    // A null URL is ignored, and no download starts.
                    if (mDate != null) {
                        activity.downFile(mDate, name, exercise)
                    }
                }
            }
        }catch (e:Exception){
            // 异常时不做处理
        }
    }

    override fun onHandleError(value: Throwable?) {
        super.onHandleError(value)
    }
}
