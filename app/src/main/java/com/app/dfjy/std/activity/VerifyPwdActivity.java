/*
 * Runs a phone-and-SMS-code login screen that also offers one-key login through
 * PhoneNumberAuthHelper and third-party login through ThirdLoginFactory. Getting a code follows a
 * set chain: the phone is validated, the slider puzzle dialog is shown, its result is sent with
 * the SMS request, and only a server success starts the resend countdown. Logging in also follows
 * a chain: the checkbox and both fields are validated, checkCaptcha checks the code with the
 * server, and verifyLogin then asks LoginVerifyCodePresenter to log in. The presenter reports back
 * through the LoginVerifyCodeView callbacks, such as loginSuccess. The countdown fields
 * isFinishTime and remainingMillis are shared between the timer, onPause and onResume so a
 * countdown survives the screen being paused.
 */
package com.app.dfjy.std.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.dfjy.std.Presenter.login.LoginVerifyCodePresenter;
import com.app.dfjy.std.R;
import com.app.dfjy.std.apiurl.LoginApi;
import com.app.dfjy.std.bean.EmptyBean;
import com.app.dfjy.std.bean.PaySucBean;
import com.app.dfjy.std.bean.QQAccessTokenResult;
import com.app.dfjy.std.dialog.BlockPuzzleDialog;
import com.app.dfjy.std.event.LoginEvent;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.request.SmsCaptchaRequest;
import com.app.dfjy.std.request.SmsCheckingCaptchaRequest;
import com.app.dfjy.std.share.OnThirdLoginListener;
import com.app.dfjy.std.share.ThirdLoginFactory;
import com.app.dfjy.std.utils.GsonUtil;
import com.app.dfjy.std.utils.ImmersionBarUtils;
import com.app.dfjy.std.utils.KeyboardUtils;
import com.app.dfjy.std.utils.LogHelper;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.app.dfjy.std.utils.ToastUtil;
import com.app.dfjy.std.utils.VerifyHelper;
import com.app.dfjy.std.utils.onekeyconfig.BaseUIConfig;
import com.app.dfjy.std.utils.onekeyconfig.CustomXmlConfig;
import com.app.dfjy.std.views.login.LoginVerifyCodeView;
import com.example.verificationcodedemo.model.BaseBean;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * 验证码登录
 */
public class VerifyPwdActivity extends BaseNetWorkActivity implements LoginVerifyCodeView, OnThirdLoginListener {

    /**
     * Intent extra read in onCreate into mIsNoPermission, which chooses the post-login route in
     * loginSuccess.
     */
    private static final String KEY_IS_NO_PERMISSION = "isNoPermission";
    @BindView(R.id.img_et_phonenum_clear)
    ImageView mImgEtPhonenumClear;
    @BindView(R.id.login_et_phonenum)
    EditText loginEtPhonenum;
    @BindView(R.id.login_get_verifypwd)
    TextView tvVerifyPwd;
    @BindView(R.id.btn_login)
    TextView tvLogin;
    @BindView(R.id.img_get_verifypwd_clear)
    ImageView mImgGetVerifypwdClear;
    @BindView(R.id.login_et_verifypassword)
    EditText loginEtVerifyPassword;
    @BindView(2131296525)
    AppCompatCheckBox mCheckRead;
    /**
     * Set true by every timer tick and false by onFinish, so it stays false before the first tick
     * and after a countdown ends; onResume reads it to decide whether to resume.
     */
    private boolean isFinishTime;
    /**
     * Kept so that showBlockDialog can dismiss a puzzle that is still showing before it opens a
     * new one.
     */
    private BlockPuzzleDialog dialog;
    /**
     * Created in initUI and detached in onDestroy; every login request goes through it.
     */
    private LoginVerifyCodePresenter loginVerifyCodePresenter;
    CountDownTimer countDownTimer;
    /**
     * 60,000 ms, the full countdown started after a successful SMS request.
     */
    private static final long TIME_LENGTH_MILLISECONDS = 1000 * 60;
    /**
     * Last value from onTick, so after a pause the countdown restarts from here instead of from
     * the full minute.
     */
    private long remainingMillis = TIME_LENGTH_MILLISECONDS;
    private boolean mIsNoPermission;
    /**
     * Replaced in onCreate by the "phone" extra, which is absent when the two-argument start is
     * used; initUI prefills only a non-empty value.
     */
    private String mPhone = "";

