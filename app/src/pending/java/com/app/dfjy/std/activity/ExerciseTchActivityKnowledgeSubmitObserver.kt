package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

class ExerciseTchActivityKnowledgeSubmitObserver(private val activity: ExerciseTchActivity) : BaseObserver<Response<BaseSuccessBean>>(activity, null) {


    override  fun onHandleSuccess(response: Response<BaseSuccessBean>? ) {
        try {
            // Only HTTP 200 reads the body; any other status shows its error body as a toast
            // instead.
            if (response?.code() == 200) {
                response.body()?.let {
                    val code: Int = it.code ?: 0
                    val msg: String = it.msg ?: ""
                    // A missing code counts as 0; checkCode must pass before the subject list is
                    // notified and the report is refetched.
                    if (StatusCodeUtil.checkCode(code, msg)) {
                        EventBus.getDefault().post(SucNoteBean("SubjectFragment",activity.mSubjectId.toString()))
                        activity.getKnowledgeReport()
                    }
                }
            }else{
                // Reading the error body as UTF-8 can throw IOException, which the catch below
                // reports.
                ToastHelper.show(
                    StatusCodeUtil.errorToast(response!!.code(),response.errorBody()!!.bytes().toString(charset("utf-8"))))
            }
        } catch (e: IOException) {
            StatusCodeUtil.errorException(e);
        }
    }


    override  fun onHandleError(e: Throwable ?) {
        super.onHandleError(e)
        e?.let { StatusCodeUtil.handleErrorException(it) }
    }
}
