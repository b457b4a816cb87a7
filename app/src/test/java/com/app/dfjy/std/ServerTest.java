package com.app.dfjy.std;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.dfjy.server.StubServer;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.reclaim.AppStatus;
import com.app.dfjy.std.utils.reclaim.AppStatusManager;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app against the backend stand-in: one server per test,
 * started in-process on a free port and named by the dfjy.server setting, as the app's start does.
 */
public abstract class ServerTest {
    /** The seed's account. */
    protected static final String USER_ID = "10001";
    protected static final String MOBILE = "13800000001";
    protected static final String PASSWORD = "123456";

    protected static StubServer server;

    /** A fresh server, from the seed, for each test: one test's orders and answers do not reach the next. */
    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(RetrofitFactory.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty(RetrofitFactory.SERVER_PROPERTY);
        if (server != null) server.stop();
    }

    @Before
    public void freshServices() throws Exception {
        RetrofitFactory.setInstanceNull();
        // A fresh event bus: screens of earlier tests stay registered on the old one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // ButterKnife's double-tap guard opens again through the main looper; a test that ended
        // right after a tap has left it closed.
        Field guard = DebouncingOnClickListener.class.getDeclaredField("enabled");
        guard.setAccessible(true);
        guard.setBoolean(null, true);
        // As after the splash ran: a screen opened directly would otherwise restart the app.
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_NORMAL);
    }

    /** Stores a session of the seed's account, as a finished login leaves it. */
    protected void signIn() {
        SPUtil.putString(SPUtil.TOKEN, server.store().signIn(USER_ID));
        SPUtil.putUserId(USER_ID);
    }

    /** Runs the main looper until the condition holds (requests finish on other threads), at most 30 s (a loaded machine is slow). */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the screen");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
