/*
 * Checks the phone and password inputs when the login button is pressed. It shows a toast and
 * stops at the first empty field; when both are filled it passes them to loginPhone.
 */
package com.app.dfjy.std.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.ToastUtil;

public class RegisterActivity extends BaseNetWorkActivity {

    /**
     * Filled in by ButterKnife.bind in onCreate; the views are null before that call.
     */
    @BindView(R.id.login_et_phonenum)
    EditText loginEtPhonenum;
    @BindView(R.id.login_et_password)
    EditText loginEtPassword;
    @BindView(R.id.btn_login)
    Button btnLogin;
    

    public static void open(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must follow setContentView, because the binding looks the views up in the window's decor
        // view.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btn_login})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                verifyLogin();
                break;
        }
    }

    //验证登录输入
    private void verifyLogin() {
        // Neither value is trimmed, so input made only of spaces passes the empty checks.
        String phone = loginEtPhonenum.getText().toString();
        String pwd = loginEtPassword.getText().toString();
        // The phone is checked before the password, so a form with both empty shows only the phone
        // message.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.toastShow(this, "手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.toastShow(this, "密码不能为空");
            return;
        }

        loginPhone(phone, pwd);
    }

    private void loginPhone(String phone, String pwd) {
    }
}
