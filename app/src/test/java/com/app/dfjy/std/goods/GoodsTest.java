package com.app.dfjy.std.goods;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.app.dfjy.std.ScreenTest;
import com.app.dfjy.std.ServerTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** What the goods tests share: opening a screen as its caller starts it, and reading what it shows. */
abstract class GoodsTest extends ServerTest {

    @After
    public void unpaid() {
        PayTask.setTestAnswer(null);
    }

    /** Stores a session of another seed user, as a finished login leaves it. */
    static void signInAs(String userId) {
        com.app.dfjy.std.utils.SPUtil.putString(com.app.dfjy.std.utils.SPUtil.TOKEN, server.store().signIn(userId));
        com.app.dfjy.std.utils.SPUtil.putUserId(userId);
    }

    /** Waits out the app's guard against double taps (View.click takes one tap in 1.5 s). */
    static void tapGuard() {
        long open = System.currentTimeMillis() + 1600;
        idleUntil(() -> System.currentTimeMillis() > open);
    }

    /** The screen a job's caller starts it from. */
    static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The text of the latest toast (the app's toasts are views). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null || t.getView() == null ? "" : texts(t.getView()).trim();
    }

    /** The items of a server collection that match. */
    static List<JsonObject> rows(String collection, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.store().list(collection)) if (p.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    /** A field of a server item as text ("" when absent). */
    static String f(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Opens the screen that a start(...) from the given screen asked for. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T opened(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        try {
            Class<T> c = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(c, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The visible texts of a view tree, one a line. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** Taps the view as a finger does (it must show on the screen). */
    static void tap(View v) {
        ScreenTest.tap(v);
    }

    /** Taps the shown view of the screen whose text is exactly this text. */
    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** Taps the shown view whose text is exactly this text. */
    static void tap(View root, String text) {
        View v = withText(root, text);
        intoList(v);
        ScreenTest.tap(v);
    }

    /** Drags the list holding the view, as a finger does, until the whole view shows inside the list. */
    static void intoList(View v) {
        View child = v;
        ViewParent p = v.getParent();
        int top = 0;
        while (!(p instanceof RecyclerView)) {
            if (!(p instanceof View)) return; // not in a list
            top += child.getTop();
            child = (View) p;
            p = p.getParent();
        }
        RecyclerView list = (RecyclerView) p;
        int y = child.getTop() + top, bottom = y + v.getHeight();
        if (bottom > list.getHeight()) list.scrollBy(0, bottom - list.getHeight());
        else if (y < 0) list.scrollBy(0, y);
        idleUntil(() -> true);
    }

    /** Lets a second of the screen's time pass, so that a started animation (a page sliding in) ends. */
    static void settle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /**
     * Scrolls the page holding the view, as a finger does, until the view shows near the page's top (if a page scrolls);
     * again while answers that arrive meanwhile grow the page above it and push the view off the screen.
     */
    static void scrollTo(View v) {
        idleUntil(() -> {
            int y = 0;
            View child = v;
            ViewParent p = v.getParent();
            while (!(p instanceof ScrollView) && !(p instanceof NestedScrollView)) {
                if (!(p instanceof View)) return true; // no page around it scrolls
                y += child.getTop();
                child = (View) p;
                p = p.getParent();
            }
            ((View) p).scrollTo(0, Math.max(0, y - 200));
            android.graphics.Rect shown = new android.graphics.Rect();
            return v.getGlobalVisibleRect(shown) && !shown.isEmpty();
        });
    }

    /** The row of the list that shows this text, scrolled into view as a finger would. */
    static View rowShowing(RecyclerView list, String text) {
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(i, 0);
            idleUntil(() -> true);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && texts(row.itemView).contains(text)) {
                if (row.itemView.getBottom() > list.getHeight()) list.scrollBy(0, row.itemView.getBottom() - list.getHeight());
                idleUntil(() -> true);
                return row.itemView;
            }
        }
        throw new AssertionError("no row shows " + text + " in\n" + texts(list));
    }

    /** The visible view showing exactly this text. */
    static View withText(View root, String text) {
        View v = ScreenTest.withText(root, text);
        assertNotNull("nothing shows " + text + " in\n" + texts(root), v);
        return v;
    }

}
