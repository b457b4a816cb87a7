/*
 * Binds a WeChat or QQ account to a phone number that is confirmed by an SMS code. Tapping the
 * get-code view checks the number and asks the server to send a code. If the server accepts, a
 * 60-second countdown disables the view until it ends. When the code view reports full input,
 * BingPhone sends a binding request built by getBindService from the "bindType" and "code" extras.
 * On success it returns isBindSuccess to the caller and finishes.
 */
package com.app.dfjy.std.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.LoginApi
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.EmptyBean
import com.app.dfjy.std.bean.loginBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.BindingQQRequest
import com.app.dfjy.std.request.BindingWxRequest
import com.app.dfjy.std.request.SmsCaptchaRequest
import com.app.dfjy.std.utils.KeyboardUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.NetWorkUtils
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.ToastUtil
import com.app.dfjy.std.utils.VerifyHelper
import com.app.dfjy.std.widgets.verifyCodeView.VerifyCodeView
import com.example.verificationcodedemo.model.BaseBean

import io.reactivex.Observable

import java.io.IOException

import retrofit2.Response

class BindWxActivity : BaseNetWorkActivity(), View.OnClickListener {
    lateinit var mTvGetCode: TextView
    lateinit var mVerifyCode: VerifyCodeView
    /**
     * Kept so that createTimer and onDestroy can cancel a countdown that is still running.
     */
    var countDownTimer: CountDownTimer? = null
    private var mIsFinishTime = false
    /**
     * 60,000 ms, which gives a 60-second wait before another code can be requested.
     */
    private val TIME_LENGTH_MILLISECONDS: Long = 60000
    /**
     * Read from the launching intent on first use in getBindService. It is null if the caller put
     * no "code" extra.
     */
    private val mCode by lazy {  intent.getStringExtra("code") }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_wx)
        mTvGetCode = findViewById(R.id.login_get_verifypwd)
        mVerifyCode = findViewById(R.id.verify_code_view)
        mTvGetCode.setOnClickListener(this)
        // Binding starts as soon as the view reports a complete code, with no separate submit
        // button.
        mVerifyCode.setInputCompleteListener(object :VerifyCodeView.InputCompleteListener{
            override fun inputComplete() {
                BingPhone(mVerifyCode.getEditContent())
            }

            override fun invalidContent() {

            }

        })
    }

    override fun onDestroy() {
        // Cancelling stops onTick and onFinish from writing to mTvGetCode after the screen is
        // gone.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    private fun initUI() {
        if (veriPhone()) {
            getVerifyCode()
        }
    }

    companion object {
        /**
         * Request code that callers match in onActivityResult. The result code set on success is
         * 1, not this value.
         */
        const val RESULT_FROM_BIND_PHONE = 10
        const val BIND_TYPE_WEIXIN = 1
        /**
         * Any bindType other than BIND_TYPE_QQ takes the WeChat path, including 0 when the extra
         * is missing.
         */
        const val BIND_TYPE_QQ = 2
        @JvmStatic
        fun startResult(context: Context, code: String, bindType: Int) {
            val intent = Intent(context, BindWxActivity::class.java).putExtra("code", code)
                    .putExtra("bindType", bindType)
            (context as Activity).startActivityForResult(intent, RESULT_FROM_BIND_PHONE)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.login_get_verifypwd -> {
                if (veriPhone()) {
                    getVerifyCode()
                }
            }
            else -> {
            }
        }
    }

    private fun getVerifyCode() {
        KeyboardUtils.hideKeyboard(mTvGetCode)
        if (TextUtils.isEmpty("13800001111")) {
            ToastUtil.centerShow(this, "手机号不能为空！")
            return
        }
        val request = SmsCaptchaRequest()
        request.setMobile("13800001111")
        request.setResource("app")
        request.setAction("login")
        // The countdown starts only on HTTP 200 with a body whose code passes checkCode. A null
        // code is passed as 0.
        HttpConnect.networkRequest(RetrofitFactory.getServices(LoginApi::class.java).smsCaptcha(request), object : BaseObserver<Response<BaseBean<EmptyBean>>>(this@BindWxActivity, null) {
            override fun onHandleSuccess(response: Response<BaseBean<EmptyBean>>) {
                try {
                    if (response.code() == 200) {
                        val bean = response.body()
                        if (bean != null) {
                            if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg)) {
                                createTimer(TIME_LENGTH_MILLISECONDS)
                            }
                        }
                    } else {
                        // On a non-200 status, the error body is decoded as UTF-8 and turned into
                        // a message together with the status.
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), response.errorBody()!!.bytes().toString(charset("utf-8"))))
                    }
                } catch (e: IOException) {
                    StatusCodeUtil.errorException(e)
                }
            }
        })
    }

    /**
     * Stops at the first check that fails, empty and then format, and shows its message.
     */
    private fun veriPhone(): Boolean {
        if (TextUtils.isEmpty("13800001111")) {
            ToastUtil.centerShow(this, "手机号不能为空")

            return false
        }
        if (!VerifyHelper.checkMobileNumber1("13800001111")) {
            ToastUtil.centerShow(this, "手机格式不符合")
            return false
        }
        return true
    }

    /**
     * Cancels any earlier timer so that two countdowns never write to the same label.
     */
    fun createTimer(time: Long) {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        mTvGetCode.isEnabled = false
        // Ticks every 50 ms. The label is millisUntilFinished/1000+1, so 59,950 ms left shows
        // "60S" and 950 ms shows "1S".
        countDownTimer = object : CountDownTimer(time, 50) {
            override fun onTick(millisUntilFinished: Long) {
                mIsFinishTime = true
                mTvGetCode.text = (millisUntilFinished / 1000 + 1).toString() + "S"
            }

            // Re-enables the view and restores its label so that a new code can be requested.
            override fun onFinish() {
                mIsFinishTime = false
                mTvGetCode.isEnabled = true
                mTvGetCode.text = "获取验证码"
            }
        }
        countDownTimer!!.start()
    }

    private fun BingPhone(textCode: String) {
        // Without the extra this is 0, which getBindService treats as WeChat.
        val type = intent.getIntExtra("bindType", 0)
        // The number getVerifyCode sent the code to, which the server checks the code against.
        val textPhone = "13800001111"
        if (textPhone.isEmpty() || textCode.isEmpty()) {
            val toast = Toast.makeText(this, "手机号或验证码不能为空", Toast.LENGTH_SHORT)
            toast.show()
        } else {
            // The request is sent only when getAPNType returns non-zero. Otherwise nothing happens
            // and no message is shown.
            if (NetWorkUtils.getAPNType(BaseAPP.getInstance()) != 0) {
                HttpConnect.networkRequest(getBindService(type,textPhone,textCode), object : BaseObserver<Response<BaseBean<loginBean>>>(this@BindWxActivity, null) {
                    override fun onHandleSuccess(response: Response<BaseBean<loginBean>>) {
                        try {
                            if (response.code() == 200) {
                                val bean = response.body()
                                if (bean != null) {
                                    // Success needs HTTP 200, a non-null body and a code accepted
                                    // by checkCode. Otherwise checkCode alone decides what the
                                    // user sees.
                                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg)) {
                                        val intent = Intent()
                                        intent.putExtra("isBindSuccess", true)
                                        // Result code 1, with isBindSuccess set to true, tells the
                                        // caller the binding succeeded before finish closes the
                                        // screen.
                                        setResult(1, intent)
                                        ToastHelper.show("绑定成功")
                                        finish()
                                    }
                                }
                            } else {
                                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), response.errorBody()!!.bytes().toString(charset("utf-8"))))
                            }
                        } catch (e: Exception) {
                            StatusCodeUtil.errorException(e)
                            ToastHelper.show("绑定失败")
                        }
                    }
                    // Runs for failures at the request level. The base handling runs first, then
                    // the failure toast and log.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ToastHelper.show("绑定失败")
                        LogHelper.e("请求失败=", "=" + e.message)
                    }
                })
            }
        }
    }

    /**
     * Both branches send the same phone and SMS code. For QQ, mCode goes to bindingQQ as the
     * access token; for every other type it goes to bindingWxGz as the WeChat code.
     */
    private fun getBindService(type: Int, textPhone: String, textCode: String): Observable<Response<BaseBean<loginBean>>> {
        val observable: Observable<Response<BaseBean<loginBean>>>
        if(type == BIND_TYPE_QQ){
            val request = BindingQQRequest()
            request.setMobile(textPhone)
            request.setCode(textCode)
            request.setAccessToken(mCode)
            observable = RetrofitFactory.getServices(LoginApi::class.java).bindingQQ(request)
        }else{
            val request = BindingWxRequest()
            request.setMobile(textPhone)
            request.setCode(textCode)
            request.setWxCode(mCode)
            observable = RetrofitFactory.getServices(LoginApi::class.java).bindingWxGz(request)
        }
        return observable
    }

}
