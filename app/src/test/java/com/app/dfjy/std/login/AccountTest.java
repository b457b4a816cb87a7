/*
 * Walks the account screens as a user would, on top of the fake server. It resets a password by
 * SMS after the slider and checks the reset form's local errors. It sets a first password for an
 * account made by one-key login, chooses an institution after sign-in or on a reselect, and
 * changes the password using the current one. Each test reads the result back from the server's
 * user records or from SPUtil.
 */
package com.app.dfjy.std.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.AccountTypeActivity;
import com.app.dfjy.std.activity.ForgetPasswordActivity;
import com.app.dfjy.std.activity.LoginActivity;
import com.app.dfjy.std.activity.MainActivity;
import com.app.dfjy.std.activity.ModifyPasswordActivity;
import com.app.dfjy.std.activity.SetPasswordActivity;
import com.app.dfjy.std.utils.SPUtil;
import com.google.gson.JsonObject;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The account jobs: reset a forgotten password, set a first password, choose the institution, change the password. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends LoginScreens {

    /**
     * Clears the one-key login number a test may have set, so the next test starts without one.
     */
    @After
    public void noSimNumber() {
        PhoneNumberAuthHelper.setLoginToken(null);
    }

    /**
     * Finds a user record in the fake server's store by its mobile number.
     */
    private static JsonObject user(String mobile) {
        return server.store().find("users", "mobile", mobile);
    }

    @Test
    public void aForgottenPasswordIsResetBySms() {
        LoginActivity login = open(LoginActivity.class);
        tap(login, "忘记密码");
        Activity reset = openNext(login);
        assertEquals(ForgetPasswordActivity.class, reset.getClass());

        type(reset, R.id.login_et_phonenum, MOBILE);
        tap(reset, "获取验证码");
        solveSlider();
        // The slider must be solved before the server issues a code; the test then types the code
        // the store holds.
        idleUntil(() -> server.store().smsCode(MOBILE) != null);
        type(reset, R.id.login_et_verifypassword, server.store().smsCode(MOBILE));
        type(reset, R.id.login_et_setpwd, "newpass1");
        type(reset, R.id.login_et_setpwd_sure, "newpass1");
        tap(reset, "确定");

        waitForToast("修改成功");
        assertTrue(reset.isFinishing());
        assertEquals("newpass1", user(MOBILE).get("password").getAsString());
    }

    @Test
    public void theResetChecksItsFieldsBeforeAnyRequest() {
        Activity reset = open(ForgetPasswordActivity.class);
        type(reset, R.id.login_et_phonenum, MOBILE);
        type(reset, R.id.login_et_verifypassword, "12345");
        type(reset, R.id.login_et_setpwd, "newpass1");
        type(reset, R.id.login_et_setpwd_sure, "newpass2");
        tap(reset, "确定");
        // A five-digit code fails the format check first; only once the code is fixed does the
        // password mismatch show.
        waitForToast("验证码格式不符");

        type(reset, R.id.login_et_verifypassword, "123456");
        tap(reset, "确定");
        waitForToast("两次密码不一致");
        // The stored password is unchanged, so neither tap reset it on the server.
        assertEquals(PASSWORD, user(MOBILE).get("password").getAsString());
    }

    @Test
    public void aNewUserSetsAFirstPassword() {
        // One-key login with a number the server has not seen: a new account without a password.
        PhoneNumberAuthHelper.setLoginToken("13900000011");
        LoginActivity login = open(LoginActivity.class);
        check(login, R.id.het_check_read);
        tap(login, "本机号码一键登录");
        Activity set = openNext(login);
        assertEquals(SetPasswordActivity.class, set.getClass());

        type(set, R.id.set_et_newpwd, "first1");
        type(set, R.id.set_et_comfirpwd, "first2");
        tap(set, "确定");
        waitForToast("新密码和确认新密码不一致");

        type(set, R.id.set_et_comfirpwd, "first1");
        tap(set, "确定");
        // Once both fields match, the screen moves on to choosing the institution, and the server
        // holds the new password with newFlag cleared to 0.
        assertEquals(AccountTypeActivity.class, nextScreenClass(set));
        assertEquals("first1", user("13900000011").get("password").getAsString());
        assertEquals("0", user("13900000011").get("newFlag").getAsString());
    }

    @Test
    public void theChosenInstitutionLeadsIntoTheApp() {
        signIn();
        Activity choose = open(AccountTypeActivity.class);
        RecyclerView list = choose.findViewById(R.id.mgstype_recyclerview);
        // Waits until the adapter has both items and both rows are laid out, since the tap looks
        // for a view showing the text.
        idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        tap(list, "浙江");
        tap(choose, "确认进入");

        assertEquals(MainActivity.class, nextScreenClass(choose));
        // Choosing the row showing that name stores agent account 2 and opens MainActivity.
        assertEquals("2", SPUtil.getAgentAccount());
        assertTrue(choose.isFinishing());
    }

    @Test
    public void anInstitutionRowTheServerNoLongerListsStillLetsTheUserIn() {
        // The row saved by an earlier tap on the third institution; the server now lists two.
        signIn();
        // Position 2 points past the two rows (0 and 1) the server now lists; confirming still
        // opens MainActivity and stores agent account 1.
        SPUtil.putInt("position", 2);
        Activity choose = open(AccountTypeActivity.class);
        RecyclerView list = choose.findViewById(R.id.mgstype_recyclerview);
        idleUntil(() -> list.getChildCount() == 2);
        tap(choose, "确认进入");

        assertEquals(MainActivity.class, nextScreenClass(choose));
        assertEquals("1", SPUtil.getAgentAccount());
    }

    @Test
    public void reChoosingTheInstitutionReturnsToTheScreenThatAsked() {
        signIn();
        // With isReselect set, confirming finishes the screen without starting another one, so the
        // user returns to whatever opened it, and isFreshAgent is recorded.
        Intent reselect = new Intent(RuntimeEnvironment.getApplication(), AccountTypeActivity.class)
                .putExtra("isReselect", true).putExtra("isExperience", false);
        Activity choose = open(AccountTypeActivity.class, reselect);
        RecyclerView list = choose.findViewById(R.id.mgstype_recyclerview);
        idleUntil(() -> list.getChildCount() == 2);
        tap(list, "浙江");
        tap(choose, "确认进入");

        assertTrue(choose.isFinishing());
        assertNull(shadowOf(choose).getNextStartedActivity());
        assertEquals("2", SPUtil.getAgentAccount());
        assertTrue(SPUtil.getBoolean("isFreshAgent", false));
    }

    @Test
    public void thePasswordIsChangedWithTheCurrentOne() {
        signIn();
        Activity change = open(ModifyPasswordActivity.class);
        // A wrong current password is refused with a toast and the stored one stays PASSWORD.
        // Retyping only the current field with the right value then closes the screen and saves
        // changed1.
        type(change, R.id.et_pwd_old, "999999");
        type(change, R.id.login_et_password, "changed1");
        type(change, R.id.login_et_password_s, "changed1");
        tap(change, "确定");
        waitForToast("原密码错误");
        assertEquals(PASSWORD, user(MOBILE).get("password").getAsString());

        type(change, R.id.et_pwd_old, PASSWORD);
        tap(change, "确定");
        idleUntil(change::isFinishing);
        assertEquals("changed1", user(MOBILE).get("password").getAsString());
    }
}
