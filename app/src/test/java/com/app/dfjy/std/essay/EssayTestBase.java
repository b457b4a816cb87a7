package com.app.dfjy.std.essay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.ScreenTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** What the essay tests share: opening a screen as its caller does, reading and tapping what it shows. */
abstract class EssayTestBase extends ScreenTest {
    /** The seed's essay project and subject. */
    static final String PROJECT = "101";
    static final String SUBJECT = "1";

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the last tap started, opened as Android would open it. */
    static <T extends Activity> T openNext(Class<T> type) {
        return open(type, next(type));
    }

    /** The screen a request's answer starts, once it has started. */
    static <T extends Activity> T openNextWhenStarted(Class<T> type) {
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return openNext(type);
    }

    static Intent next(Class<? extends Activity> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return next;
    }


    /** The list's row {@code position}, scrolled into sight as a user would. */
    static View rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the list's row {@code position} (its view {@code viewId}, or the whole row when 0). */
    static void tapRow(RecyclerView list, int position, int viewId) {
        View row = rowAt(list, position);
        tap(viewId == 0 ? row : row.findViewById(viewId));
    }

    /** Taps the list's row that shows {@code text} (its view {@code viewId}, or the whole row when 0). */
    static void tapRowShowing(RecyclerView list, String text, int viewId) {
        for (int i = 0; i < rows(list); i++) {
            View row = rowAt(list, i);
            if (shows(row, text)) {
                tap(viewId == 0 ? row : row.findViewById(viewId));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the shown text view whose whole text is {@code label} (a dialog's button beside a message that holds the word). */
    static void tapLabel(View root, String label) {
        View found = withText(root, label);
        if (found == null) throw new AssertionError("nothing shows exactly \"" + label + "\" in " + texts(root));
        tap(found);
    }

    /** The view with that id that shows on the screen (each page of a pager has its own), or null. */
    static View onScreen(View root, int id) {
        if (!root.isShown()) return null;
        if (root.getId() == id && root.getGlobalVisibleRect(new android.graphics.Rect())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = onScreen(((android.view.ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
