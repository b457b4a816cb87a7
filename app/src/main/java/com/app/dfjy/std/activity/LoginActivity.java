/*
 * Runs the login screen. It offers four ways in: phone and password, one-tap carrier login through
 * PhoneNumberAuthHelper, WeChat and QQ through ThirdLoginFactory, and a hand-off to the
 * verification-code screen. Each path ends in a LoginPwdPresenter call, and the LoginPwdView
 * callbacks such as loginSuccess then route the user onward. The static isLogin flag carries state
 * between the two text watchers and verifyLogin. One-tap login needs sdkInit and then initUIConfig
 * to have run before oneKeyLogin or quitLoginPage touch the auth helper.
 */
package com.app.dfjy.std.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.dfjy.std.Presenter.login.LoginPwdPresenter;
import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.PaySucBean;
import com.app.dfjy.std.bean.QQAccessTokenResult;
import com.app.dfjy.std.event.LoginEvent;
import com.app.dfjy.std.share.OnThirdLoginListener;
import com.app.dfjy.std.share.ThirdLoginFactory;
import com.app.dfjy.std.utils.GsonUtil;
import com.app.dfjy.std.utils.ImmersionBarUtils;
import com.app.dfjy.std.utils.KeyboardUtils;
import com.app.dfjy.std.utils.LogHelper;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.app.dfjy.std.utils.ToastUtil;
import com.app.dfjy.std.utils.VerifyHelper;
import com.app.dfjy.std.utils.onekeyconfig.BaseUIConfig;
import com.app.dfjy.std.utils.onekeyconfig.CustomXmlConfig;
import com.app.dfjy.std.views.login.LoginPwdView;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 验证密码登录
 */
public class LoginActivity extends BaseNetWorkActivity implements LoginPwdView, OnThirdLoginListener {
    /**
     * Intent extra that onCreate reads into mIsNoPermission, defaulting to false when the extra is
     * absent, as with the one-argument starter.
     */
    private static final String KEY_IS_NO_PERMISSION = "isNoPermission";
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Set by both text watchers to true only while the trimmed phone and password are both
     * non-empty. verifyLogin reads it. Being static, it is shared by every instance of this
     * activity and keeps its last value after one is destroyed.
     */
    private static boolean isLogin = false;
    private LoginPwdPresenter loginPwdPresenter;
    @BindView(R.id.login_et_phonenum)
    EditText loginEtPhonenum;
    @BindView(R.id.login_et_password)
    EditText loginEtPassword;
    @BindView(R.id.btn_login)
    TextView tvLogin;

    @BindView(R.id.img_et_password_check)
    ImageView mImgEtPasswordCheck;
    @BindView(R.id.img_et_phonenum_clear)
    ImageView mImgEtPhonenumClear;
    @BindView(R.id.img_et_password_clear)
    ImageView mImgEtPasswordClear;
    @BindView(R.id.check_read)
    AppCompatCheckBox mCheckRead;

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always show the toast, because the current time minus 0 exceeds 2000.
     */
    private long exitTime = 0;
    private boolean mIsNoPermission;
    /**
     * Replaced in onCreate by the "phone" extra, which is null when absent. initUI guards with
     * TextUtils.isEmpty, which handles both null and "".
     */
    private String mPhone = "";

