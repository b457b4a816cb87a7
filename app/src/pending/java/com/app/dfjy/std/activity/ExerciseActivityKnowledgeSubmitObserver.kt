package com.app.dfjy.std.activity

import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import retrofit2.Response

/**
 * Asks the activity for the knowledge report only on HTTP 200 with a body whose code passes
 * checkCode. Any other HTTP code shows the error body as a toast.
 */
class ExerciseActivityKnowledgeSubmitObserver(activity: ExerciseActivity) : BaseObserver<Response<BaseSuccessBean>>(activity, null) {
    private val activity:ExerciseActivity = activity

    override fun onHandleSuccess(bean: Response<BaseSuccessBean>?) {
        try {
            if (bean != null && bean.code() == 200) {
                if (bean.body() != null) {
                    val mRes: BaseSuccessBean = bean.body()!!
                    // A missing code or msg is passed as 0 or an empty string, never as null.
                    if (StatusCodeUtil.checkCode(mRes.code ?: 0, mRes.msg ?: "")) {
                        activity?.getKnowledgeReport()
                    }
                }
            } else {
                val jsonObject = String(bean?.errorBody()!!.bytes())
                ToastHelper.show(StatusCodeUtil.errorToast(bean?.code()!!, jsonObject))
            }
        } catch (e: IOException) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        if (e != null) {
            StatusCodeUtil.handleErrorException(e)
        }
    }

}