    /**
     * Starts the screen with no phone prefill.
     */
    public static void start(Context context, boolean isNoPermission) {
        Intent intent = new Intent(context, VerifyPwdActivity.class);
        intent.putExtra(KEY_IS_NO_PERMISSION, isNoPermission);
        context.startActivity(intent);
    }
    /**
     * Starts the screen with the phone field prefilled from the "phone" extra.
     */
    public static void start(Context context, boolean isNoPermission, String phone) {
        Intent intent = new Intent(context, VerifyPwdActivity.class);
        intent.putExtra(KEY_IS_NO_PERMISSION, isNoPermission);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_pwd);
        ImmersionBarUtils.setNoBarBlack(this);
        mIsNoPermission = getIntent().getBooleanExtra(KEY_IS_NO_PERMISSION, false);
        mPhone=getIntent().getStringExtra("phone");
        // Binding must come before initUI, which attaches watchers to the bound views and uses
        // mPhone read just above.
        ButterKnife.bind(this);
        initUI();
        // The one-key helper and mUIConfig are created here when SPUtil.isFirstSplash() is false.
        // Otherwise they are created on the first one-key login.
        if (!SPUtil.isFirstSplash()) {
            LogHelper.d("阿里一键登录");
            initOneKeySDK("YOUR_AUTH_SDK_INFO");
            initUIConfig();
        }

    }

    /**
     * Both watchers apply the same rule to both fields, so the button state is right whichever
     * field changed. For example, phone "13800000000" with a code of "   " trims the code to
     * empty, so login is grey and disabled.
     */
    protected void initUI() {
        loginVerifyCodePresenter = new LoginVerifyCodePresenter(this);
        loginEtPhonenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields are read again here, not only the changed one, because the enable
                // rule needs both.
                String phone = loginEtPhonenum.getText().toString().trim();
                String verifyCode = loginEtVerifyPassword.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    mImgEtPhonenumClear.setVisibility(View.GONE);
                } else {
                    mImgEtPhonenumClear.setVisibility(View.VISIBLE);
                }
                // Login is enabled only when both trimmed fields are non-empty; the background
                // drawable is switched with it.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)) {
                    Drawable drawableFalse = getResources().getDrawable(R.drawable.bg_r24_gray_cccccc);
                    tvLogin.setBackground(drawableFalse);
                    tvLogin.setEnabled(false);

                } else {
                    Drawable drawableTrue = getResources().getDrawable(R.drawable.bg_r24_topic);
                    tvLogin.setBackground(drawableTrue);
                    tvLogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loginEtVerifyPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = loginEtPhonenum.getText().toString().trim();
                String verifyCode = loginEtVerifyPassword.getText().toString().trim();
                // This watcher toggles only the code field's clear icon; the phone watcher handles
                // the other one.
                if (TextUtils.isEmpty(verifyCode)) {
                    mImgGetVerifypwdClear.setVisibility(View.GONE);
                } else {
                    mImgGetVerifypwdClear.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)) {
                    Drawable drawableFalse = getResources().getDrawable(R.drawable.bg_r24_gray_cccccc);
                    tvLogin.setBackground(drawableFalse);
                    tvLogin.setEnabled(false);

                } else {
                    Drawable drawableTrue = getResources().getDrawable(R.drawable.bg_r24_topic);
                    tvLogin.setBackground(drawableTrue);
                    tvLogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // setText fires the phone watcher, so the clear icon appears, but login stays disabled
        // while the code is empty.
        if (!TextUtils.isEmpty(mPhone)) {
            loginEtPhonenum.setText(mPhone);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        // Detaches the view from the presenter when the screen is destroyed.
        loginVerifyCodePresenter.detachView();

    }
    /**
     * Only the login, one-key, QQ and WeChat entries check the agreement checkbox first; clearing,
     * the two agreement pages, password login and getting a code do not.
     */
    @OnClick({R.id.img_et_phonenum_clear, R.id.tv_user_login, R.id.login_get_verifypwd, R.id.btn_login, R.id.img_get_verifypwd_clear, R.id.tv_one_key_login, R.id.tv_privacy, R.id.img_qq_login, R.id.img_weixin_login, R.id.tv_user_agreement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_et_phonenum_clear:
                loginEtPhonenum.setText("");
                break;
            case R.id.img_get_verifypwd_clear:
                loginEtVerifyPassword.setText("");
                break;
            case R.id.tv_user_agreement:
                // The page opens only if a URL is stored; with an empty value the tap does
                // nothing.
                String userAgreement = SPUtil.getUserAgreement();
                if (!TextUtils.isEmpty(userAgreement)) {
                    WebActivity.start(this, userAgreement, false,"用户协议");

                }
                break;
            case R.id.btn_login://登录
                if (!mCheckRead.isChecked()) {
                    ToastHelper.show("未阅读并同意用户协议与隐私协议");
                    return;
                }

                // Phone and code are checked before any request, and a toast shows the first
                // failure.
                if (verifyEligibility()) {
                    checkCaptcha();
                }
                break;
            case R.id.login_get_verifypwd:
                // The SMS request is not sent from here; it is sent from the puzzle callback in
                // showBlockDialog once the slider is solved.
                if (veriPhone()) {
                    showBlockDialog();
                }
                break;
            case R.id.tv_privacy:
                String privacyAgreement = SPUtil.getPrivacyAgreement();
                if (!TextUtils.isEmpty(privacyAgreement)) {
                    WebActivity.start(this, privacyAgreement, false,"隐私政策");

                }

                break;
            case R.id.tv_user_login:
                //密码登录
                pwdLogin();
                break;
            case R.id.tv_one_key_login:
                if (!mCheckRead.isChecked()) {
                    ToastHelper.show("未阅读并同意用户协议与隐私协议");
                    return;
                }
                oneKeyLogin();
                break;
            case R.id.img_qq_login:
                if (!mCheckRead.isChecked()) {
                    ToastHelper.show("未阅读并同意用户协议与隐私协议");
                    return;
                }
                //qq登录
                startLoginQQ();
                break;
            case R.id.img_weixin_login:
                if (!mCheckRead.isChecked()) {
                    ToastHelper.show("未阅读并同意用户协议与隐私协议");
                    return;
                }
                startLoginWx();
                break;

            default:
                break;

        }
    }

    private void pwdLogin() {
        // Passes the untrimmed phone text to the password screen and closes this one.
        LoginActivity.starter(this, mIsNoPermission, loginEtPhonenum.getText().toString());
        finish();    }

    /**
     * 微信登录
     */
    private void startLoginWx() {
        // Sets the "useCode" flag, which only the WeChat path writes; the QQ path does not.
        SPUtil.putBoolean("useCode", true);

        ThirdLoginFactory.LoginBuilder loginBuilder = new ThirdLoginFactory.LoginBuilder(this);
        loginBuilder.setOnThirdLoginListener(this);
        // The result comes back through onThirdLoginSuccess, where platform 10 is parsed as a
        // SendAuth.Resp.
        loginBuilder.setPlatform(10);
        ThirdLoginFactory.Companion.getInstance().preformLogin(loginBuilder);

    }

    /**
     * qq登录
     */

    private void startLoginQQ() {
        ThirdLoginFactory.LoginBuilder loginBuilder = new ThirdLoginFactory.LoginBuilder(this);
        // Platform 20 results are parsed as QQAccessTokenResult in onThirdLoginSuccess;
        // onActivityResult also forwards data to the factory.
        loginBuilder.setPlatform(20);
        loginBuilder.setOnThirdLoginListener(this);
        ThirdLoginFactory.Companion.getInstance().preformLogin(loginBuilder);
    }

    /**
     * 校验短信验证码，通过后登录
     */
    private void checkCaptcha() {
        // Verifies the code with action "login". Only if HTTP status is 200 and
        // StatusCodeUtil.checkCode accepts the body does a second request go out, through
        // verifyLogin. Any other status shows the error body in a toast. A 200 with a null body
        // does nothing.
        KeyboardUtils.hideKeyboard(tvLogin);
        String phoneNum = loginEtPhonenum.getText().toString().trim();
        String code = loginEtVerifyPassword.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.centerShow(this, "验证码不能为空");
            return;
        }
        SmsCheckingCaptchaRequest request = new SmsCheckingCaptchaRequest();
        request.setMobile(phoneNum);
        request.setCode(code);
        request.setAction("login");


        HttpConnect.networkRequest(RetrofitFactory.getServices(LoginApi.class).smsChecking(request),
                new BaseObserver<Response<BaseBean<EmptyBean>>>(this, null) {
                    @Override
                    protected void onHandleSuccess(Response<BaseBean<EmptyBean>> body) {
                        try {
                            if (body.code() == 200) {
                                BaseBean<EmptyBean> result = body.body();
                                if (result != null && StatusCodeUtil.checkCode(result.getCode(), result.getMsg())) {

                                    verifyLogin();
                                }
                            } else {
                                // Reading the error body can throw IOException, which the catch
                                // below passes to StatusCodeUtil.errorException.
                                String errorBody = new String(body.errorBody().bytes());
                                ToastHelper.show(StatusCodeUtil.errorToast(body.code(), errorBody));
                            }
                        } catch (IOException e) {
                            StatusCodeUtil.errorException(e);
                        }
                    }

                });

    }

    /**
     * 滑块校验通过后获取短信验证码
     */

    private void getVerifypwd(String captchaCode) {
        // captchaCode is the value the slider puzzle returns. The request carries resource "app"
        // and action "login".
        KeyboardUtils.hideKeyboard(tvLogin);
        String mPhoneNum = loginEtPhonenum.getText().toString().trim();
        if (TextUtils.isEmpty(mPhoneNum)) {
            ToastUtil.centerShow(this, "手机号不能为空！");
            return;
        }
        SmsCaptchaRequest smsCaptchaRequest = new SmsCaptchaRequest();
        smsCaptchaRequest.setMobile(mPhoneNum);
        smsCaptchaRequest.setResource("app");
        smsCaptchaRequest.setAction("login");
        smsCaptchaRequest.setCaptchaCode(captchaCode);
        HttpConnect.networkRequest(RetrofitFactory.getServices(LoginApi.class).captchaAction(smsCaptchaRequest),
                new BaseObserver<Response<BaseBean<EmptyBean>>>(this, null) {
                    @Override
                    protected void onHandleSuccess(Response<BaseBean<EmptyBean>> body) {
                        try {
                            if (body.code() == 200) {
                                BaseBean<EmptyBean> result = body.body();
                                if (result != null && StatusCodeUtil.checkCode(result.getCode(), result.getMsg())) {

                                    // The countdown starts only after the server accepts, so a
                                    // failed request leaves the button enabled for a retry.
                                    createTimer(TIME_LENGTH_MILLISECONDS);

                                }
                            } else {
                                String errorBody = new String(body.errorBody().bytes());
                                ToastHelper.show(StatusCodeUtil.errorToast(body.code(), errorBody));
                            }
                        } catch (IOException e) {
                            StatusCodeUtil.errorException(e);
                        }
                    }

                });
    }

    private void createTimer(long timerTime) {
        // Cancelling first means only one timer ever updates the label, even when onResume or a
        // new request calls this while one is running.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        tvVerifyPwd.setEnabled(false);
        // It ticks every 50 ms and shows millisUntilFinished / 1000 + 1 seconds. For example,
        // 59,950 ms shows 59 + 1 = "60S" and 950 ms shows "1S". The label never reads "0S",
        // because onFinish replaces it with the button text.
        countDownTimer = new CountDownTimer(timerTime, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Set on each tick instead of at start, so a timer paused before its first tick is
                // not resumed.
                isFinishTime = true;
                remainingMillis = millisUntilFinished;
                long time = millisUntilFinished / 1000 + 1;
                tvVerifyPwd.setText(time + "S");
            }

            @Override
            public void onFinish() {
                isFinishTime = false;
                tvVerifyPwd.setEnabled(true);
                tvVerifyPwd.setText("获取验证码");


            }
        };
        countDownTimer.start();
    }


    /**
     * 验证码登录
     */

    private void loginPhone(String mPhone, String mCode) {

        // The phone text is parsed into a long before it reaches the presenter.
        loginVerifyCodePresenter.loginCaptcha(Long.parseLong(mPhone), mCode);
    }

    /**
     * 微信登录
     */

    private void loginWx(String code) {
        loginVerifyCodePresenter.loginWx(code);
    }

    //qq登录
    private void loginQQ(String token) {
        loginVerifyCodePresenter.loginQQ(token);

    }

    /**
     * 用输入的手机号和验证码登录
     */
    private void verifyLogin() {
        // Reads both fields again when the server check succeeds, untrimmed, and does not reuse
        // the values checkCaptcha sent.
        loginPhone(loginEtPhonenum.getText().toString(), loginEtVerifyPassword.getText().toString());
    }


    public Boolean verifyEligibility() {
        // && stops at the first failure, so a bad phone gives one toast and the code is not
        // checked.
        return veriPhone() && veriCode();
    }

    private boolean veriPhone() {
        // Uses untrimmed text; empty input and a bad format get separate toasts, and the format
        // check is VerifyHelper.checkMobileNumber1.
        String phone = loginEtPhonenum.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.centerShow(this, "手机号不能为空");
        } else if (!VerifyHelper.checkMobileNumber1(phone)) {
            ToastUtil.centerShow(this, "手机格式不符合");
        } else {
            return true;
        }
        return false;
    }

    private Boolean veriCode() {
        // Same pattern as veriPhone, with the format check done by
        // VerifyHelper.checkVerifyPassWord.
        String code = loginEtVerifyPassword.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.centerShow(this, "验证码不能为空");
        } else if (!VerifyHelper.checkVerifyPassWord(code)) {
            ToastUtil.centerShow(this, "验证码格式不符");
        } else {
            return true;
        }
        return false;
    }

    /************************************************************一键登录******************************************************************/
    private static final String TAG = VerifyPwdActivity.class.getSimpleName();
    /**
     * First created in initOneKeySDK, then fetched again with the application context in
     * oneKeyLogin before each authorisation page.
     */
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    /**
     * Null until initUIConfig runs; oneKeyLogin treats null as a sign that the one-key SDK is not
     * set up yet.
     */
    private CustomXmlConfig mUIConfig;
    private TokenResultListener mTokenResultListener;

    /**
     * 初始化秘钥相关消息
     *
     * @param authSdkInfo 秘钥
     */
    private void initOneKeySDK(String authSdkInfo) {
        //获取一键登录实例
        mTokenResultListener = new TokenResultListener() {
            // On "600001" it only logs. On "600000" it passes the token to getResultWithToken,
            // which sends it to the presenter's loginOneKey. Any parse error is printed and
            // ignored.
            @Override
            public void onTokenSuccess(String s) {
                try {
                    TokenRet ret = TokenRet.fromJson(s);
                    if ("600001".equals(ret.getCode())) {
                        Log.i(TAG, "唤起授权页成功：" + s);
                    }
                    if ("600000".equals(ret.getCode())) {
                        Log.i(TAG, "获取token成功");
                        getResultWithToken(ret.getToken());

                        // Only the "600000" branch detaches the listener; the "600001" branch
                        // leaves it attached.
                        mPhoneNumberAuthHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onTokenFailed(String s) {
                try {
                    TokenRet ret = TokenRet.fromJson(s);
                    if ("700000".equals(ret.getCode())) {
                        mPhoneNumberAuthHelper.quitLoginPage();

                    } else {
                        ToastHelper.show("一键登录失败,请切换到其他登录方式");

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                // Runs on every failure, even when parsing threw.
                mPhoneNumberAuthHelper.setAuthListener(null);
            }


        };
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenResultListener);

        //打开调试日志
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        // Key info is set here, before oneKeyLogin can request a token.
        mPhoneNumberAuthHelper.setAuthSDKInfo(authSdkInfo);


    }

    //启动授权页
    private void oneKeyLogin() {
        // Setup happens here if onCreate skipped it. Both setups create the listener, helper and
        // mUIConfig together, so a non-null mUIConfig means the listener below is set.
        if (mUIConfig == null) {
            initOneKeySDK("YOUR_AUTH_SDK_INFO");
            initUIConfig();
        }
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(getApplicationContext(), mTokenResultListener);
        mPhoneNumberAuthHelper.checkEnvAvailable();//检测终端网络环境
        mUIConfig.configAuthPage();
        // 5000 is passed as the token request timeout; the result arrives in mTokenResultListener.
        getLoginToken(5000);
    }

    /**
     * Needs mPhoneNumberAuthHelper, so it must run after initOneKeySDK. Every custom button on the
     * authorisation page closes the page first; "to verify" only closes it, which leaves the user
     * on this screen.
     */
    private void initUIConfig() {

        //设置自定义属性
        mUIConfig = (CustomXmlConfig) BaseUIConfig.init(6, this, mPhoneNumberAuthHelper);
        mUIConfig.setListener(new CustomXmlConfig.CustomViewClickListener() {
            @Override
            public void oneKeyToVerify() {
                quitLoginPage();

            }

            @Override
            public void oneKeyToPwd() {
                quitLoginPage();

                // pwdLogin already calls finish on this activity before the finish below runs.
                pwdLogin();
                VerifyPwdActivity.this.finish();
            }

            @Override
            public void oneKeyToQQ() {
                quitLoginPage();

                startLoginQQ();
            }

            @Override
            public void oneKeyToWeixin() {
                quitLoginPage();

                startLoginWx();
            }
        });
    }

    /**
     * 请求一键登录token
     */
    public void getLoginToken(int timeout) {
        // Asks the SDK for a login token; the outcome arrives in onTokenSuccess or onTokenFailed.
        mPhoneNumberAuthHelper.getLoginToken(this, timeout);
    }

    public void getResultWithToken(String token) {
        // Sends the one-key token to the presenter, the same way the SMS, WeChat and QQ paths send
        // their results.
        loginVerifyCodePresenter.loginOneKey(token);
    }


    @Override
    public void quitLoginPage() {
        // Closes the one-key authorisation page; initUIConfig's buttons and the "700000" failure
        // branch both close it.
        mPhoneNumberAuthHelper.quitLoginPage();//关闭授权页
    }


    @Override
    public void loginSuccess(String data) {
        // Without an agent account, login continues to AccountTypeActivity. With one, a caller
        // that opened this screen for lack of permission is only told to refresh through EventBus.
        // Otherwise, a user flag of "1" leads to SetPasswordActivity and anything else to
        // MainActivity.
        if (TextUtils.isEmpty(SPUtil.getAgentAccount())) {
            if (mIsNoPermission) {
                AccountTypeActivity.starter(this, true, false);
            } else {
                AccountTypeActivity.starter(this);
            }
        } else {
            if (mIsNoPermission) {
                EventBus.getDefault().post("meupdatedata");
            } else {
                EventBus.getDefault().post(new LoginEvent(1));
                String id = SPUtil.getUserNewFlag();
                if (id.equals("1")) {
                    SetPasswordActivity.open(this);
                } else {
                    MainActivity.start(this, false);
                }
            }
        }
        finish();
    }


    private void showBlockDialog() {
        // A puzzle still showing from an earlier tap is dismissed so that only one callback can
        // trigger an SMS request.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new BlockPuzzleDialog(this);
        dialog.setMOnResultsListener(new BlockPuzzleDialog.OnResultsListener() {
            @Override
            public void onResultsClick(String value) {
                LogHelper.d("校验回调-" + value);
                getVerifypwd(value);

            }
        });
        dialog.show();
    }

    /**
     * The view callbacks below do nothing here, so onDestroy's hideLoading call has no effect.
     */
    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showNoNetwork() {

    }

    @Override
    public void getFailure() {

    }


    @Override
    public android.content.Context getContext() {
        // The activity serves as the Context the view interface asks for.
        return this;
    }

    @Override
    public void wxBindPhone(String opend) {
        // Opens the bind-phone screen with 1; qqBindPhone below uses 2. onEvent handles the result
        // when a PaySucBean named "第三方绑定成功" arrives.
        BindPhoneActivity.startResult(this, opend, 1);

    }

    @Override
    public void qqBindPhone(String opend) {
        BindPhoneActivity.startResult(this, opend, 2);

    }

    @Override
    public void showToast(String content) {
        // Null or empty messages are dropped without a toast.
        if (!TextUtils.isEmpty(content)) {
            ToastUtil.centerShow(this, content);

        }
    }

    @Override
    protected void onPause() {
        // Stops ticks while the screen is hidden. cancel does not run onFinish, so remainingMillis
        // and isFinishTime keep their last values.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Also covers the first resume, since isFinishTime starts false. For example, pausing at
        // 42,300 ms left restarts a 42,300 ms timer, and its first tick shows "43S".
        if (!isFinishTime) {
            tvVerifyPwd.setEnabled(true);
            tvVerifyPwd.setText("获取验证码");

        } else {
            // cancel() in onPause does not call onFinish, so isFinishTime is still true here and
            // the countdown goes on from the time that was left.
            createTimer(remainingMillis);
        }
    }

    @Override
    public void onThirdLoginSuccess(int platform, String data) {
        // data is JSON. A null parse result is ignored with no message, while an empty code or
        // token shows a toast. Platforms other than 10 and 20 are ignored.
        if (platform == 10) {
            SendAuth.Resp resp = GsonUtil.buildGson().fromJson(data, SendAuth.Resp.class);
            if (resp != null) {
                String code = resp.code;
                if (!TextUtils.isEmpty(code)) {
                    loginWx(code);
                } else {
                    ToastHelper.show("获取微信code失败");
                }
            }
        } else if (platform == 20) {
            QQAccessTokenResult qqAccessTokenResult = GsonUtil.buildGson().fromJson(data, QQAccessTokenResult.class);

            if (qqAccessTokenResult != null) {
                String access_token = qqAccessTokenResult.getAccess_token();
                if (!TextUtils.isEmpty(access_token)) {
                    loginQQ(access_token);

                } else {
                    ToastHelper.show("获取QQToken失败");

                }
            }
        }
    }

    /**
     * Cancellation and errors from third-party login are not reported to the user.
     */
    @Override
    public void onCancel(int platform, String status) {

    }

    @Override
    public void onError(int platform, String msg) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 11101 is forwarded. An intent that is null or has no extras is dropped
        // before ThirdLoginFactory sees it.
        if (requestCode == 11101) {
            if (data == null) {
                return;
            }
            Bundle extras = data.getExtras();
            if (extras == null) {
                return;
            }
            ThirdLoginFactory.Companion.getInstance().performQQLoginResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaySucBean event) {
        //事件处理
        if (event.getName().equals("第三方绑定成功")) {
            loginSuccess("暂时没用到，如果有需要就从bindPhone那边把bean转成string");
        }
    }

/******************************************************退出程序********************************************************/

    //退出程序
    private long exitTime = 0;   // 双击退出使用

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so super never handles it and the screen only closes
        // through exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出程序
     */
    public void exit() {
        // Two presses within 2000 ms leave the app. For example, a first press at time t shows the
        // toast and sets exitTime to t; a second press at t + 1500 gives 1500 ≤ 2000, so finish
        // and System.exit(0) run; a press at t + 2500 shows the toast again and resets exitTime.
        // Because exitTime starts at 0, the first press always shows the toast.
        if ((System.currentTimeMillis() - exitTime) > 2000L) {
            ToastHelper.show("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else { //真正退出

            finish();
            System.exit(0);
        }
    }
}
