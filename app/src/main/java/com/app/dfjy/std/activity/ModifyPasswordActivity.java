/*
 * Lets the user change their password using three fields: the old password, a new one and a repeat
 * of the new one. Each field grows its text while it holds non-blank input, and the two
 * new-password fields also get a clear icon and a show/hide toggle. Tapping confirm runs
 * resetPassword, which checks the fields locally and only then hands old and new passwords to the
 * shared ModifyPasswordViewMoel, passing this activity as its ResetPasswordView callback. The view
 * model answers through that interface: showToast shows a centered message and getSuccess closes
 * the screen.
 */
package com.app.dfjy.std.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.ImmersionBarUtils;
import com.app.dfjy.std.utils.ToastHelper;
import com.app.dfjy.std.utils.ToastUtil;
import com.app.dfjy.std.viewmodel.ModifyPasswordViewMoel;
import com.app.dfjy.std.views.me.ResetPasswordView;

public class ModifyPasswordActivity extends BaseNetWorkActivity implements ResetPasswordView<String> {


    private TextView mConfirm;
    private EditText mEtPwdOld;
    /**
     * New-password field, paired with mImgEtPasswordClear and mImgEtPasswordCheck.
     */
    private EditText mLoginEtPassword;
    /**
     * Confirmation field, paired with the two S icons and compared with mLoginEtPassword by exact
     * string equality in resetPassword.
     */
    private EditText mLoginEtPasswordS;
    private ImageView mImgEtPasswordClear;
    private ImageView mImgEtPasswordCheck;
    private ImageView mImgEtPasswordSClear;
    private ImageView mImgEtPasswordSCheck;

    /**
     * Taken from ModifyPasswordViewMoel.getInstance() in initUI, so it stays null until initUI has
     * run.
     */
    private ModifyPasswordViewMoel modifyPasswordViewMoel;

    /**
     * Launches this screen with no extras, since nothing is read from the intent.
     */
    public static void starter(Context context) {
        Intent intent = new Intent(context, ModifyPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings and blanks it in
        // the recent-apps preview while password fields are shown. It is set before setContentView
        // so it applies from the first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_modify_pwd);

        ImmersionBarUtils.setBarWhite(this);
        ButterKnife.bind(this);
        initUI();
    }

    /**
     * Looks up every view by id and then wires the listeners. The watchers and toggles read the
     * fields assigned at the top, so the lookups must come first.
     */
    protected void initUI() {
        mEtPwdOld = findViewById(R.id.et_pwd_old);
        mLoginEtPassword = findViewById(R.id.login_et_password);
        mImgEtPasswordCheck = findViewById(R.id.img_et_password_check);
        mImgEtPasswordClear = findViewById(R.id.img_et_password_clear);
        mLoginEtPasswordS = findViewById(R.id.login_et_password_s);
        mImgEtPasswordSCheck = findViewById(R.id.img_et_password_s_check);
        mImgEtPasswordSClear = findViewById(R.id.img_et_password_s_clear);
        mConfirm = findViewById(R.id.btn_register);
        mConfirm.setOnClickListener(v->{
            resetPassword();
        });


        modifyPasswordViewMoel = ModifyPasswordViewMoel.getInstance();

        mEtPwdOld.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads and trims the field's own text, so text made only of whitespace counts as
                // empty. Empty text is shown at 14sp and anything else at 18sp.
                String string = mEtPwdOld.getText().toString().trim();
                if (TextUtils.isEmpty(string)) {
                    mEtPwdOld.setTextSize(14);
                } else {
                    mEtPwdOld.setTextSize(18);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mLoginEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the same trimmed emptiness rule, and the clear icon is visible only while
                // there is non-blank text. For example, typing a single space keeps the icon
                // hidden and the size at 14.
                String string = mLoginEtPassword.getText().toString().trim();
                if (TextUtils.isEmpty(string)) {
                    mImgEtPasswordClear.setVisibility(View.GONE);
                    mLoginEtPassword.setTextSize(14);
                } else {
                    mImgEtPasswordClear.setVisibility(View.VISIBLE);
                    mLoginEtPassword.setTextSize(18);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mImgEtPasswordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher above, which hides this icon again and
                // restores size 14.
                mLoginEtPassword.setText("");
            }
        });
        mImgEtPasswordCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle relies on an exact match. Only the precise value TEXT class plus
                // PASSWORD variation is switched to visible, and any other input type, including
                // the visible state set here, goes back to masked with the off icon.
                if (mLoginEtPassword.getInputType() == (InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    mLoginEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mImgEtPasswordCheck.setImageResource(R.mipmap.ic_pwd_on);
                } else {
                    mLoginEtPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mImgEtPasswordCheck.setImageResource(R.mipmap.ic_pwd_off);
                }
                //光标置于文字末尾
                mLoginEtPassword.setSelection(mLoginEtPassword.getText().toString().length());
            }
        });

        mLoginEtPasswordS.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the new-password watcher for the confirmation field and its own clear
                // icon.
                String string = mLoginEtPasswordS.getText().toString().trim();
                if (TextUtils.isEmpty(string)) {
                    mImgEtPasswordSClear.setVisibility(View.GONE);
                    mLoginEtPasswordS.setTextSize(14);
                } else {
                    mImgEtPasswordSClear.setVisibility(View.VISIBLE);
                    mLoginEtPasswordS.setTextSize(18);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mImgEtPasswordSClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the confirmation watcher, which hides this icon and resets the
                // size.
                mLoginEtPasswordS.setText("");
            }
        });
        mImgEtPasswordSCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same exact-match toggle as the new-password field, acting on the
                // confirmation field and its own icon.
                if (mLoginEtPasswordS.getInputType() == (InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    mLoginEtPasswordS.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mImgEtPasswordSCheck.setImageResource(R.mipmap.ic_pwd_on);
                } else {
                    mLoginEtPasswordS.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mImgEtPasswordSCheck.setImageResource(R.mipmap.ic_pwd_off);
                }
                //光标置于文字末尾
                mLoginEtPasswordS.setSelection(mLoginEtPasswordS.getText().toString().length());
            }
        });
    }

    /**
     * Checks run in order: any empty field stops with one toast, then a new/confirm mismatch stops
     * with another, and only if both pass is a request made. Values are not trimmed here, unlike
     * in the watchers, so a password of a single space passes the empty check, and 'abc ' does not
     * equal 'abc'. Example: old 'a1', new 'b2', confirm 'b3' reaches the mismatch branch and sends
     * nothing.
     */
    private void resetPassword() {

        String oldPassword = mEtPwdOld.getText().toString();
        String password = mLoginEtPassword.getText().toString();
        String passwordS = mLoginEtPasswordS.getText().toString();

        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordS)) {
            ToastHelper.show("密码不能为空");
        } else if (!password.equals(passwordS)) {
            ToastHelper.show("输入有误，新密码和确认新密码不一致！");
        } else {
            // The old password is not compared with the new one, and this activity is passed as
            // the callback for the result.
            modifyPasswordViewMoel.loadData(oldPassword, password, this);
        }
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * View-model messages are shown centered through ToastUtil, while local validation messages go
     * through ToastHelper.
     */
    @Override
    public void showToast(@NonNull String message) {
        ToastUtil.centerShow(this, message);
    }

    @Override
    public void showNoDataLayout(int page) {

    }

    /**
     * Called when the change succeeds; the returned data is ignored and the screen simply closes.
     */
    @Override
    public void getSuccess(@NonNull String data) {
        this.finish();
    }
}
