package com.app.dfjy.std.utils.systembar;

import android.content.Context;

public class SystemBarTintManager {

    /** Height of the status bar in pixels, from the framework dimension; 0 when unknown. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
