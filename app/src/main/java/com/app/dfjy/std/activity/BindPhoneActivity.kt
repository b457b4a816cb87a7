/*
 * Lets a user who signed in through a WeChat or QQ authorization attach a phone number and a
 * password, then stores the login session the server returns. Requesting an SMS code runs
 * veriPhone, then showBlockDialog. The slider result from that dialog goes to getVerifyCode, and a
 * successful send starts the countdown in createTimer. Submitting runs verifyEligibility, then
 * checkCaptcha on the server, and only on success BingPhone, which uses getBindService to pick the
 * QQ or WeChat request with the authorization code from the launching intent. The four text
 * watchers keep one rule: the submit button is enabled only while all four fields hold non-blank
 * text.
 */
package com.app.dfjy.std.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.LoginApi
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.EmptyBean
import com.app.dfjy.std.bean.PaySucBean
import com.app.dfjy.std.bean.ProfileBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.loginBean
import com.app.dfjy.std.dialog.BlockPuzzleDialog
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.BindingQQRequest
import com.app.dfjy.std.request.BindingWxRequest
import com.app.dfjy.std.request.SmsCaptchaRequest
import com.app.dfjy.std.request.SmsCheckingCaptchaRequest
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.KeyboardUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.NetWorkUtils
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.ToastUtil
import com.app.dfjy.std.utils.VerifyHelper
import com.example.verificationcodedemo.model.BaseBean

import io.reactivex.Observable

import java.io.IOException

import org.greenrobot.eventbus.EventBus

import retrofit2.Response

/**
 * Screen state lives in the view fields plus countDownTimer, mDialog and the lazily read mCode;
 * the lateinit views are usable only after onCreate has looked them up.
 */
class BindPhoneActivity : BaseNetWorkActivity(), View.OnClickListener {

    /**
     * Countdown length passed to createTimer after an SMS code is sent; 60000 ms makes the label
     * count from 60S down to 1S.
     */
    private val TIME_LENGTH_MILLISECONDS: Long = 60000 // 60秒
    /**
     * Kept so that createTimer can cancel a running countdown before starting another and
     * onDestroy can stop it; it is null before the first code is sent and after destroy.
     */
    var countDownTimer: CountDownTimer? = null

    lateinit var mEtPhone: EditText
    lateinit var mEtCode: EditText
    lateinit var mTvGetCode: TextView
    lateinit var mTvBind: TextView
    lateinit var mImgEtPhonenumClear: ImageView
    lateinit var mImgGetVerifypwdClear: ImageView
    lateinit var mImgEtSrtpwdClear: ImageView
    lateinit var mImgEtSrtpwdSureClear: ImageView
    lateinit var mImgEtPasswordCheck: ImageView
    lateinit var mImgEtPasswordSureCheck: ImageView
    lateinit var verifyEtPassword: EditText
    lateinit var verifyEtSurePassword: EditText

    /**
     *  是否正在倒计时
     */
    private var mIsFinishTime = false

    /**
     * 第三方授权码
     */
    private val mCode by lazy {
        // Read once, on first access, from the "code" extra set by startResult; it may be null
        // when that extra is absent, and getBindService sends it as accessToken for QQ or wxCode
        // otherwise.
        intent.getStringExtra("code")
    }

    /**
     * 滑块验证弹窗
     */
    private var mDialog: BlockPuzzleDialog? = null

