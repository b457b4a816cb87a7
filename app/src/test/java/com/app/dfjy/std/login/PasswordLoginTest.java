/*
 * Covers logging in on LoginActivity with phone and password. The correct pair opens MainActivity,
 * saves a token the server maps to the user and fills StudentsInfo. A wrong password only shows a
 * toast, and the agreement box and phone format are checked before anything opens.
 */
package com.app.dfjy.std.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.LoginActivity;
import com.app.dfjy.std.activity.MainActivity;
import com.app.dfjy.std.bean.StudentsInfo;
import com.app.dfjy.std.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging in with phone and password on LoginActivity, and the screen's gates and links. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest extends LoginScreens {

    @Test
    public void phoneAndPasswordLogIntoTheMainScreen() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_et_phonenum, MOBILE);
        type(login, R.id.login_et_password, PASSWORD);
        check(login, R.id.het_check_read);
        tap(login, R.id.btn_login);

        assertEquals(MainActivity.class, nextScreenClass(login));
        assertTrue(login.isFinishing());
        // The saved token must resolve on the fake server to the signed-in user's id.
        assertEquals(USER_ID, server.store().userOfToken(SPUtil.getString(SPUtil.TOKEN)).get("userId").getAsString());
        assertEquals(MOBILE, StudentsInfo.getInstance().getMobile());
    }

    @Test
    public void aWrongPasswordIsRefusedAndNothingOpens() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_et_phonenum, MOBILE);
        type(login, R.id.login_et_password, "000000");
        check(login, R.id.het_check_read);
        tap(login, R.id.btn_login);

        waitForToast("手机号或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login leaves the stored token empty.
        assertTrue(SPUtil.getString(SPUtil.TOKEN).isEmpty());
    }

    @Test
    public void loginWaitsForTheAgreementAndAValidPhone() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_et_phonenum, MOBILE);
        type(login, R.id.login_et_password, PASSWORD);
        tap(login, R.id.btn_login);
        // With the agreement box unticked, the tap only shows a toast.
        waitForToast("未阅读并同意用户协议与隐私协议");

        check(login, R.id.het_check_read);
        // Seven digits fail the phone format check even with the agreement ticked.
        type(login, R.id.login_et_phonenum, "1380000");
        tap(login, R.id.btn_login);
        waitForToast("手机格式不符合");
        // Neither refused tap queued a screen start.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