    public static void starter(Context context){
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public static void starter(Context context,boolean isNoPermission){
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(KEY_IS_NO_PERMISSION,isNoPermission);
        context.startActivity(intent);
    }
    /**
     * The phone passed here is written into the phone field by initUI.
     */
    public static void starter(Context context,boolean isNoPermission,String phone){
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(KEY_IS_NO_PERMISSION,isNoPermission);
        intent.putExtra("phone",phone);
        context.startActivity(intent);
    }

    /**
     * Created in sdkInit and fetched again in oneKeyLogin. Left null until one of those runs.
     */
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;

    private CustomXmlConfig mUIConfig;

    /**
     * Built once in sdkInit and handed to every PhoneNumberAuthHelper.getInstance call, so both
     * helper lookups report to the same callbacks.
     */
    private TokenResultListener mTokenResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays while
        // credentials are typed.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_login);
        ImmersionBarUtils.setNoBarBlack(this);
        mIsNoPermission = getIntent().getBooleanExtra(KEY_IS_NO_PERMISSION, false);
        mPhone = getIntent().getStringExtra("phone");

        // Must run before initUI, which dereferences the @BindView fields right away.
        ButterKnife.bind(this);
        initUI();
        loadData();

        // When this is skipped, mPhoneNumberAuthHelper, mTokenResultListener and mUIConfig stay
        // null until oneKeyLogin sets them up. oneKeyLogin and quitLoginPage use these fields.
        if (!SPUtil.isFirstSplash()) {
            LogHelper.d("阿里一键登录");
            sdkInit("YOUR_AUTH_SDK_INFO");
            // Runs after sdkInit because it passes mPhoneNumberAuthHelper into the UI config.
            initUIConfig();
        }

    }

    protected void loadData() {
        SPUtil.putString("mgs_imgurl", "");
        SPUtil.putAgentAccount("3");
    }

    protected void initUI() {
        loginPwdPresenter = new LoginPwdPresenter(this);

        loginEtPhonenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields are trimmed, so whitespace-only input counts as empty. For example,
                // a phone number plus a password of "   " gives a gray button and isLogin false.
                String etPhone = loginEtPhonenum.getText().toString().trim();
                String etPsw = loginEtPassword.getText().toString().trim();
                if (TextUtils.isEmpty(etPhone)) {
                    mImgEtPhonenumClear.setVisibility(View.GONE);
                    loginEtPhonenum.setTextSize(14);
                } else {
                    mImgEtPhonenumClear.setVisibility(View.VISIBLE);
                    loginEtPhonenum.setTextSize(18);
                }
                if (!TextUtils.isEmpty(etPhone) && !TextUtils.isEmpty(etPsw)) {
                    Drawable drawable = getResources().getDrawable(R.drawable.bg_r24_topic);
                    tvLogin.setBackground(drawable);
                    isLogin = true;
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.bg_r24_gray_cccccc);
                    tvLogin.setBackground(drawable);
                    isLogin = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Mirrors the phone watcher, but toggles the password clear icon and text size. The button
        // state always depends on both fields, whichever one changed.
        loginEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String etPhone = loginEtPhonenum.getText().toString().trim();
                String etPsw = loginEtPassword.getText().toString().trim();
                if (TextUtils.isEmpty(etPsw)) {
                    mImgEtPasswordClear.setVisibility(View.GONE);
                    loginEtPassword.setTextSize(14);
                } else {
                    mImgEtPasswordClear.setVisibility(View.VISIBLE);
                    loginEtPassword.setTextSize(18);
                }
                if (!TextUtils.isEmpty(etPhone) && !TextUtils.isEmpty(etPsw)) {
                    Drawable drawable = getResources().getDrawable(R.drawable.bg_r24_topic);
                    tvLogin.setBackground(drawable);
                    isLogin = true;
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.bg_r24_gray_cccccc);
                    tvLogin.setBackground(drawable);
                    isLogin = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // setText fires the phone watcher, so a prefilled number also shows its clear icon and the
        // 18 size.
        if(!TextUtils.isEmpty(mPhone)) {
            loginEtPhonenum.setText(mPhone);
        }
    }

