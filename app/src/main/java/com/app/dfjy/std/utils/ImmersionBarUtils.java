package com.app.dfjy.std.utils;

import android.app.Activity;

import com.app.dfjy.std.R;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Status bar set-ups. "Bar" keeps a solid white or black status bar above the content
 * (fitsSystemWindows), with icons that contrast with it. "NoBar" makes the bar transparent so the
 * content draws under it; there White and Black name the colour of the status icons.
 */
public class ImmersionBarUtils {

    public static void setBarWhite(Activity activity) {
        ImmersionBar.with(activity).statusBarColor(R.color.white).statusBarDarkFont(true)
                .fitsSystemWindows(true).init();
    }

    public static void setBarBlack(Activity activity) {
        ImmersionBar.with(activity).statusBarColor(R.color.black).statusBarDarkFont(false)
                .fitsSystemWindows(true).init();
    }

    public static void setNoBarWhite(Activity activity) {
        ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(false).init();
    }

    public static void setNoBarBlack(Activity activity) {
        ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(true).init();
    }
}
