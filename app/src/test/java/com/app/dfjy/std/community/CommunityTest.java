package com.app.dfjy.std.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.ServerTest;
import com.app.dfjy.std.utils.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The square's screens against the backend stand-in: opening them as their callers do and reading what they show. */
abstract class CommunityTest extends ServerTest {
    /** As idleUntil, naming the last toast when the screen never gets there. */
    static void waitFor(java.util.function.BooleanSupplier condition) {
        try {
            idleUntil(condition);
        } catch (AssertionError e) {
            throw new AssertionError("timed out; last toast: " + lastToast(), e);
        }
    }

    /** The text of the last toast (the app's toasts show their text in a view of their own). */
    static String lastToast() {
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the app posts its toasts
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        return t.getView() == null ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast() : String.join(" ", texts(t.getView()));
    }

    /** Taps a view again: the app's taps drop a second tap on the same view within 1.5 s. */
    static void tapAgain(View v) {
        try {
            Thread.sleep(1600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
    }

    static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that the last tap on {@code from} started, with the intent it was started with. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to start, got " + next);
        }
        return open(screen, next);
    }

    /** Lays the window out at phone size, so that lists make their rows. */
    static void layout(Activity a) {
        layout(a.getWindow().getDecorView());
    }

    /** Lays a window's root out at phone size (a dialog's, say). */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
    }

    static int count(RecyclerView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at the position, laid out. */
    static View row(Activity a, RecyclerView list, int position) {
        layout(a);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        if (h == null) throw new AssertionError("row " + position + " is not shown");
        return h.itemView;
    }

    /** The shown row whose texts hold the text. */
    static View rowWith(Activity a, RecyclerView list, String text) {
        for (int i = 0; i < count(list); i++) {
            View r = row(a, list, i);
            if (texts(r).contains(text)) return r;
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Whether a shown row's texts hold the text (a row the list has not yet laid out after a change shows nothing). */
    static boolean shows(Activity a, RecyclerView list, String text) {
        layout(a);
        for (int i = 0; i < count(list); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && texts(h.itemView).contains(text)) return true;
        }
        return false;
    }

    /** The texts of the shown text views under the view, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The pop-up menu shown last. */
    static android.widget.PopupWindow menu() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Stores a session of another seed user, as a finished login leaves it. */
    static void signInAs(String userId) {
        SPUtil.putString(SPUtil.TOKEN, server.store().signIn(userId));
        SPUtil.putUserId(userId);
    }

    /** Whether the store holds the relation (kind|subject|object), such as "like|10001|2202". */
    static boolean related(String kind, String subject, String object) {
        return server.store().has(kind, subject, object);
    }
}
