package com.app.dfjy.std.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Login state as login and logout leave it. */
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
}
