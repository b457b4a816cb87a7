package com.app.dfjy.std.bank;

import android.view.View;

import com.app.dfjy.std.R;
import com.app.dfjy.std.ScreenTest;
import com.app.dfjy.std.activity.MainActivity;

import org.robolectric.Robolectric;

/** The bank tests' view lookups: the dialog, row and view that show a text, the screen a tap started. */
abstract class BankTest extends ScreenTest {

    /** Main, as the last openBankTab() opened it. */
    org.robolectric.android.controller.ActivityController<MainActivity> mainScreen;

    /** Main opened as after a login, its bank tab tapped. */
    android.app.Activity openBankTab() {
        signIn();
        mainScreen = Robolectric.buildActivity(MainActivity.class, new android.content.Intent()).setup();
        android.app.Activity main = mainScreen.get();
        tap(main.findViewById(R.id.home_group));
        // the counts come with the politics entry, once the benefit check answered
        idleUntil(() -> withText(main.getWindow().getDecorView(), "0/8") != null);
        return main;
    }

    /** Sends a request to the server stand-in as the user does (GET without a body, else POST of the JSON); the reply's data. */
    static com.google.gson.JsonElement call(String userId, String path, String json) throws java.io.IOException {
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(server.baseUrl() + "/api/v2/" + path)
                .header("Authorization", "Bearer " + server.store().signIn(userId));
        if (json != null) request.post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json));
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(request.build()).execute()) {
            return com.google.gson.JsonParser.parseString(r.body().string()).getAsJsonObject().get("data");
        }
    }

    /** The page of the screen's tab (tabMyQuestion over a ViewPager2), once the pager has made it. */
    static View page(android.app.Activity screen, int tab) {
        androidx.fragment.app.FragmentManager fm = ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager();
        // The pager slides to the page, and keeps the pages that it passed until it next lays out. The server answers
        // after that layout: a page whose list got its rows in the layout that took the page off was seen to keep them
        // unlaid for good (only the list still asked for a layout), a race of real time.
        synchronized (server.store()) {
            tap(((com.google.android.material.tabs.TabLayout) screen.findViewById(R.id.tabMyQuestion)).getTabAt(tab).view);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            View page = fm.findFragmentByTag("f" + tab).requireView();
            View pages = page;
            while (!(pages.getParent() instanceof androidx.viewpager2.widget.ViewPager2)) pages = (View) pages.getParent();
            pages.requestLayout();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            return page;
        }
    }

    /** The text of the latest toast, once the main looper ran (ToastHelper shows it in a view of its own). */
    static String lastToast() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        return t.getView() != null ? String.join("", texts(t.getView())) : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The shown dialog that shows the text, or null. */
    static android.app.Dialog dialogWith(String text) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && withText(d.getWindow().getDecorView(), text) != null) return d;
        }
        return null;
    }

    /** The next activity the screen started of that class, skipping others (system intents); null if none. */
    static android.content.Intent started(android.app.Activity from, Class<?> type) {
        android.content.Intent i;
        while ((i = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    /** Scrolls the page that holds the view (its nearest NestedScrollView) as a finger would, until the view is in the middle. */
    static View reveal(View v) {
        View child = v;
        int top = 0;
        while (!(child.getParent() instanceof androidx.core.widget.NestedScrollView)) {
            top += child.getTop();
            child = (View) child.getParent();
        }
        androidx.core.widget.NestedScrollView page = (androidx.core.widget.NestedScrollView) child.getParent();
        page.scrollTo(0, Math.max(0, top + child.getTop() - (page.getHeight() - v.getHeight()) / 2));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return v;
    }

    /** Draws the window once, as the display does after each change (Robolectric lays views out but draws none). */
    static void drawn(View window) {
        window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /** A finger put down at (x, y) of the view, moved to toX and lifted. */
    static void drag(View v, float x, float y, float toX) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View window = v.getRootView();
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        for (int i = 1; i <= 4; i++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE,
                    at[0] + x + (toX - x) * i / 4, at[1] + y, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, at[0] + toX, at[1] + y, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        drawn(window);
    }

    /** The list row (a RecyclerView's child) that holds the view. */
    static View row(View v) {
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

}
