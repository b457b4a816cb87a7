/*
 * Checks both ways a session ends. Opening MainActivity with no token leads to LoginActivity.
 * After sign-in, the logout entry in SettingActivity finishes both screens, starts LoginActivity
 * and makes the server forget the token.
 */
package com.app.dfjy.std.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.app.dfjy.std.activity.LoginActivity;
import com.app.dfjy.std.activity.MainActivity;
import com.app.dfjy.std.activity.SettingActivity;
import com.app.dfjy.std.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Leaving the session: logging out in the settings ends it and closes the main screen; without a token the main screen sends back to login. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends LoginScreens {

    private static Activity mainScreen() {
        return open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("isExperience", false));
    }

    /**
     * Drains every queued started intent, keeping the class names of those with a component;
     * because of the draining, a later call sees only intents started after this one.
     */
    private static List<String> started(Activity from) {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) names.add(i.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void withoutATokenTheMainScreenSendsBackToLogin() {
        Activity main = mainScreen();
        idleUntil(() -> true);
        assertTrue(started(main).contains(LoginActivity.class.getName()));
    }

    @Test
    public void loggingOutInTheSettingsEndsTheSessionAndClosesTheMainScreen() {
        signIn();
        // Kept before logging out so the server's token table can be checked afterwards.
        String token = SPUtil.getString(SPUtil.TOKEN);
        Activity main = mainScreen();
        idleUntil(() -> true);
        // With a valid token the main screen stays put, which the logout part of the test builds
        // on.
        assertFalse(started(main).contains(LoginActivity.class.getName()));

        Activity settings = open(SettingActivity.class);
        idleUntil(() -> true);
        tap(settings, "退出登录");

        idleUntil(settings::isFinishing);
        assertTrue(started(settings).contains(LoginActivity.class.getName()));
        // Logging out in the settings also finishes the main screen opened earlier.
        assertTrue(main.isFinishing());
        assertNull(server.store().userOfToken(token));
    }
}
