/*
 * Runs the forgot-password screen, where a phone number, an SMS code and a new password typed
 * twice are sent to reset the account. Four text watchers recompute on each edit whether all four
 * fields are filled, recolour the commit button and store the result in the static isLogin flag.
 * Tapping the code button checks the phone, shows a block-puzzle dialog, and passes its result to
 * getVerifypwd, which requests the SMS and starts a 60-second countdown. Tapping commit runs the
 * local checks, then checkCaptcha asks the server to confirm the code, then verifyLogin hands the
 * data to ForgetPwdPresenter, which reports back through getSuccess. The countdown state kept in
 * isFinishTime and remainingMillis lets onResume restart the timer that onPause cancelled.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.dfjy.std.Presenter.login.ForgetPwdPresenter;
import com.app.dfjy.std.R;
import com.app.dfjy.std.apiurl.LoginApi;
import com.app.dfjy.std.bean.EmptyBean;
import com.app.dfjy.std.dialog.BlockPuzzleDialog;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.request.SmsCaptchaRequest;
import com.app.dfjy.std.request.SmsCheckingCaptchaRequest;
import com.app.dfjy.std.utils.ImmersionBarUtils;
import com.app.dfjy.std.utils.KeyboardUtils;
import com.app.dfjy.std.utils.LogHelper;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.app.dfjy.std.utils.ToastUtil;
import com.app.dfjy.std.utils.VerifyHelper;
import com.app.dfjy.std.views.login.ForgetPwdView;
import com.example.verificationcodedemo.model.BaseBean;

import java.io.IOException;

import retrofit2.Response;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseNetWorkActivity implements ForgetPwdView {

    @BindView(R.id.login_get_verifypwd)
    TextView tvVerifyPwd;//获取验证码
    @BindView(R.id.img_et_setpwd_clear)
    ImageView mImgEtSrtpwdClear;//清除设置密码
    @BindView(R.id.img_et_setpwd_sure_clear)
    ImageView mImgEtSrtpwdSureClear;//清除第二次设置密码
    @BindView(R.id.img_get_verifypwd_clear)
    ImageView mImgEtPasswordClear;//清除验证码
    @BindView(R.id.img_et_phonenum_clear)
    ImageView mImgEtPhonenumClear;//清除手机号
    @BindView(R.id.login_et_phonenum)
    EditText loginEtPhonenum;//输入手机号
    @BindView(R.id.login_et_verifypassword)
    EditText verifyEtPassword;//输入验证码
    @BindView(R.id.btn_commit)
    TextView tvCommit;//确定按钮
    /**
     * Static, so its value is shared by every instance of this screen and outlives any one of
     * them; only the four text watchers write it, and verifyLogin reads it.
     */
    private static boolean isLogin = false;//判断所有输入框不能为空的标志位
    /**
     * The timer currently driving the code button's label; createTimer replaces it and onPause
     * cancels it.
     */
    private CountDownTimer countDownTimer;
    /**
     * 60 * 1000 = 60000 ms, i.e. a 60-second wait before another code can be requested.
     */
    private static final long TIME_LENGTH_MILLISECONDS = 60 * 1000;
    /**
     * True while a countdown is running: set on every tick and cleared in onFinish. onResume uses
     * it to choose between resetting the button and restarting the timer.
     */
    private boolean isFinishTime = false;
    /**
     * Last millisUntilFinished seen by onTick, so a paused countdown resumes from where it stopped
     * rather than from the full 60 s.
     */
    private long remainingMillis = TIME_LENGTH_MILLISECONDS;
    @BindView(R.id.login_et_setpwd)
    EditText setEtPassword;//设置密码
    @BindView(R.id.login_et_setpwd_sure)
    EditText verifyEtSurePassword;//确认密码
    /**
     * Created in initUI with this activity as its view and detached in onDestroy.
     */
    private ForgetPwdPresenter forgetPwdPresenter;
    /**
     * Only the most recent puzzle dialog is kept; showBlockDialog dismisses a showing one before
     * creating another.
     */
    private BlockPuzzleDialog mDialog;

    /**
     * Starts this screen from the given context with a plain explicit intent and no extras.
     */
    public static void open(Context context) {
        context.startActivity(new Intent(context, ForgetPasswordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops the window's content, including the passwords being typed, from
        // appearing in screenshots or on non-secure displays.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_forget_pwd);
        ImmersionBarUtils.setBarWhite(this);
        // Binding must follow setContentView so the @BindView fields resolve, and it must precede
        // initUI, which attaches listeners to those views.
        ButterKnife.bind(this);
        initUI();
    }

    protected void initUI() {
        forgetPwdPresenter = new ForgetPwdPresenter(this);
        // Phone watcher: shows the clear icon and enlarges the text from 14 to 18 when the field
        // has content, then recomputes the all-filled state. The other three watchers repeat this
        // for their own field.
        loginEtPhonenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String login_et_phonenum = loginEtPhonenum.getText().toString().trim();
                String set_ev_pwd = setEtPassword.getText().toString().trim();
                String verify_ev_pwd = verifyEtPassword.getText().toString().trim();
                String sure_set_ev_pwd = verifyEtSurePassword.getText().toString().trim();
                if (TextUtils.isEmpty(login_et_phonenum)) {
                    mImgEtPhonenumClear.setVisibility(View.GONE);
                    loginEtPhonenum.setTextSize(14);
                } else {
                    mImgEtPhonenumClear.setVisibility(View.VISIBLE);
                    loginEtPhonenum.setTextSize(18);
                }
                // Values are trimmed, so a field holding only spaces counts as empty; for example
                // "  " in the code field keeps the button gray and isLogin false.
                if (!TextUtils.isEmpty(login_et_phonenum) && !TextUtils.isEmpty(set_ev_pwd)
                        && !TextUtils.isEmpty(verify_ev_pwd)
                        && !TextUtils.isEmpty(sure_set_ev_pwd)) {
                    Drawable isLoginDrawable = getResources()
                            .getDrawable(R.drawable.bg_r24_topic);
                    tvCommit.setBackground(isLoginDrawable);
                    // Read later by verifyLogin, which submits only when this is true.
                    ForgetPasswordActivity.isLogin = true;
                } else {
                    Drawable notLoginDrawable = getResources()
                            .getDrawable(R.drawable.bg_r24_gray_cccccc);
                    tvCommit.setBackground(notLoginDrawable);
                    ForgetPasswordActivity.isLogin = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // New-password watcher; same logic as the phone watcher, driving mImgEtSrtpwdClear.
        setEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String login_et_phonenum = loginEtPhonenum.getText().toString().trim();
                String set_ev_pwd = setEtPassword.getText().toString().trim();
                String verify_ev_pwd = verifyEtPassword.getText().toString().trim();
                String sure_set_ev_pwd = verifyEtSurePassword.getText().toString().trim();
                if (TextUtils.isEmpty(set_ev_pwd)) {
                    mImgEtSrtpwdClear.setVisibility(View.GONE);
                    setEtPassword.setTextSize(14);
                } else {
                    mImgEtSrtpwdClear.setVisibility(View.VISIBLE);
                    setEtPassword.setTextSize(18);
                }
                if (!TextUtils.isEmpty(login_et_phonenum) && !TextUtils.isEmpty(set_ev_pwd)
                        && !TextUtils.isEmpty(verify_ev_pwd)
                        && !TextUtils.isEmpty(sure_set_ev_pwd)) {
                    Drawable isLoginDrawable = getResources()
                            .getDrawable(R.drawable.bg_r24_topic);
                    tvCommit.setBackground(isLoginDrawable);
                    ForgetPasswordActivity.isLogin = true;
                } else {
                    Drawable notLoginDrawable = getResources()
                            .getDrawable(R.drawable.bg_r24_gray_cccccc);
                    tvCommit.setBackground(notLoginDrawable);
                    ForgetPasswordActivity.isLogin = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // SMS-code watcher; same logic, driving mImgEtPasswordClear.
        verifyEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String login_et_phonenum = loginEtPhonenum.getText().toString().trim();
                String set_ev_pwd = setEtPassword.getText().toString().trim();
                String verify_ev_pwd = verifyEtPassword.getText().toString().trim();
                String sure_set_ev_pwd = verifyEtSurePassword.getText().toString().trim();
                if (TextUtils.isEmpty(verify_ev_pwd)) {
                    mImgEtPasswordClear.setVisibility(View.GONE);
                    verifyEtPassword.setTextSize(14);
                } else {
                    mImgEtPasswordClear.setVisibility(View.VISIBLE);
                    verifyEtPassword.setTextSize(18);
                }
                if (!TextUtils.isEmpty(login_et_phonenum) && !TextUtils.isEmpty(set_ev_pwd)
                        && !TextUtils.isEmpty(verify_ev_pwd)
                        && !TextUtils.isEmpty(sure_set_ev_pwd)) {
                    Drawable isLoginDrawable = getResources()
                            .getDrawable(R.drawable.bg_r24_topic);
                    tvCommit.setBackground(isLoginDrawable);
                    ForgetPasswordActivity.isLogin = true;
                } else {
                    Drawable notLoginDrawable = getResources()
                            .getDrawable(R.drawable.bg_r24_gray_cccccc);
                    tvCommit.setBackground(notLoginDrawable);
                    ForgetPasswordActivity.isLogin = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Confirm-password watcher; same logic, driving mImgEtSrtpwdSureClear.
        verifyEtSurePassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String login_et_phonenum = loginEtPhonenum.getText().toString().trim();
                String set_ev_pwd = setEtPassword.getText().toString().trim();
                String verify_ev_pwd = verifyEtPassword.getText().toString().trim();
                String sure_set_ev_pwd = verifyEtSurePassword.getText().toString().trim();
                if (TextUtils.isEmpty(sure_set_ev_pwd)) {
                    mImgEtSrtpwdSureClear.setVisibility(View.GONE);
                    verifyEtSurePassword.setTextSize(14);
                } else {
                    mImgEtSrtpwdSureClear.setVisibility(View.VISIBLE);
                    verifyEtSurePassword.setTextSize(18);
                }
                if (!TextUtils.isEmpty(login_et_phonenum) && !TextUtils.isEmpty(set_ev_pwd)
                        && !TextUtils.isEmpty(verify_ev_pwd)
                        && !TextUtils.isEmpty(sure_set_ev_pwd)) {
                    Drawable isLoginDrawable = getResources()
                            .getDrawable(R.drawable.bg_r24_topic);
                    tvCommit.setBackground(isLoginDrawable);
                    ForgetPasswordActivity.isLogin = true;
                } else {
                    Drawable notLoginDrawable = getResources()
                            .getDrawable(R.drawable.bg_r24_gray_cccccc);
                    tvCommit.setBackground(notLoginDrawable);
                    ForgetPasswordActivity.isLogin = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no countdown running, the button is re-enabled with its default label. Otherwise
        // the timer cancelled in onPause is rebuilt from remainingMillis; paused at 42300 ms left,
        // it resumes showing 43S.
        if (!isFinishTime) {
            tvVerifyPwd.setEnabled(true);
            tvVerifyPwd.setText("获取验证码");
        } else {
            createTimer(remainingMillis);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter's link to this view, made in initUI.
        forgetPwdPresenter.detachView();
    }

    @OnClick({R.id.login_get_verifypwd,
            R.id.img_et_phonenum_clear, R.id.btn_commit,
            R.id.img_get_verifypwd_clear, R.id.img_et_setpwd_clear,
            R.id.img_et_setpwd_sure_clear})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_get_verifypwd://获取验证码
                // The phone is validated first, so the puzzle dialog never opens for an empty or
                // badly formatted number.
                if (veriPhone()) {
                    showBlockDialog();
                }
                break;
            case R.id.img_et_phonenum_clear://清除手机号
                // Setting empty text fires this field's watcher, which hides the clear icon and
                // turns the commit button gray.
                loginEtPhonenum.setText("");
                break;
            case R.id.img_get_verifypwd_clear://清除验证码
                verifyEtPassword.setText("");
                break;
            case R.id.img_et_setpwd_clear:
                setEtPassword.setText("");
                break;
            case R.id.img_et_setpwd_sure_clear:
                verifyEtSurePassword.setText("");
                break;
            case R.id.btn_commit://提交按钮
                // Local checks run first. Only when they pass is the code sent to the server, and
                // the password is submitted later, from checkCaptcha's success path.
                if (verifyEligibility()) {
                    checkCaptcha();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     *
     * @param pwdCaptcha 行为验证返回的校验码
     */
    private void getVerifypwd(String pwdCaptcha) {
        // Hides the keyboard via tvCommit before the request.
        KeyboardUtils.hideKeyboard(tvCommit);
        String loginPhoneNum = loginEtPhonenum.getText().toString().trim();//获取手机号
        // The trimmed number is checked again here; veriPhone checked the untrimmed text, so a
        // number of spaces only is caught at this point.
        if (TextUtils.isEmpty(loginPhoneNum)) {
            ToastUtil.centerShow(ForgetPasswordActivity.this, "手机号不能为空！");
        } else {
            // The request carries the number, the fixed resource "app" and action "forget", and
            // the token returned by the puzzle dialog.
            SmsCaptchaRequest params = new SmsCaptchaRequest();
            params.setMobile(loginPhoneNum);
            params.setResource("app");
            params.setAction("forget");
            params.setCaptchaCode(pwdCaptcha);
            HttpConnect.networkRequest(RetrofitFactory.getServices(LoginApi.class).captchaAction(params),
                    new BaseObserver<Response<BaseBean<EmptyBean>>>(this, null) {
                @Override
                protected void onHandleSuccess(Response<BaseBean<EmptyBean>> mBaseBean) {
                    try {
                        // The countdown starts only for HTTP 200 with a body whose code
                        // StatusCodeUtil.checkCode accepts. Any other status shows a toast built
                        // from the status and the error body text.
                        if (mBaseBean.code() == 200) {
                            final BaseBean<EmptyBean> body = mBaseBean.body();
                            if (body != null && StatusCodeUtil.checkCode(body.getCode(), body.getMsg())) {
                                createTimer(TIME_LENGTH_MILLISECONDS);
                            }
                        } else {
                            // Reading the error body can throw IOException, which the catch below
                            // passes to StatusCodeUtil.errorException.
                            String error = new String(mBaseBean.errorBody().bytes());
                            ToastHelper.show(StatusCodeUtil.errorToast(mBaseBean.code(), error));
                        }
                    } catch (IOException e) {
                        StatusCodeUtil.errorException(e);
                    }
                }
            });
        }
    }

    /**
     * 校验验证码
     */
    private void checkCaptcha() {
        KeyboardUtils.hideKeyboard(tvCommit);
        String loginPhoneNum = loginEtPhonenum.getText().toString().trim();//获取手机号
        String verify = verifyEtPassword.getText().toString().trim();
        // An empty code stops here with a toast and sends no request.
        if (TextUtils.isEmpty(verify)) {
            ToastUtil.centerShow(ForgetPasswordActivity.this, "验证码不能为空");
            return;
        }
        // Uses the same action "forget" as the send request, together with the number and the
        // typed code.
        SmsCheckingCaptchaRequest params = new SmsCheckingCaptchaRequest();
        params.setMobile(loginPhoneNum);
        params.setCode(verify);
        params.setAction("forget");
        HttpConnect.networkRequest(RetrofitFactory.getServices(LoginApi.class).smsChecking(params),
                new BaseObserver<Response<BaseBean<EmptyBean>>>(this, null) {
            @Override
            protected void onHandleSuccess(Response<BaseBean<EmptyBean>> mBaseBean) {
                try {
                    if (mBaseBean.code() == 200) {
                        final BaseBean<EmptyBean> body = mBaseBean.body();
                        // Only a server-accepted code leads on to verifyLogin and the password
                        // submission; rejections end at a toast or in checkCode.
                        if (body != null && StatusCodeUtil.checkCode(body.getCode(), body.getMsg())) {
                            verifyLogin();
                        }
                    } else {
                        String error = new String(mBaseBean.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(mBaseBean.code(), error));
                    }
                } catch (IOException e) {
                    StatusCodeUtil.errorException(e);
                }
            }
        });
    }

    /**
     * 行为验证
     */
    private void showBlockDialog() {
        // Dismissing a showing dialog first keeps at most one puzzle on screen.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        mDialog = new BlockPuzzleDialog(this);
        // When the puzzle is solved, the dialog's result string is used as the captcha for the SMS
        // request.
        mDialog.setMOnResultsListener(new BlockPuzzleDialog.OnResultsListener() {
            @Override
            public void onResultsClick(String pwdCaptcha) {
                LogHelper.d("校验回调-" + pwdCaptcha);
                getVerifypwd(pwdCaptcha);
            }
        });
        mDialog.show();
    }

    /**
     * 创建倒计时
     *
     * @param time 倒计时时长（毫秒）
     */
    private void createTimer(long time) {
        // Cancelling the old timer keeps two timers from writing the label at once, for example
        // when onResume restarts one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        tvVerifyPwd.setEnabled(false);
        // Ticks every 50 ms. The label shows whole seconds rounded up by integer division plus
        // one: 59950 ms gives 59 + 1 = 60S, and 950 ms gives 0 + 1 = 1S.
        countDownTimer = new CountDownTimer(time, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Set on each tick rather than once, so the flag is true whenever at least one
                // tick has run.
                isFinishTime = true;
                remainingMillis = millisUntilFinished;
                tvVerifyPwd.setText((millisUntilFinished / 1000 + 1) + "S");
            }

            @Override
            public void onFinish() {
                // At the end the button is re-enabled and onResume will no longer restart a timer.
                isFinishTime = false;
                tvVerifyPwd.setEnabled(true);
                tvVerifyPwd.setText("获取验证码");
            }
        }.start();
    }

    /**
     * 请求数据
     *
     * @param phone   手机号
     * @param pwd     新密码
     * @param captcha 验证码
     */
    private void commitData(String phone, String pwd, String captcha) {
        // Delegates the reset to the presenter, which answers through getSuccess or getFailure.
        forgetPwdPresenter.loadListData(phone, pwd, captcha);
    }

    /**
     * 校验输入后提交修改密码
     */
    private void verifyLogin() {
        //所有输入框均不为空
        if (ForgetPasswordActivity.isLogin) {
            // If isLogin is false, nothing happens and no message is shown. Otherwise the phone
            // and code formats are checked again; the confirmation field is not read here because
            // veriPwd already compared it.
            String loginPhoneNum = loginEtPhonenum.getText().toString().trim();//获取手机号
            String password = setEtPassword.getText().toString().trim();
            String verify = verifyEtPassword.getText().toString().trim();
            //验证手机号
            if (VerifyHelper.checkMobileNumber1(loginPhoneNum)) {
                //验证验证码格式
                if (VerifyHelper.checkVerifyPassWord(verify)) {
                    commitData(loginPhoneNum, password, verify);
                } else {
                    ToastUtil.centerShow(ForgetPasswordActivity.this, "验证码格式不符");
                }
            } else {
                ToastUtil.centerShow(ForgetPasswordActivity.this, "手机格式不符合");
            }
        }
    }

    /**
     * 验证是否符合标准
     */
    public Boolean verifyEligibility() {
        // The checks short-circuit in the order phone, code, password, so the first failure stops
        // the chain and only its toast is shown.
        return veriPhone() && veriCode() && veriPwd();
    }

    private boolean veriPhone() {
        // The raw, untrimmed text is checked here, so leading or trailing spaces reach
        // checkMobileNumber1 as typed.
        String phoneNumber = loginEtPhonenum.getText().toString();
        boolean isPhoneNumber;
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastHelper.show("手机号不能为空");
            isPhoneNumber = false;
        } else {
            isPhoneNumber = VerifyHelper.checkMobileNumber1(phoneNumber);
            if (!isPhoneNumber) {
                ToastHelper.show("手机格式不符合");
            }
        }
        return isPhoneNumber;
    }

    private Boolean veriCode() {
        boolean isVerifyCode;
        String verify = verifyEtPassword.getText().toString();
        // Empty input fails with its own message before any format check.
        if (TextUtils.isEmpty(verify)) {
            isVerifyCode = false;
            ToastHelper.show("验证码不能为空");
        } else {
            isVerifyCode = VerifyHelper.checkVerifyPassWord(verify);

            if (!isVerifyCode) {
                ToastHelper.show("验证码格式不符");
            }
        }
        return isVerifyCode;
    }

    private Boolean veriPwd() {
        boolean isPassWord;
        String password = setEtPassword.getText().toString();
        String verifyPwd = verifyEtSurePassword.getText().toString();
        // Emptiness is tested on the trimmed password, but the comparison uses the raw strings, so
        // "abc " and "abc" count as different. commitData later receives the trimmed password.
        if (TextUtils.isEmpty(password.trim())) {
            isPassWord = false;
            ToastHelper.show("密码不能为空");
        } else if (!password.equals(verifyPwd)) {
            isPassWord = false;
            ToastHelper.show("两次密码不一致");
        } else {
            isPassWord = true;
        }
        return isPassWord;
    }

    @Override
    protected void onPause() {
        // The timer is cancelled while the screen is not visible. isFinishTime and remainingMillis
        // keep their last tick values so onResume can rebuild it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void getSuccess(String resultInfo) {
        // After a successful reset the user is told and the screen closes.
        ToastHelper.show("修改成功");
        finish();
    }

    /**
     * Failure leaves the screen open with its inputs unchanged.
     */
    @Override
    public void getFailure() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showNoNetwork() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public Context getContext() {
        // The activity itself serves as the context the presenter asks for.
        return this;
    }

    @Override
    public void showToast(String msg) {
        // Empty messages are dropped rather than shown as a blank toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.centerShow(this, msg);
        }
    }
}