    private void initUIConfig() {
        // The result is cast to CustomXmlConfig, so a different subclass returned for 6 would
        // throw ClassCastException here.
        mUIConfig = (CustomXmlConfig) BaseUIConfig.init(6, this, mPhoneNumberAuthHelper);
        mUIConfig.setListener(new CustomXmlConfig.CustomViewClickListener() {
            @Override
            public void oneKeyToVerify() {
                //到验证密码页面
                quitLoginPage();
                verifyPwdLogin();
                finish();
            }

            @Override
            public void oneKeyToPwd() {
                quitLoginPage();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the view so the presenter stops calling back into a destroyed activity.
        loginPwdPresenter.detachView();
    }

    @OnClick({R.id.btn_login, R.id.forget_password, R.id.img_et_password_clear, R.id.img_et_password_check, R.id.img_et_phonenum_clear,R.id.change_account,R.id.img_weixin_login,R.id.img_qq_login,R.id.tv_agreement,R.id.tv_privacy,R.id.onekey_login,R.id.verify_pwd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // The agreement checkbox gates password, WeChat, QQ and one-tap login. verify_pwd,
                // forget_password and change_account are not gated.
                if (!mCheckRead.isChecked()) {
                    ToastHelper.show("未阅读并同意用户协议与隐私协议");
                    return;
                }
                verifyLogin();

                break;
            case R.id.change_account:

                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.forget_password:
                ForgetPasswordActivity.open(this);
                break;
            case R.id.img_et_password_clear:

                loginEtPassword.setText("");

                break;
            case R.id.img_et_phonenum_clear:

                loginEtPhonenum.setText("");

                break;
            case R.id.img_et_password_check:

                // The else branch writes TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, which is
                // 1 | 128 = 129 in Android's InputType. So 129 means the password is currently
                // masked, and each tap switches between masked and visible.
                if (loginEtPassword.getInputType() == 129) {
                    loginEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mImgEtPasswordCheck.setImageResource(R.mipmap.ic_pwd_on);
                } else {
                    loginEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mImgEtPasswordCheck.setImageResource(R.mipmap.ic_pwd_off);
                }
                // Puts the cursor back at the end of the text after the input type change.
                loginEtPassword.setSelection(loginEtPassword.getText().toString().length());

                break;
            case R.id.tv_agreement://    "用户协议"

                String userAgreement = SPUtil.getUserAgreement();
                // The link opens only when a URL is stored. Otherwise the tap does nothing.
                if (!TextUtils.isEmpty(userAgreement)) {
                    WebActivity.start(LoginActivity.this, userAgreement, false, "用户协议");
                }

                break;
            case R.id.tv_privacy://    隐私政策

                String privacyAgreement = SPUtil.getPrivacyAgreement();
                if (!TextUtils.isEmpty(privacyAgreement)) {
                    WebActivity.start(LoginActivity.this, privacyAgreement, false, "隐私政策");
                }


                break;
            case R.id.img_weixin_login:
                if (!mCheckRead.isChecked()) {
                    ToastHelper.show("未阅读并同意用户协议与隐私协议");
                    return;
                }
                startLoginWx();
                break;
            case R.id.img_qq_login:
                if (!mCheckRead.isChecked()) {
                    ToastHelper.show("未阅读并同意用户协议与隐私协议");
                    return;
                }
                startLoginQQ();
                break;
            case R.id.onekey_login:
                if (!mCheckRead.isChecked()) {
                    ToastHelper.show("未阅读并同意用户协议与隐私协议");
                    return;
                }
                oneKeyLogin();
                break;
            case R.id.verify_pwd:
                verifyPwdLogin();
                finish();
                break;
            default:
                break;
        }
    }

    private void verifyPwdLogin() {
        // Passes the raw, untrimmed phone text along with the no-permission mode, so the next
        // screen can reuse the typed number.
        VerifyPwdActivity.start(this,mIsNoPermission,loginEtPhonenum.getText().toString());
    }

    /**
     * @des 启动微信登录
     */
    private void startLoginWx() {
        // Only the WeChat path sets "useCode" before starting; startLoginQQ leaves it untouched.
        SPUtil.putBoolean("useCode", true);
        ThirdLoginFactory.LoginBuilder builder = new ThirdLoginFactory.LoginBuilder(this);
        // Platform 10 is what onThirdLoginSuccess switches on to parse a WeChat SendAuth.Resp. The
        // QQ path uses 20.
        builder.setPlatform(10);
        builder.setOnThirdLoginListener(this);
        ThirdLoginFactory.Companion.getInstance().preformLogin(builder);
    }

    /**
     * @des 启动QQ登录
     */
    private void startLoginQQ() {
        ThirdLoginFactory.LoginBuilder builder = new ThirdLoginFactory.LoginBuilder(this);
        builder.setPlatform(20);
        builder.setOnThirdLoginListener(this);
        ThirdLoginFactory.Companion.getInstance().preformLogin(builder);
    }

    /**
     * @param phone
     * @param psw
     * @des 手机号密码登录
     */
    private void loginPhone(String phone, String psw) {
        loginPwdPresenter.loginPassword(phone, psw);
    }

    /**
     * @param code
     * @des use WeChat 登录
     */
    private void loginWx(String code) {
        loginPwdPresenter.loginWx(code);
    }

    /**
     * @param code
     * @des use QQ 登录
     */
    private void loginQQ(String code) {
        loginPwdPresenter.loginQQ(code);
    }

    private void verifyLogin() {
        KeyboardUtils.hideKeyboard(tvLogin);
        // Does nothing unless both trimmed fields are non-empty, as tracked by the watchers. The
        // phone format is then checked before the presenter is called.
        if (isLogin) {
            String phoneNum = loginEtPhonenum.getText().toString().trim();
            String password = loginEtPassword.getText().toString().trim();
            if (verifyEligibility()) {
                loginPhone(phoneNum, password);
            }
        }


    }

    /**
     * @des 验证输入框是否合法
     */

    public Boolean verifyEligibility() {
        // Only the phone number is validated here. The password needs only to be non-empty, as
        // enforced through isLogin.
        if (veriPhone()) {
            return true;
        }
        return false;
    }

    /**
     * @des 验证phone
     */
    private boolean veriPhone() {
        // Empty input gives one toast and a bad format gives another. Either case returns false,
        // so no login request is sent.
        String phone = loginEtPhonenum.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.centerShow(LoginActivity.this, "手机号不能为空");
            return false;
        } else if (!VerifyHelper.checkMobileNumber1(phone)) {
            ToastUtil.centerShow(LoginActivity.this, "手机格式不符合");
            return false;
        } else {
            return true;
        }
    }

    /*****************************       SDK - Action              *************************************************/

    public void sdkInit(String authSdkInfo) {
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                // Parse errors from TokenRet.fromJson are caught and printed, so a malformed
                // payload is silently ignored.
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    if ("600001".equals(tokenRet.getCode())) {
                        LogHelper.d("唤起授权页成功：" + s);
                    }
                    // On code 600000 the carrier token goes to the presenter. The listener is then
                    // cleared so the helper sends no more callbacks for this attempt.
                    if ("600000".equals(tokenRet.getCode())) {
                        LogHelper.d("获取token成功");

                        //通过token向后端获取对应用户信息
                        getResultWithToken(tokenRet.getToken());
                        mPhoneNumberAuthHelper.setAuthListener(null);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onTokenFailed(String s) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    String code = tokenRet.getCode();
                    // Code 700000 just closes the auth page without a toast. Any other failure
                    // code tells the user to pick another login method.
                    if ("700000".equals(code)) {
                        mPhoneNumberAuthHelper.quitLoginPage();
                    } else {
                        ToastHelper.show("一键登录失败切换到其他登录方式");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so the listener is cleared even when the failure payload fails
                // to parse.
                mPhoneNumberAuthHelper.setAuthListener(null);


            }


        };

        // Uses the activity as context here, while oneKeyLogin fetches the instance again with the
        // application context.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenResultListener);

        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        mPhoneNumberAuthHelper.setAuthSDKInfo(authSdkInfo);

    }

    /**
     * 用户点击登录按钮后会调用当前接口开始登录
     */
    private void oneKeyLogin() {
        // Sets up the SDK lazily when onCreate skipped it because SPUtil.isFirstSplash() was true.
        if (mUIConfig == null) {
            sdkInit("YOUR_AUTH_SDK_INFO");
            initUIConfig();
        }

        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(getApplicationContext(), mTokenResultListener);

        // Order matters: check the environment, apply the custom auth page UI, then request the
        // token with a timeout of 5000.
        mPhoneNumberAuthHelper.checkEnvAvailable();
        mUIConfig.configAuthPage();
        getLoginToken(5000);

    }

    /**
     * Requires mPhoneNumberAuthHelper to be non-null, which holds only after sdkInit.
     */
    public void getLoginToken(int timeOut) {
        mPhoneNumberAuthHelper.getLoginToken(this, timeOut);
    }

    public void getResultWithToken(String token) {
        loginPwdPresenter.loginOneKey(token);
    }

    @Override
    public void quitLoginPage() {
        // The one-tap page callbacks call this before any other action. It throws
        // NullPointerException if sdkInit has not run.
        mPhoneNumberAuthHelper.quitLoginPage();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void getFailure() {

    }

    @Override
    public void showNoNetwork() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void loginSuccess(String data) {
        // Every branch ends in finish(). With an empty agent account the user goes to
        // AccountTypeActivity first. In no-permission mode only the refresh event is posted, and
        // the screen closes back to its caller. Otherwise a new-user flag of "1" opens
        // SetPasswordActivity, and any other value opens MainActivity.
        if (TextUtils.isEmpty(SPUtil.getAgentAccount())){
            if (mIsNoPermission){
                AccountTypeActivity.starter(this,true,false);
            }else {
                AccountTypeActivity.starter(this);
            }
        }else {
            if (mIsNoPermission){
                EventBus.getDefault().post("meupdatedata");
            }else {
                EventBus.getDefault().post("meupdatedata");
                EventBus.getDefault().post(new LoginEvent(1));
                if (SPUtil.getUserNewFlag().equals("1")){
                    SetPasswordActivity.open(getContext());
                }else {
                    MainActivity.start(getContext(), false);
                }
            }
        }

        finish();
    }

    @Override
    public void wxBindPhone(String data) {
        // The second argument marks the source: 1 for WeChat here, 2 for QQ in qqBindPhone.
        BindPhoneActivity.startResult(this, data,1);
    }
    @Override
    public void qqBindPhone(String data) {
        BindPhoneActivity.startResult(this, data,2);
    }

    @Override
    public void showToast(String prompt) {
        // Null or empty prompts are dropped, so the presenter can pass through blank messages
        // without showing an empty toast.
        if (!TextUtils.isEmpty(prompt)) {
            ToastHelper.show(this, prompt);
        }
    }

    @Override
    public void onThirdLoginSuccess(int platformType, String code) {
        // The code argument is a JSON string whose shape depends on the platform. Values other
        // than 10 and 20 are ignored.
        switch (platformType) {
            case 10:
                // A null parse result is skipped silently. Only an empty code string shows the
                // failure toast.
                SendAuth.Resp resp = GsonUtil.buildGson().fromJson(code, SendAuth.Resp.class);
                if (resp != null) {
                    String weixinCode = resp.code;

                    if (!TextUtils.isEmpty(weixinCode)) {
                        loginWx(weixinCode);
                    }else {
                        ToastHelper.show("获取微信code失败");
                    }
                }
                break;
            case 20:
                // For QQ the access token, not an authorization code, is what loginQQ sends on.
                QQAccessTokenResult qqAccessTokenResult = GsonUtil.buildGson().fromJson(code, QQAccessTokenResult.class);
                if (qqAccessTokenResult != null){
                    String qqCode = qqAccessTokenResult.getAccess_token();
                    if (!TextUtils.isEmpty(qqCode)) {
                        loginQQ(qqCode);
                    }else {
                        ToastHelper.show("获取QQToken失败");
                    }

                }
                break;
        }
    }

    @Override
    public void onCancel(int type, String hint) {

    }

    @Override
    public void onError(int type, String error) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 11101 that carry both an Intent and extras are forwarded.
        // Any other result is left to the superclass.
        if (requestCode == 11101) {
            if (data == null) {
                return;
            }
            if (data.getExtras() == null) {
                return;
            }
            ThirdLoginFactory.Companion.getInstance().performQQLoginResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaySucBean bean){
        // A matching bind confirmation arriving over EventBus completes login through the same
        // routing as a direct success.
        if (bean.getName().equals("第三方绑定成功")){
            loginSuccess("暂时没用到，如果有需要就从bindPhone那边把bean转成string");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the default finish does not happen; exit decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // Two presses within 2000 ms close the app. For example, presses at 10000 and 11500 differ
        // by 1500, so finish and System.exit(0) run, but a second press at 12500 differs by 2500
        // and only shows the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastHelper.show("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }
}
