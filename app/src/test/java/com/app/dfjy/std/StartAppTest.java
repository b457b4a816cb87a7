/*
 * Drives a first launch of the app from start to finish. The splash screen is built from the
 * launcher intent, the privacy rules dialog it shows is accepted, and then each screen that starts
 * another and closes is followed until one stays, which must be the login screen. With start.login
 * set, the seed account is entered and the chain is followed again to the main screen. The screen
 * reached is then printed and drawn, together with any dialog it owns.
 */
package com.app.dfjy.std;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.dfjy.std.activity.LoginActivity;
import com.app.dfjy.std.activity.MainActivity;
import com.app.dfjy.std.dialog.RuleDialog;
import com.app.dfjy.std.splash.SplashActivity;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.reclaim.AppStatus;
import com.app.dfjy.std.utils.reclaim.AppStatusManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: a first launch from the launcher icon (SplashActivity inside BaseAPP) against the
 * backend stand-in, the privacy dialog accepted, then the app's own routing. Prints the screen it
 * reaches and draws it to a PNG (-Dstart.png, default target/start.png). With -Dstart.login=true it
 * logs in on the login screen with the seed account and follows the app on to its main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest extends ServerTest {

    @Before
    public void freshProcess() {
        // The start begins in a fresh process, before any splash ran.
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_RECYCLE);
    }

    @Test
    public void startsFromTheLauncher() throws Exception {
        // The launch intent comes from the package manager, so the start uses the manifest's
        // launcher entry as a tap on the icon does.
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the splash screen through create, start and resume before the looper runs.
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof RuleDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog rules = ShadowDialog.getLatestDialog();
        assertEquals(server.baseUrl() + "/pages/agreement/privacy", SPUtil.getPrivacyAgreement());
        ScreenTest.tap(rules.findViewById(R.id.tv_confirm)); // 同意
        // After the rules are accepted, the app routes by itself, and follow returns the first
        // screen that stays open.
        screen = follow(screen);
        assertEquals(LoginActivity.class, screen.getClass());

        // Boolean.getBoolean is true only when the system property start.login is the text "true",
        // ignoring case, so the login part is skipped by default.
        if (Boolean.getBoolean("start.login")) {
            ((EditText) screen.findViewById(R.id.login_et_phonenum)).setText(MOBILE);
            ((EditText) screen.findViewById(R.id.login_et_password)).setText(PASSWORD);
            // The read-agreement box is ticked before the login button is tapped.
            ScreenTest.tap(screen.findViewById(R.id.het_check_read));
            ScreenTest.tap(screen.findViewById(R.id.btn_login));
            screen = follow(screen);
            assertEquals(MainActivity.class, screen.getClass());
        }
        show(screen);
    }

    /** Runs the app while each screen hands on to the one it starts and closes; the screen that stays. */
    private static Activity follow(Activity screen) throws InterruptedException {
        // Each outer round waits for the current screen to start another and finish, then builds
        // that next screen and waits on it in turn.
        while (true) {
            Intent next = null;
            // A round runs at most 100 steps of 100 ms of looper time (10 s) plus 30 ms of real
            // sleep each, and it stops early once an intent was started and the screen is
            // finishing.
            for (int i = 0; i < 100 && (next == null || !screen.isFinishing()); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(screen).peekNextStartedActivity();
                Thread.sleep(30);
            }
            // A screen that started nothing, or started one but stays open, ends the chain and is
            // the result.
            if (next == null || !screen.isFinishing()) return screen;
            // The started intent is taken off the queue here, so that the next screen's own peek
            // does not see it again.
            shadowOf(screen).getNextStartedActivity();
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        }
    }

    /**
     * The intent must name its component. The class name is loaded by reflection, and a name that
     * cannot be loaded fails the test as an AssertionError.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Prints the screen's class and its visible texts, and writes its picture. */
    private static void show(Activity screen) throws Exception {
        // A condition that is already true runs the looper for a single 16 ms frame, so pending
        // layout is done before the decor view is measured.
        idleUntil(() -> true);
        View decor = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts(decor, texts);
        // The picture takes the decor view's laid-out size. At w360dp and xhdpi that is 720 pixels
        // wide.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        // A new ARGB_8888 bitmap is transparent, so a white backdrop gives the PNG an opaque
        // ground under views that draw none.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is showing and owned by this screen is added, so one left over from
        // an earlier screen does not appear.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == screen) {
            // A dialog over the screen: its texts, and its window drawn in the middle.
            View window = dialog.getWindow().getDecorView();
            texts.add("[dialog " + dialog.getClass().getSimpleName() + "]");
            texts(window, texts);
            // The dialog's own window is drawn over a translucent black wash, as the system dims
            // behind a dialog.
            canvas.drawColor(0x66000000);
            // The offset centres the dialog. For example, a 600-pixel-wide window on a 720-pixel
            // decor is shifted (720 - 600) / 2 = 60 pixels.
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        System.out.println("START screen: " + screen.getClass().getName());
        for (String t : texts) System.out.println("  " + t);

        File file = new File(System.getProperty("start.png", "target/start.png"));
        // getAbsoluteFile gives a bare relative name a parent directory, so mkdirs can create the
        // folders.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, and the quality value 100 has no effect on it.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START picture: " + file.getAbsolutePath());
    }

    /**
     * Unlike ScreenTest.texts, this uses isShown, which also needs every ancestor to be visible.
     * It also trims each text and skips blank ones.
     */
    private static void texts(View view, List<String> into) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty EditText reports its hint instead, which can be null, so the next line
            // checks for that.
            if (text.length() == 0 && view instanceof EditText) text = ((EditText) view).getHint();
            if (text != null && text.toString().trim().length() > 0) into.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
    }
}
