package com.app.dfjy.std.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.dfjy.std.ScreenTest;
import com.app.dfjy.std.dialog.BlockPuzzleDialog;
import com.app.dfjy.std.utils.SPUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the login tests do as the user: open a screen as its caller does, type, tap, solve the slider, read toasts. */
abstract class LoginScreens extends ScreenTest {

    @Before
    public void afterTheSplash() {
        // The splash has run once and the privacy rules were accepted.
        SPUtil.setFirstSplash(false);
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that the last started intent names, as Android would. */
    static Activity openNext(Activity from) {
        Intent next = nextScreen(from);
        try {
            return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the screen starts another one; that intent. */
    static Intent nextScreen(Activity from) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    static Class<?> nextScreenClass(Activity from) {
        try {
            return Class.forName(nextScreen(from).getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** A finger on the view, scrolled into sight first as the user would, and the moment after it in which the screen settles. */
    static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        bringIntoView(view);
        tap(view);
    }

    /** A finger on what shows the text, scrolled into sight first. */
    static void tap(Activity screen, String text) {
        View view = viewShowing(screen.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("nothing shows \"" + text + "\" in " + texts(screen.getWindow().getDecorView()));
        bringIntoView(view);
        tap(view);
    }

    /** A finger on the first place where the text shows these words (a link inside a paragraph). */
    static void tapWords(TextView view, String words) {
        int at = view.getText().toString().indexOf(words) + words.length() / 2;
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(at);
        int[] where = new int[2];
        view.getLocationInWindow(where);
        float x = where[0] + view.getTotalPaddingLeft() - view.getScrollX() + layout.getPrimaryHorizontal(at);
        float y = where[1] + view.getTotalPaddingTop() - view.getScrollY() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long down = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks the box by tapping it, unless it is ticked already. */
    static void check(Activity screen, int id) {
        if (!((CompoundButton) screen.findViewById(id)).isChecked()) tap(screen, id);
    }

    /** The text of the last toast, whether plain or a custom view. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        List<TextView> texts = new ArrayList<>();
        collect(toast.getView(), TextView.class, texts);
        StringBuilder all = new StringBuilder();
        for (TextView t : texts) all.append(t.getText());
        return all.toString();
    }

    static void waitForToast(String text) {
        idleUntil(() -> toast() != null && toast().contains(text));
    }

    /** Slides the piece of the showing slider captcha into its gap; waits until the dialog has closed. */
    static void solveSlider() {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BlockPuzzleDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        List<SeekBar> sliders = new ArrayList<>();
        collect(root, SeekBar.class, sliders);
        SeekBar slider = sliders.get(0);
        List<ImageView> images = new ArrayList<>();
        collect(root, ImageView.class, images);
        idleUntil(slider::isEnabled);
        Bitmap background = ((BitmapDrawable) images.get(0).getDrawable()).getBitmap();
        slider.setProgress(gap(background) + 2);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        idleUntil(() -> !dialog.isShowing());
    }

    /** The x of the gap in the puzzle's background, as the user sees it. */
    private static int gap(Bitmap background) {
        for (int x = 0; x < background.getWidth(); x++) {
            if ((background.getPixel(x, 60) & 0xffffff) == 0x1F3B5C || (background.getPixel(x, 100) & 0xffffff) == 0x1F3B5C) {
                return x;
            }
        }
        throw new AssertionError("no gap");
    }

    static <T extends View> void collect(View view, Class<T> type, List<T> into) {
        if (type.isInstance(view)) into.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, into);
        }
    }
}
