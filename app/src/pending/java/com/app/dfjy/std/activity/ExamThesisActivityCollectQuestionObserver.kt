package com.app.dfjy.std.activity

import android.widget.ImageView
import com.app.dfjy.std.R
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import retrofit2.Response

class ExamThesisActivityCollectQuestionObserver(
    private val activity: ExamThesisActivity
) : BaseObserver<Response<BaseSuccessBean>>(activity, null) {

    override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
        try {
            if (response != null && response.code() == 200) {
                val bean = response.body()
                if (bean != null) {
                    // On a passing check the collect flag becomes "1" and ivFavor is selected;
                    // ExamThesisActivityCancelCollectQuestionObserver sets "0", so both must agree on these values.
                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        ToastHelper.show(activity.getString(R.string.collect_success))
                        activity.mIsCollect = "1"
                        activity.findViewById<ImageView?>(R.id.ivFavor)?.isSelected = true
                    }
                }
            } else {
                val result = response?.errorBody()!!.bytes().toString(Charsets.UTF_8)
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), result))
            }
        } catch (e: IOException) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(t: Throwable?) {
        super.onHandleError(t)
        t?.let { StatusCodeUtil.handleErrorException(it) }
    }
}
