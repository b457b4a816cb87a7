package com.app.dfjy.std.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.dfjy.std.activity.BaseNetWorkActivity;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.reclaim.AppStatus;
import com.app.dfjy.std.utils.reclaim.AppStatusManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Login state as login and logout leave it, and the restart of a screen the system rebuilt
 * without the splash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class CoreRulesTest {

    @Test
    public void loggedInExactlyWhileATokenIsStored() {
        assertFalse(SPUtil.isLogin());
        SPUtil.putString("TOKEN", "token-1");          // what the login presenters store
        assertTrue(SPUtil.isLogin());
        SPUtil.putString("TOKEN", null);               // what logout stores
        assertFalse(SPUtil.isLogin());
    }

    @Test
    public void aScreenRebuiltWithoutTheSplashRestartsTheApp() {
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_RECYCLE);
        BaseNetWorkActivity rebuilt = Robolectric.buildActivity(BaseNetWorkActivity.class).setup().get();
        assertTrue(rebuilt.isFinishing());
        Intent next = shadowOf(rebuilt).getNextStartedActivity();
        assertEquals("com.app.dfjy.std.splash.SplashActivity", next.getComponent().getClassName());

        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_NORMAL);
        BaseNetWorkActivity normal = Robolectric.buildActivity(BaseNetWorkActivity.class).setup().get();
        assertFalse(normal.isFinishing());
        assertNull(shadowOf(normal).getNextStartedActivity());
    }
}