    companion object {
        /**
         * getBindService compares bindType only with BIND_TYPE_QQ, so this value and every other
         * value, including the 0 default for a missing extra, take the WeChat request.
         */
        const val BIND_TYPE_WEIXIN = 1
        const val BIND_TYPE_QQ = 2

        const val RESULT_FROM_BIND_PHONE = 10

        /**
         * The context is cast to Activity, so any other Context throws ClassCastException; the
         * screen is opened with plain startActivity, and the bind outcome is reported through the
         * EventBus post in BingPhone.
         */
        @JvmStatic
        fun startResult(context: Context, code: String, bindType: Int) {
            (context as Activity).startActivity(
                Intent(context, BindPhoneActivity::class.java).putExtra("code", code)
                    .putExtra("bindType", bindType)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps this screen, which shows passwords and SMS codes, out of screenshots
        // and non-secure displays; it is set before setContentView.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_bind_phone)
        ImmersionBarUtils.setBarWhite(this)
        mEtPhone = findViewById(R.id.login_et_phonenum)
        mEtCode = findViewById(R.id.login_et_verifypassword)
        mTvGetCode = findViewById(R.id.login_get_verifypwd)
        verifyEtPassword = findViewById(R.id.login_et_setpwd)
        verifyEtSurePassword = findViewById(R.id.login_et_setpwd_sure)
        mTvBind = findViewById(R.id.btn_login)
        mImgEtPhonenumClear = findViewById(R.id.img_et_phonenum_clear)
        mImgGetVerifypwdClear = findViewById(R.id.img_get_verifypwd_clear)
        mImgEtSrtpwdClear = findViewById(R.id.img_et_setpwd_clear)
        mImgEtSrtpwdSureClear = findViewById(R.id.img_et_setpwd_sure_clear)
        mImgEtPasswordCheck = findViewById(R.id.img_et_password_check)
        mImgEtPasswordSureCheck = findViewById(R.id.img_et_password_sure_check)
        // All eight clickable views share this activity as their listener, and onClick dispatches
        // on the view id.
        mTvGetCode.setOnClickListener(this)
        mTvBind.setOnClickListener(this)
        mImgEtPhonenumClear.setOnClickListener(this)
        mImgGetVerifypwdClear.setOnClickListener(this)
        mImgEtSrtpwdClear.setOnClickListener(this)
        mImgEtSrtpwdSureClear.setOnClickListener(this)
        mImgEtPasswordCheck.setOnClickListener(this)
        mImgEtPasswordSureCheck.setOnClickListener(this)
        // Must come after the view lookups, because every watcher it installs reads all four
        // lateinit input fields.
        initUI()
    }

    /**
     * Cancelling here stops onTick and onFinish from writing to mTvGetCode after the activity is
     * gone.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    /**
     * Installs four text watchers that differ only in which field's clear icon and text size they
     * toggle; each one recomputes the submit button from all four fields, so editing any field can
     * enable or disable it.
     */
    @SuppressLint("SetTextI18n")
    private fun initUI() {
        mEtPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val textPhone = mEtPhone.text.toString().trim()
                val textCode = mEtCode.text.toString().trim()
                val textSetpwd = verifyEtPassword.text.toString().trim()
                val textSetpwdsure = verifyEtSurePassword.text.toString().trim()
                // An empty field shows its hint at 14sp with the clear icon hidden; any text
                // switches it to 18sp and shows the icon.
                if (TextUtils.isEmpty(textPhone)) {
                    mImgEtPhonenumClear.visibility = View.GONE
                    mEtPhone.textSize = 14f
                } else {
                    mImgEtPhonenumClear.visibility = View.VISIBLE
                    mEtPhone.textSize = 18f
                }
                // Values are trimmed first, so a field holding only spaces counts as empty; for
                // example, a filled phone, code and password with a blank confirmation leaves the
                // button grey and disabled.
                if (TextUtils.isEmpty(textPhone) || TextUtils.isEmpty(textCode) || TextUtils.isEmpty(
                        textSetpwd
                    ) || TextUtils.isEmpty(textSetpwdsure)
                ) {
                    val bg: Drawable =
                        resources.getDrawable(R.drawable.bg_r24_gray_cccccc)
                    mTvBind.background = bg
                    mTvBind.isEnabled = false
                } else {
                    val bg: Drawable = resources.getDrawable(R.drawable.bg_r24_topic)
                    mTvBind.background = bg
                    mTvBind.isEnabled = true
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        // Same rule as the phone watcher, but it toggles the code field's clear icon and size.
        mEtCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val textPhone = mEtPhone.text.toString().trim()
                val textCode = mEtCode.text.toString().trim()
                val textSetpwd = verifyEtPassword.text.toString().trim()
                val textSetpwdsure = verifyEtSurePassword.text.toString().trim()
                if (TextUtils.isEmpty(textCode)) {
                    mImgGetVerifypwdClear.visibility = View.GONE
                    mEtCode.textSize = 14f
                } else {
                    mImgGetVerifypwdClear.visibility = View.VISIBLE
                    mEtCode.textSize = 18f
                }
                if (TextUtils.isEmpty(textPhone) || TextUtils.isEmpty(textCode) || TextUtils.isEmpty(
                        textSetpwd
                    ) || TextUtils.isEmpty(textSetpwdsure)
                ) {
                    val bg: Drawable =
                        resources.getDrawable(R.drawable.bg_r24_gray_cccccc)
                    mTvBind.background = bg
                    mTvBind.isEnabled = false
                } else {
                    val bg: Drawable = resources.getDrawable(R.drawable.bg_r24_topic)
                    mTvBind.background = bg
                    mTvBind.isEnabled = true
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // Same rule again for the password field, with its own clear icon.
        verifyEtPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val textPhone = mEtPhone.text.toString().trim()
                val textCode = mEtCode.text.toString().trim()
                val textSetPwd = verifyEtPassword.text.toString().trim()
                val textSetPwdSure = verifyEtSurePassword.text.toString().trim()
                if (TextUtils.isEmpty(textSetPwd)) {
                    mImgEtSrtpwdClear.visibility = View.GONE
                    verifyEtPassword.textSize = 14f
                } else {
                    mImgEtSrtpwdClear.visibility = View.VISIBLE
                    verifyEtPassword.textSize = 18f
                }
                if (TextUtils.isEmpty(textPhone) || TextUtils.isEmpty(textCode) || TextUtils.isEmpty(
                        textSetPwd
                    ) || TextUtils.isEmpty(textSetPwdSure)
                ) {
                    val bg: Drawable =
                        resources.getDrawable(R.drawable.bg_r24_gray_cccccc)
                    mTvBind.background = bg
                    mTvBind.isEnabled = false
                } else {
                    val bg: Drawable = resources.getDrawable(R.drawable.bg_r24_topic)
                    mTvBind.background = bg
                    mTvBind.isEnabled = true
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Same rule for the confirmation field; all four watchers must stay in step if the
        // enabling condition changes.
        verifyEtSurePassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val textPhone = mEtPhone.text.toString().trim()
                val textCode = mEtCode.text.toString().trim()
                val textSetPwd = verifyEtPassword.text.toString().trim()
                val textSetPwdSure = verifyEtSurePassword.text.toString().trim()
                if (TextUtils.isEmpty(textSetPwdSure)) {
                    mImgEtSrtpwdSureClear.visibility = View.GONE
                    verifyEtSurePassword.textSize = 14f
                } else {
                    mImgEtSrtpwdSureClear.visibility = View.VISIBLE
                    verifyEtSurePassword.textSize = 18f
                }
                if (TextUtils.isEmpty(textPhone) || TextUtils.isEmpty(textCode) || TextUtils.isEmpty(
                        textSetPwd
                    ) || TextUtils.isEmpty(textSetPwdSure)
                ) {
                    val bg: Drawable =
                        resources.getDrawable(R.drawable.bg_r24_gray_cccccc)
                    mTvBind.background = bg
                    mTvBind.isEnabled = false
                } else {
                    val bg: Drawable = resources.getDrawable(R.drawable.bg_r24_topic)
                    mTvBind.background = bg
                    mTvBind.isEnabled = true
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })


    }

    override fun onClick(v: View) {
        when (v.id) {
            // Local checks run first, so the server is contacted only when the phone, the code and
            // both passwords pass.
            R.id.btn_login -> {
                if (verifyEligibility()) {
                    checkCaptcha()
                }
            }
            // The slider dialog opens only for a well-formed number, and the SMS request is sent
            // later from the dialog's callback.
            R.id.login_get_verifypwd -> {
                if (veriPhone()) {
                    showBlockDialog()
                }
            }
            // setText("") fires the field's watcher, which hides the clear icon and disables the
            // submit button.
            R.id.img_et_phonenum_clear -> mEtPhone.setText("")
            R.id.img_get_verifypwd_clear -> mEtCode.setText("")
            R.id.img_et_setpwd_clear -> verifyEtPassword.setText("")
            R.id.img_et_setpwd_sure_clear -> verifyEtSurePassword.setText("")
            R.id.img_et_password_check -> {
                // The masked state is exactly TYPE_CLASS_TEXT or TYPE_TEXT_VARIATION_PASSWORD; any
                // other input type, including the visible one set below, counts as shown and
                // switches back to masked with the off icon.
                if (verifyEtPassword.inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT) {
                    verifyEtPassword.inputType =
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    mImgEtPasswordCheck.setImageResource(R.mipmap.ic_pwd_on)
                } else {
                    verifyEtPassword.inputType =
                        InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                    mImgEtPasswordCheck.setImageResource(R.mipmap.ic_pwd_off)
                }
                // Moves the cursor to the end after the input type change, so further typing
                // appends.
                verifyEtPassword.setSelection(verifyEtPassword.text.toString().length)
            }
            R.id.img_et_password_sure_check -> {
                if (verifyEtSurePassword.inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT) {
                    verifyEtSurePassword.inputType =
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    mImgEtPasswordSureCheck.setImageResource(R.mipmap.ic_pwd_on)
                } else {
                    verifyEtSurePassword.inputType =
                        InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                    mImgEtPasswordSureCheck.setImageResource(R.mipmap.ic_pwd_off)
                }
                verifyEtSurePassword.setSelection(verifyEtSurePassword.text.toString().length)
            }
        }
    }


    /**
     * 获取验证码
     */
    private fun getVerifyCode(captchaCode: String) {
        // Called only with the captcha string from the slider dialog; the keyboard is hidden
        // before the request goes out.
        KeyboardUtils.hideKeyboard(mTvBind)
        val textPhone = mEtPhone.text.toString().trim()
        if (TextUtils.isEmpty(textPhone)) {
            ToastUtil.centerShow(this, "手机号不能为空！")
        } else {
            val request = SmsCaptchaRequest().apply {
                mobile = textPhone
                resource = "app"
            }
            // The request carries the fixed action login and resource app, and captchaCode holds
            // the slider result.
            request.action = "login"
            request.captchaCode = captchaCode
            HttpConnect.networkRequest(RetrofitFactory.getServices(LoginApi::class.java)
                .captchaAction(request), object :
                BaseObserver<Response<BaseBean<EmptyBean>>>(this, null) {
                override fun onHandleSuccess(t: Response<BaseBean<EmptyBean>>) {
                    try {
                        // HTTP 200 with a body that passes StatusCodeUtil.checkCode starts the
                        // countdown, and a null body does nothing. Any other HTTP code has its
                        // error body read as UTF-8 and turned into a toast, and an IOException
                        // while reading goes to errorException.
                        if (t.code() == 200) {
                            t.body()?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg)) {
                                    createTimer(TIME_LENGTH_MILLISECONDS)
                                }
                            }
                        } else {
                            val errorText = String(t.errorBody()!!.bytes(), Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(), errorText))
                        }
                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }
            })
        }
    }

    /**
     * 验证验证码、手机、密码资质
     */
    fun verifyEligibility(): Boolean {
        // Short-circuits in order, so only the first failing check shows its toast.
        return veriPhone() && veriCode() && veriPwd()
    }

    /**
     * An empty number and a number that VerifyHelper.checkMobileNumber1 rejects each get their own
     * toast; the text is checked as typed, without trimming.
     */
    private fun veriPhone() : Boolean {
        val textPhone = mEtPhone.text.toString()
        if (TextUtils.isEmpty(textPhone)) {
            ToastUtil.centerShow(this, "手机号不能为空")
            return false
        }
        if (!VerifyHelper.checkMobileNumber1(textPhone)) {
            ToastUtil.centerShow(this, "手机格式不符合")
            return false
        }
        return true
    }

    /**
     * The same two-step check for the SMS code, using VerifyHelper.checkVerifyPassWord on the
     * untrimmed text.
     */
    private fun veriCode() : Boolean {
        val textCode = mEtCode.text.toString()
        if (TextUtils.isEmpty(textCode)) {
            ToastUtil.centerShow(this, "验证码不能为空")
            return false
        }
        if (!VerifyHelper.checkVerifyPassWord(textCode)) {
            ToastUtil.centerShow(this, "验证码格式不符")
            return false
        }
        return true
    }

    /**
     * Both values are trimmed, must be non-empty, must each be 6 to 20 characters inclusive, and
     * must be equal. For example, 12345 gets the length toast, while abc123 with abc124 passes the
     * length check and gets the mismatch toast.
     */
    private fun veriPwd() : Boolean {
        val textPwd = verifyEtPassword.text.toString().trim()
        val textPwdSure = verifyEtSurePassword.text.toString().trim()
        if (TextUtils.isEmpty(textPwd) || TextUtils.isEmpty(textPwdSure)) {
            ToastHelper.show("密码不能为空")
            return false
        }else if (textPwd.length >= 6 && textPwd.length <= 20 && textPwdSure.length >= 6 && textPwdSure.length <= 20) {
            if (textPwd == textPwdSure) {
                return true
            }else {
                ToastHelper.show("输入有误，密码和确认密码不一致！")
            }
        }else {
            ToastHelper.show("请输入6-20位密码")
        }
        return false
    }

    /**
     * 验证码验证
     */
    private fun checkCaptcha() {
        // Reached after verifyEligibility; the code goes to smsChecking with the same login action
        // used when it was requested, and BingPhone runs only when the server accepts it.
        KeyboardUtils.hideKeyboard(mTvBind)
        val textPhone = mEtPhone.text.toString().trim()
        val textCode = mEtCode.text.toString().trim()
        if (TextUtils.isEmpty(textCode)) {
            ToastUtil.centerShow(this, "验证码不能为空")
        } else {
            val request = SmsCheckingCaptchaRequest().apply {
                mobile = textPhone
                code = textCode
                action = "login"
            }
            HttpConnect.networkRequest(RetrofitFactory.getServices(LoginApi::class.java)
                .smsChecking(request), object :
                BaseObserver<Response<BaseBean<EmptyBean>>>(this, null) {
                override fun onHandleSuccess(t: Response<BaseBean<EmptyBean>>) {
                    try {
                        if (t.code() == 200) {
                            t.body()?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg)) {
                                    BingPhone()
                                }
                            }
                        } else {
                            val errorText = String(t.errorBody()!!.bytes(), Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(), errorText))
                        }
                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }
            })
        }
    }

    /**
     * 验证码倒计时
     */
    private fun createTimer(milliseconds: Long) {
        // Cancelling an earlier timer first keeps two countdowns from writing to one label; the
        // get-code button stays disabled until onFinish.
        countDownTimer?.cancel()
        mTvGetCode.isEnabled = false
        // Ticks every 50 ms and shows whole seconds plus one, so 59950 ms left shows 60S and 400
        // ms left shows 1S; the label never reads 0S before onFinish restores it.
        countDownTimer = object : CountDownTimer(milliseconds, 50) {
            override fun onTick(millisUnitFinished: Long) {
                // Set true on each tick and false in onFinish, so it is true only while a
                // countdown runs.
                mIsFinishTime = true
                mTvGetCode.text = (millisUnitFinished / 1000 + 1).toString() + "S"
            }

            override fun onFinish() {
                mIsFinishTime = false
                mTvGetCode.isEnabled = true
                mTvGetCode.text = "获取验证码"
            }
        }
        countDownTimer?.start()
    }

    /**
     * 滑块验证弹窗
     */
    private fun showBlockDialog() {
        // A dialog that is still showing is dismissed before a new one replaces mDialog, so
        // repeated taps do not stack dialogs.
        if (mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
        mDialog = BlockPuzzleDialog(this)
        mDialog?.setMOnResultsListener(object : BlockPuzzleDialog.OnResultsListener {
            // Each slider result triggers one SMS request carrying that result.
            override fun onResultsClick(result: String) {
                LogHelper.d("校验回调-$result")
                getVerifyCode(result)
            }
        })
        mDialog?.show()
    }

    private fun BingPhone() {
        // A missing extra gives 0, which getBindService sends down the WeChat path.
        val bindType = intent.getIntExtra("bindType", 0)
        val textPhone = mEtPhone.text.toString().trim()
        val textCode = mEtCode.text.toString().trim()
        val textPasswrod = verifyEtPassword.text.toString().trim()
        // The password is not checked again here; veriPwd has already passed before checkCaptcha
        // leads to this call.
        if (textPhone.isEmpty() || textCode.isEmpty()) {
            val toast = Toast.makeText(this, "手机号或验证码不能为空", Toast.LENGTH_SHORT)
            toast.show()
            return
        }

        // When NetWorkUtils.getAPNType returns 0, the method stops with no request and no message.
        if (NetWorkUtils.getAPNType(BaseAPP.getInstance()) == 0) {
            return
        }

        val service = getBindService(bindType, textPhone, textCode, textPasswrod)
        HttpConnect.networkRequest(service, object :
            BaseObserver<Response<BaseBean<loginBean>>>(this, null) {
            override fun onHandleSuccess(t: Response<BaseBean<loginBean>>) {
                try {
                    if (t.code() == 200) {
                        t.body()?.let {
                            // The token and profile are saved only when data is present, but the
                            // factory reset, the success event and finish all run whenever
                            // checkCode passes.
                            if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg)) {
                                if (it.data != null) {
                                    SPUtil.putString("TOKEN", t.body()!!.data?.token)
                                    setUserInfo(t.body()!!.data?.userInfo)
                                }
                                RetrofitFactory.setInstanceNull()
                                // The outcome is posted as a PaySucBean on the default EventBus
                                // just before the activity closes.
                                EventBus.getDefault().post(PaySucBean("第三方绑定成功"))
                                this@BindPhoneActivity.finish()
                            }
                        }
                    }else{
                        val errorText = String(t.errorBody()!!.bytes(), Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(t.code(), errorText))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                    ToastHelper.show("绑定失败")
                }
            }

            // Request-level failures run the base handler first, then show the same bind-failed
            // toast and log the message.
            override fun onError(e: Throwable) {
                super.onError(e)
                ToastHelper.show("绑定失败")
                LogHelper.e("请求失败=", "=${e.message}")
            }
        })
    }

    /**
     * Copies the profile into the shared StudentsInfo instance and saves the user id, the admin
     * status and the assist code, storing empty strings for nulls; a null profile changes nothing.
     */
    private fun setUserInfo(userinfo: ProfileBean?) {
        userinfo?.let {
            val userDetail = StudentsInfo.getInstance()
            userDetail.userId = userinfo.userId
            userDetail.userName = userinfo.userName
            userDetail.sex = userinfo.sex
            userDetail.mobile = userinfo.mobile
            userDetail.nickName = userinfo.nickName
            userDetail.birth = userinfo.birth
            userDetail.regionName = userinfo.regionName
            userDetail.companyName = userinfo.companyName
            userDetail.postName = userinfo.postName
            userDetail.profilePicture = userinfo.profilePicture
            SPUtil.putUserId(userinfo.userId ?: "")
            SPUtil.putStatusAdmin(userinfo.getmStatus() ?: "")
            SPUtil.putUserAssistCode(userinfo.userAssistCode ?: "")
        }

    }

    /**
     * Both request variants send the phone, the code and the trimmed password, and differ only in
     * the field that carries mCode: accessToken for QQ, wxCode for every other bindType.
     */
    private fun getBindService(
        bindType: Int,
        textPhone: String,
        textCode: String,
        textPasswrod: String
    ): Observable<Response<BaseBean<loginBean>>> {
        return if (bindType == BIND_TYPE_QQ) {
            val request = BindingQQRequest().apply {
                mobile = textPhone
                code = textCode
                password = textPasswrod
                accessToken = mCode
            }
            RetrofitFactory.getServices(LoginApi::class.java).bindingQQ(request)
        } else {
            val request = BindingWxRequest().apply {
                mobile = textPhone
                code = textCode
                password = textPasswrod
                wxCode = mCode
            }
            RetrofitFactory.getServices(LoginApi::class.java).bindingWx(request)
        }
    }

}
