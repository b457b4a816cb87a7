package com.app.dfjy.std.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.dfjy.std.ScreenTest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What the shell tests read off a screen: its shown texts, a view by its text, the screen a call starts. */
final class Screens {
    private Screens() {
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens the screen with the intent, as the system does when it is started. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return opened(Robolectric.buildActivity(type, intent).setup());
    }

    static <T extends Activity> T opened(ActivityController<T> controller) {
        opened.add(controller);
        return controller.get();
    }

    /** Ends the screens the test opened, so that none outlives it (each stays registered for events while it lives). */
    static void closeAll() {
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by the test itself
            }
        }
        opened.clear();
    }

    /** The intent that the call starts from a plain activity, as a caller's start() companion does. */
    static Intent startedBy(java.util.function.Consumer<Activity> call) {
        Activity from = open(Activity.class, null);
        call.accept(from);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * The next screen the activity started, skipping system requests without a component (Main
     * asks the system to stop optimising its battery use).
     */
    static Intent nextScreen(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** The texts of the toasts shown so far (the app's toasts carry their own view). */
    static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (t.getView() != null) out.addAll(texts(t.getView()));
        }
        return out;
    }

    /** The texts of the shown TextViews under root, in tree order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Taps the words of a row whose box (the view with rowId) holds them, scrolled into sight first. */
    static void tapRow(View root, String text, int rowId) {
        TextView label = ScreenTest.withText(root, text);
        if (label == null) throw new AssertionError("not shown: " + text + " in " + texts(root));
        View row = label;
        while (row != null && row.getId() != rowId) row = row.getParent() instanceof View ? (View) row.getParent() : null;
        if (row == null) throw new AssertionError("\"" + text + "\" is not inside its row");
        tap(label);
    }

    /** Taps the view that shows exactly this text, scrolled into sight first. */
    static void tap(View root, String text) {
        TextView label = ScreenTest.withText(root, text);
        if (label == null) throw new AssertionError("not shown: " + text + " in " + texts(root));
        tap(label);
    }

    /** Scrolls the view into sight as the user would, then taps it with a finger. */
    static void tap(View view) {
        ScreenTest.bringIntoView(view);
        ScreenTest.tap(view);
    }
}
