/*
 * Shows that the register form checks the empty phone field before the password: the first tap,
 * with both fields empty, asks for the phone, and the next, with a phone typed, asks for the
 * password.
 */
package com.app.dfjy.std.login;

import android.app.Activity;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The register form: phone first, then password, each must be filled. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends LoginScreens {

    @Test
    public void theFormAsksForThePhoneThenThePassword() {
        Activity register = open(RegisterActivity.class);
        tap(register, R.id.btn_login);
        waitForToast("手机号不能为空");

        type(register, R.id.login_et_phonenum, "13900000021");
        tap(register, R.id.btn_login);
        waitForToast("密码不能为空");
    }
}
