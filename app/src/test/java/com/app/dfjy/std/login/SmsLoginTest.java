/*
 * Drives VerifyPwdActivity, reached from LoginActivity's link with the phone carried over or
 * opened directly. Requesting a code first needs the slider, after which the test reads the code
 * from the fake server's store. A correct code logs in and is used up, while a wrong one is
 * refused and stays stored. An unknown phone gets a new account and goes on to
 * AccountTypeActivity, and one-key login signs in with the number set on PhoneNumberAuthHelper.
 */
package com.app.dfjy.std.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.AccountTypeActivity;
import com.app.dfjy.std.activity.LoginActivity;
import com.app.dfjy.std.activity.MainActivity;
import com.app.dfjy.std.activity.VerifyPwdActivity;
import com.app.dfjy.std.utils.SPUtil;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Logging in with phone and SMS code (VerifyPwdActivity): the slider first, then the code the server sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmsLoginTest extends LoginScreens {

    /**
     * Clears the one-key login number so later tests start without one.
     */
    @After
    public void noSimNumber() {
        PhoneNumberAuthHelper.setLoginToken(null);
    }

    /** The SMS screen as the password screen opens it, with the phone typed there. */
    private static Activity smsScreen() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_et_phonenum, MOBILE);
        tap(login, R.id.verify_pwd);
        // The link starts the SMS screen, and openNext builds it from that intent, so the phone
        // typed here travels with it.
        Activity sms = openNext(login);
        assertEquals(VerifyPwdActivity.class, sms.getClass());
        return sms;
    }

    @Test
    public void theSliderThenTheSmsCodeLogIn() {
        Activity sms = smsScreen();
        tap(sms, R.id.login_get_verifypwd);
        solveSlider();
        idleUntil(() -> server.store().smsCode(MOBILE) != null);
        // Also waits until the code button's label ends in "S" before the code is typed.
        idleUntil(() -> ((TextView) sms.findViewById(R.id.login_get_verifypwd)).getText().toString().endsWith("S"));

        type(sms, R.id.login_et_verifypassword, server.store().smsCode(MOBILE));
        check(sms, R.id.check_read);
        tap(sms, R.id.btn_login);

        assertEquals(MainActivity.class, nextScreenClass(sms));
        assertEquals(USER_ID, server.store().userOfToken(SPUtil.getString(SPUtil.TOKEN)).get("userId").getAsString());
        // A successful login removes the code from the store.
        assertNull("the code is used up", server.store().smsCode(MOBILE));
    }

    @Test
    public void aWrongCodeIsRefused() {
        Activity sms = smsScreen();
        tap(sms, R.id.login_get_verifypwd);
        solveSlider();
        idleUntil(() -> server.store().smsCode(MOBILE) != null);
        String sent = server.store().smsCode(MOBILE);

        // Types a code that surely differs from the sent one: 111111 if the sent code happens to
        // be 000000, otherwise 000000.
        type(sms, R.id.login_et_verifypassword, sent.equals("000000") ? "111111" : "000000");
        check(sms, R.id.check_read);
        tap(sms, R.id.btn_login);
        waitForToast("验证码错误");
        assertNull(shadowOf(sms).getNextStartedActivity());
        // A refused code stays in the store unchanged.
        assertEquals(sent, server.store().smsCode(MOBILE));
    }

    @Test
    public void aFirstLoginOnANewPhoneGoesOnToChooseTheInstitution() {
        // A phone the server does not know yet: the SMS login makes its account, and with no
        // institution chosen on this device the app asks for one.
        Activity sms = open(VerifyPwdActivity.class);
        type(sms, R.id.login_et_phonenum, "13900000009");
        tap(sms, R.id.login_get_verifypwd);
        solveSlider();
        idleUntil(() -> server.store().smsCode("13900000009") != null);
        type(sms, R.id.login_et_verifypassword, server.store().smsCode("13900000009"));
        check(sms, R.id.check_read);
        tap(sms, R.id.btn_login);

        assertEquals(AccountTypeActivity.class, nextScreenClass(sms));
        // The server created the account for the new phone during the SMS login.
        assertNotNull(server.store().find("users", "mobile", "13900000009"));
        assertTrue(sms.isFinishing());
    }

    @Test
    public void oneKeyLoginOnAFreshDeviceSignsInWithTheSimNumber() {
        // A fresh install: the first-launch flag is still set when the SMS screen opens.
        SPUtil.setFirstSplash(true);
        // The fake one-key login reports MOBILE as the device's number.
        PhoneNumberAuthHelper.setLoginToken(MOBILE);
        Activity sms = smsScreen();
        check(sms, R.id.check_read);
        tap(sms, R.id.tv_one_key_login);

        // Even with the first-launch flag set, one-key login from the SMS screen goes straight to
        // MainActivity as the known user.
        assertEquals(MainActivity.class, nextScreenClass(sms));
        assertEquals(USER_ID, server.store().userOfToken(SPUtil.getString(SPUtil.TOKEN)).get("userId").getAsString());
    }
}
