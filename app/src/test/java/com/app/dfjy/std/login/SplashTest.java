/*
 * Launches SplashActivity with the package's launcher intent and follows where it routes. On a
 * first launch the RuleDialog shows: declining finishes the splash and keeps the first-launch
 * flag, and its links open WebActivity on the server's agreement pages. Later launches skip the
 * dialog and route to LoginActivity, or to MainActivity once signed in. A server address with no
 * test server behind it, or one that answers with an error code, still ends in LoginActivity.
 */
package com.app.dfjy.std.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.LoginActivity;
import com.app.dfjy.std.activity.MainActivity;
import com.app.dfjy.std.activity.WebActivity;
import com.app.dfjy.std.dialog.RuleDialog;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.splash.SplashActivity;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.reclaim.AppStatus;
import com.app.dfjy.std.utils.reclaim.AppStatusManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The splash's routing: the privacy rules on first launch only, then login or main; any failure still routes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashTest extends LoginScreens {

    /**
     * Uses the intent the package manager gives for launching the app, so the splash starts as it
     * would from the home screen.
     */
    private static Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(SplashActivity.class, launcher);
    }

    private static RuleDialog rules() {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof RuleDialog);
        return (RuleDialog) ShadowDialog.getLatestDialog();
    }

    /** The splash's 500 ms wait before it routes. */
    private static void waitForRouting() {
        // Advances the main looper's clock by 500 ms and runs what falls due in it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void declaringTheRulesClosesTheAppAndAsksAgainNextTime() {
        SPUtil.setFirstSplash(true);
        Activity splash = launch();
        tap(rules().findViewById(R.id.tv_cancel)); // 不同意
        waitForRouting();
        assertTrue(splash.isFinishing());
        // Declining starts no other screen, and the first-launch flag stays set so the rules are
        // asked again.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(SPUtil.isFirstSplash());
    }

    @Test
    public void theRulesLinkToTheAgreementPages() {
        SPUtil.setFirstSplash(true);
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_RECYCLE); // a first launch: the splash has not routed yet
        Activity splash = launch();
        TextView rules = rules().findViewById(R.id.tv_content);
        // Taps the middle of the link's words in the dialog's text, which starts WebActivity with
        // that page's URL under the server's base URL.
        tapWords(rules, "《隐私政策》");
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/pages/agreement/privacy", page.getStringExtra("url"));
        Activity policy = open(WebActivity.class, page);
        assertFalse(policy.isFinishing()); // the policy shows, the app does not start over
        assertNull(shadowOf(policy).getNextStartedActivity());
        assertTrue(texts(policy.findViewById(R.id.view_top)).contains("隐私政策"));
        // The web view loaded exactly the URL passed in the intent's url extra.
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) policy.findViewById(R.id.web_view)).getLastLoadedUrl());
        tapWords(rules, "《用户协议》");
        assertEquals(server.baseUrl() + "/pages/agreement/user", shadowOf(splash).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void laterLaunchesRouteWithoutTheRules() {
        Activity splash = launch();
        // Waits until the splash has stored the user agreement fetched from the server, then lets
        // the routing delay pass.
        idleUntil(() -> !SPUtil.getUserAgreement().isEmpty());
        waitForRouting();
        assertFalse(ShadowDialog.getLatestDialog() instanceof RuleDialog);
        assertEquals(LoginActivity.class.getName(), nextScreen(splash).getComponent().getClassName());

        signIn();
        Activity again = launch();
        // Each check first advances the 500 ms routing delay, then asks whether the splash has
        // finished.
        idleUntil(() -> { waitForRouting(); return again.isFinishing(); });
        assertEquals(MainActivity.class.getName(), nextScreen(again).getComponent().getClassName());
    }

    @Test
    public void withoutTheServerTheSplashStillRoutes() {
        // Points the app's server address away from the test server, for this test only.
        System.setProperty(RetrofitFactory.SERVER_PROPERTY, "http://127.0.0.1:9");
        try {
            Activity splash = launch();
            idleUntil(() -> { waitForRouting(); return splash.isFinishing(); });
            assertEquals(LoginActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
            // With no answer, no user agreement is stored.
            assertEquals("", SPUtil.getUserAgreement());
        } finally {
            // Restored in finally so later tests reach the test server even if this one fails.
            System.setProperty(RetrofitFactory.SERVER_PROPERTY, server.baseUrl());
        }
    }

    @Test
    public void aDictionaryAnsweredWithAnErrorCodeStillRoutes() throws Exception {
        // A JDK HTTP server on a free local port that answers every path with HTTP 200 and a JSON
        // body whose code is 500.
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", x -> {
            byte[] body = "{\"code\":500,\"msg\":\"系统繁忙\"}".getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        busy.start();
        // The app is sent to this server through the same property, using the port it was given.
        System.setProperty(RetrofitFactory.SERVER_PROPERTY, "http://127.0.0.1:" + busy.getAddress().getPort());
        try {
            Activity splash = launch();
            idleUntil(() -> { waitForRouting(); return splash.isFinishing(); });
            assertEquals(LoginActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        } finally {
            System.setProperty(RetrofitFactory.SERVER_PROPERTY, server.baseUrl());
            // Stopped with no delay once the property is restored.
            busy.stop(0);
        }
    }
}
