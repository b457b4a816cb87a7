/*
 * Handles the reply that gives a thesis PDF path for ExamThesisActivity. On HTTP 200 with an
 * accepted body whose data is present, the path goes to downFile along with the name and exercise
 * given at construction. The loading dialog passed in is handed to BaseObserver. A non-200 reply
 * is toasted from its error body. An exception while handling is logged and then passed to
 * onHandleError, so the base error handling runs for it as well.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import android.util.Log
import retrofit2.Response

class ExamThesisActivityPathPdfObserver(
    private val activity: ExamThesisActivity,
    private val name: String,
    private val exercise: String,
    dialog: DialogLoadingFile
) : BaseObserver<Response<BaseBean<String>>>(activity, dialog) {

    override fun onHandleSuccess(response: Response<BaseBean<String>>?) {
        try {
            if (response != null && response.code() == 200) {
                val bean = response.body()
                if (bean != null) {
                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        bean.data?.let {
                            activity.downFile(it, name, exercise)
                        }
                    }
                }
            } else {
                val result = response?.errorBody()!!.bytes().toString(Charsets.UTF_8)
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), result))
            }
        } catch (e: java.lang.Exception) {
            Log.e("ExamThesisPathPdf", "Failed to handle path response", e)
            onHandleError(e)
        }
    }

    override fun onHandleError(t: Throwable?) {
        super.onHandleError(t)
    }
}
