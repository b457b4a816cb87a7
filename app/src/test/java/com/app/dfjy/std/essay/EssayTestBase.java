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


    /** Taps the list's row {@code position} (its view {@code viewId}, or the whole row when 0). */
    static void tapRow(RecyclerView list, int position, int viewId) {
        tapRowLayout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no row " + position);
        (viewId == 0 ? holder.itemView : holder.itemView.findViewById(viewId)).performClick();
    }

    /** Taps the list's row that shows {@code text} (its view {@code viewId}, or the whole row when 0). */
    static void tapRowShowing(RecyclerView list, String text, int viewId) {
        for (int i = 0; i < rows(list); i++) {
            tapRowLayout(list);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && shows(holder.itemView, text)) {
                (viewId == 0 ? holder.itemView : holder.itemView.findViewById(viewId)).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static void tapRowLayout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
