/*
 * Collects a name and an ID number, checks them, and submits them as a real-name authentication
 * request. Checks run in a fixed order: name present, ID present, ID format, then the agreement
 * checkbox. Only the first failure is shown before returning. A JSON map goes to doUserAuth, and
 * HttpConnect drives the call into the anonymous BaseObserver. Success needs both HTTP 200 and a
 * body status accepted by StatusCodeUtil, and only then does the screen close. Other HTTP codes
 * show a toast built from the error body, and thrown errors go to StatusCodeUtil handlers.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.ToastUtil
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseSuccessBean
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_authentication.*
import java.io.IOException
import retrofit2.Response

class AuthenticationActivity : BaseNetWorkActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, AuthenticationActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authentication)
        // Every tap reruns the full validation and sends a new request.
        click(btn_unregister) {
            saveAuthentication()
        }
    }

    fun saveAuthentication() {
        val name = modify_pwd_old.etText
        // Each check returns right after its toast. With both fields empty, only the name prompt
        // appears.
        if (name.isEmpty()) return ToastHelper.show("请输入您的姓名")
        val idCard = modify_pwd_sure.etText
        if (idCard.isEmpty()) return ToastHelper.show("请输入身份证号码")
        // A non-empty ID that fails this format check stops the submission.
        val isNum = DateUtil.IdentityCardVerification(modify_pwd_sure.etText)
        if (!isNum) return ToastHelper.show("请输入正确的身份证号码")
        val isChecked = check_read.isChecked
        if (!isChecked) return ToastUtil.centerShow(this, "未阅读并同意《示例应用用户实名认证协议》")
        val map = JSONObject()
        // Values are read again from the views instead of reusing name and idCard.
        map["userName"] = modify_pwd_old.etText
        map["idCard"] = modify_pwd_sure.etText
        val httpHasReturnObservable: Observable<Response<BaseSuccessBean>> =
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doUserAuth(map)
        HttpConnect.networkRequest(httpHasReturnObservable, object : BaseObserver<Response<BaseSuccessBean>>(
            this@AuthenticationActivity,
            false
        ) {
            override fun onHandleSuccess(baseResultBean: Response<BaseSuccessBean>?) {
                try {
                    if (baseResultBean != null && baseResultBean.code() == 200) {
                        baseResultBean.body()?.let {
                            val statusCode = it.code
                            val message = it.msg
                            // Null body fields fall back to 0 and "" before the status check. The
                            // screen closes only when checkCode returns true.
                            if (StatusCodeUtil.checkCode(statusCode ?: 0, message ?: "")) {
                                ToastHelper.show("实名认证成功")
                                finish()
                            }
                        }
                    } else {
                        // The raw error body is decoded as UTF-8 and passed with the HTTP code to
                        // errorToast.
                        val string = baseResultBean!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(baseResultBean.code(), string))
                    }
                } catch (e: IOException) {
                    // Catches failures from reading the error body.
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                if (e != null) {
                    // Null throwables reach only the base handler.
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        })
    }

}
