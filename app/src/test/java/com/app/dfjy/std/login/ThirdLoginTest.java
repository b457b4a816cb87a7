/*
 * Drives the login screen under Robolectric against the fake server reached through the inherited
 * `server`, with the one-key helper, the QQ SDK and the QQ login listener primed through their
 * static setters. Each test sets what a sign-in service will answer (a login token, a QQ response,
 * an installed client, a WeChat code stored on a user), taps the matching button and follows the
 * screens that open next. Success is judged by the next started activity and by which user the
 * token saved in SPUtil maps to in the server's store. The setters are cleared before and after
 * every test so one test's answer never reaches the next.
 */
package com.app.dfjy.std.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.EditText;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.BindPhoneActivity;
import com.app.dfjy.std.activity.BindWxActivity;
import com.app.dfjy.std.activity.LoginActivity;
import com.app.dfjy.std.activity.MainActivity;
import com.app.dfjy.std.share.QQShareUtilKt;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** One-key login with the SIM's number, QQ and WeChat login, and binding a phone to a new QQ or WeChat identity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThirdLoginTest extends LoginScreens {

    @Before
    public void signInServicesAnswerNothingYet() {
        // With no token set, one-key login fails, which withoutTheCarrierServiceOneKeyLoginSaysSo
        // relies on.
        PhoneNumberAuthHelper.setLoginToken(null);
        Tencent.setResponse(null);
        QQShareUtilKt.setMQqLoginListener(null);
    }

    @After
    public void resetSignInServices() {
        // The same reset runs after each test, because these class-level setters keep their values
        // beyond a single activity.
        signInServicesAnswerNothingYet();
    }

    /**
     * Registers only a package name with Robolectric's package manager shadow, so code that looks
     * this package up finds it installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Every login button in these tests is tapped with het_check_read already checked.
     */
    private static LoginActivity loginScreen() {
        LoginActivity login = open(LoginActivity.class);
        check(login, R.id.het_check_read);
        return login;
    }

    @Test
    public void oneKeyLoginSignsInWithTheSimNumber() {
        // Primes the one-key helper with MOBILE, so the tap gets a token instead of the failure
        // path.
        PhoneNumberAuthHelper.setLoginToken(MOBILE);
        LoginActivity login = loginScreen();
        tap(login, R.id.onekey_login);

        assertEquals(MainActivity.class, nextScreenClass(login));
        // The token saved after login must map, in the server's store, to the USER_ID account.
        assertEquals(USER_ID, server.store().userOfToken(SPUtil.getString(SPUtil.TOKEN)).get("userId").getAsString());
    }

    @Test
    public void withoutTheCarrierServiceOneKeyLoginSaysSo() {
        LoginActivity login = loginScreen();
        tap(login, R.id.onekey_login);
        // No token was primed, so the failure toast shows and no screen is started.
        waitForToast("一键登录失败切换到其他登录方式");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aFirstQqLoginBindsAPhoneThenLogsIn() throws Exception {
        install("com.tencent.mobileqq");
        // The QQ SDK's answer; its access_token is what ends up in the new user's "qq" field.
        Tencent.setResponse(new JSONObject().put("access_token", "qq-token-7").put("openid", "7"));
        LoginActivity login = loginScreen();
        tap(login, R.id.img_qq_login);

        // No account holds this QQ token yet, so login opens the bind-phone screen, not the main
        // screen.
        Activity bind = openNext(login);
        assertEquals(BindPhoneActivity.class, bind.getClass());
        type(bind, R.id.login_et_phonenum, "13800000002");
        tap(bind, R.id.login_get_verifypwd);
        // The code button brings up the slider captcha first; only after solveSlider does the
        // server record an SMS code for the number.
        solveSlider();
        // Waits until the server holds the code, then types it back as a user reading the SMS
        // would.
        idleUntil(() -> server.store().smsCode("13800000002") != null);
        type(bind, R.id.login_et_verifypassword, server.store().smsCode("13800000002"));
        type(bind, R.id.login_et_setpwd, "abc123");
        type(bind, R.id.login_et_setpwd_sure, "abc123");
        tap(bind, R.id.btn_login);

        // The bound account signs in and the login screen, told so, goes on to the main screen.
        idleUntil(bind::isFinishing);
        // It is the login screen, not the bind screen, that starts MainActivity once the bind
        // screen finishes.
        assertEquals(MainActivity.class, nextScreenClass(login));
        JsonObject user = server.store().find("users", "mobile", "13800000002");
        assertEquals("qq-token-7", user.get("qq").getAsString());
        assertEquals("abc123", user.get("password").getAsString());
        // The new account gets userId 10002, and the saved token belongs to it.
        assertEquals("10002", server.store().userOfToken(SPUtil.getString(SPUtil.TOKEN)).get("userId").getAsString());
    }

    @Test
    public void aBoundWechatIdentityLogsInWhenWechatAnswers() {
        // Stores the WeChat code the reply below carries on the USER_ID account, so this login
        // finds a bound identity and needs no binding.
        server.store().find("users", "userId", USER_ID).addProperty("wx", "wx-code-1");
        install("com.tencent.mm");
        LoginActivity login = loginScreen();
        tap(login, R.id.img_weixin_login);

        // The reply WeChat would send; its code matches the one stored above.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        resp.state = "none";
        open(WXEntryActivity.class, wechatAnswers(resp));

        // The request may have gone to WeChat's own screen first; then the app's main screen opens.
        String[] next = new String[1];
        // Drains started intents one by one until MainActivity appears; getNextStartedActivity
        // consumes each, so the last name is kept in next[0] across polls.
        idleUntil(() -> {
            Intent started = shadowOf(login).getNextStartedActivity();
            if (started != null) next[0] = started.getComponent().getClassName();
            return MainActivity.class.getName().equals(next[0]);
        });
        assertEquals(USER_ID, server.store().userOfToken(SPUtil.getString(SPUtil.TOKEN)).get("userId").getAsString());
    }

    @Test
    public void theWechatAccountBindingTakesTheSmsCode() {
        // signIn leaves a user whose number, 13800001111 as the waits below read it, receives the
        // SMS code.
        signIn();
        // The WeChat code and the weixin bind type reach the screen only as intent extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindWxActivity.class)
                .putExtra("code", "wx-gz-1").putExtra("bindType", BindWxActivity.BIND_TYPE_WEIXIN);
        Activity bind = open(BindWxActivity.class, intent);
        tap(bind, R.id.login_get_verifypwd);
        idleUntil(() -> server.store().smsCode("13800001111") != null);
        List<EditText> input = new ArrayList<>();
        // The code view is a tree of EditTexts; the whole code goes into the first, and no button
        // is tapped after it.
        collect(bind.findViewById(R.id.verify_code_view), EditText.class, input);
        input.get(0).setText(server.store().smsCode("13800001111"));

        waitForToast("绑定成功");
        assertTrue(bind.isFinishing());
        // A successful bind sets the user's wxGzBind field to "1".
        assertEquals("1", server.store().find("users", "userId", USER_ID).get("wxGzBind").getAsString());
    }

    /** The intent WeChat sends back to the app's WXEntryActivity with its answer. */
    private static Intent wechatAnswers(SendAuth.Resp resp) {
        // Builds the intent in the shape the WeChat SDK reads: the response's fields in a Bundle
        // plus message extras; the checksum is computed from the same empty content, sdkVersion
        // and package as those extras, so they must change together.
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        int sdkVersion = 1;
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", "")
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a("", sdkVersion, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 1);
    }
}
