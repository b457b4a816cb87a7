package com.app.dfjy.std.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.ScreenTest;
import com.app.dfjy.std.utils.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The square's screens against the backend stand-in: opening them as their callers do, tapping and reading what they show. */
abstract class CommunityTest extends ScreenTest {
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
        idle(); // the app posts its toasts
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        return t.getView() == null ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast() : String.join(" ", texts(t.getView()));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view again: the app's taps drop a second tap on the same view within 1.5 s. */
    static void tapAgain(View v) {
        try {
            Thread.sleep(1600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        tap(v);
    }

    static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return a;
    }

    /** Opens the screen that the last tap on {@code from} started, with the intent it was started with. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to start, got " + next);
        }
        return open(screen, next);
    }

    static int count(RecyclerView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at the position, scrolled into view as a user scrolls its list (and the page that holds the list). */
    static View row(Activity a, RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        if (h == null) throw new AssertionError("row " + position + " is not shown");
        reveal(h.itemView);
        return h.itemView;
    }

    /** Scrolls each page (scroll view) that holds the view until the view's top shows, as a finger does. */
    static void reveal(View v) {
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof NestedScrollView || p instanceof ScrollView) {
                ViewGroup page = (ViewGroup) p;
                int top = 0;
                for (View x = v; x != page; x = (View) x.getParent()) top += x.getTop();
                int from = page.getScrollY(), to = from + page.getHeight();
                if (top < from || top + Math.min(v.getHeight(), page.getHeight()) > to) page.scrollTo(0, top);
                idle();
            }
        }
        // a page still gliding to a focused view takes a finger's touch as a drag: it comes to rest first
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    /** Taps the view once the page that holds it has scrolled it into view. */
    static void tapShown(View v) {
        reveal(v);
        tap(v);
    }

    /** The shown row whose texts hold the text. */
    static View rowWith(Activity a, RecyclerView list, String text) {
        for (int i = 0; i < count(list); i++) {
            View r = row(a, list, i);
            if (texts(r).contains(text)) return r;
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Whether a row of the list shows the text (a row the list has not yet laid out after a change shows nothing). */
    static boolean shows(Activity a, RecyclerView list, String text) {
        for (int i = 0; i < count(list); i++) {
            list.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && h.itemView.isShown() && texts(h.itemView).contains(text)) return true;
        }
        return false;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The dialog shown last, laid out. */
    static android.app.Dialog dialog() {
        idle();
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** The pop-up menu shown last. */
    static android.widget.PopupWindow menu() {
        idle();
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
