/*
 * Making the bar translucent lets the window draw under it, so a plain view of the bar's height is
 * added to the decor view to carry the colour. The content's first child is set to fit system
 * windows so it is padded below the bar. The coloured view is found again by its tag, so repeated
 * calls recolour one view instead of adding another.
 */
package com.app.dfjy.std.utils.systembar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Status bar colouring for API 19 and 20: the bar is made translucent and a view of the bar's
 * height, in the wanted colour, is laid under it.
 */
class StatusBarCompatKitKat {

    private static final String TAG_FAKE_STATUS_BAR = "statusBarCompatKitKat";

    static void setStatusBarColor(Activity activity, int statusColor) {
        translucentStatusBar(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View bar = decor.findViewWithTag(TAG_FAKE_STATUS_BAR);
        if (bar == null) {
            bar = new View(activity);
            bar.setTag(TAG_FAKE_STATUS_BAR);
            // Placed at the decor's top edge with the status bar's height; a height of 0 from an
            // unknown dimension leaves it invisible.
            decor.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    SystemBarTintManager.getStatusBarHeight(activity)));
        }
        bar.setBackgroundColor(statusColor);
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (content != null) {
            content.setFitsSystemWindows(true);
        }
    }

    static void translucentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    static void setStatusBarColorForCollapsingToolbar(Activity activity, AppBarLayout appBarLayout,
                                                      CollapsingToolbarLayout collapsingToolbarLayout,
                                                      Toolbar toolbar, int statusColor) {
        setStatusBarColor(activity, statusColor);
        // Turned off so only the content view takes the bar's inset.
        appBarLayout.setFitsSystemWindows(false);
        collapsingToolbarLayout.setFitsSystemWindows(false);
    }
}
