package com.app.dfjy.std.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.app.dfjy.std.activity.LoginActivity;
import com.app.dfjy.std.activity.MainActivity;
import com.app.dfjy.std.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Leaving the session: the main screen closes when told the user logged out, and sends a screen without a token back to login. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends LoginScreens {

    private static Activity mainScreen() {
        return open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("isExperience", false));
    }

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
    public void theMainScreenClosesWhenTheUserLogsOut() {
        signIn();
        Activity main = mainScreen();
        idleUntil(() -> true);
        assertTrue(!started(main).contains(LoginActivity.class.getName()));

        EventBus.getDefault().post(new LoginEvent(3));
        assertTrue(main.isFinishing());
    }
}
