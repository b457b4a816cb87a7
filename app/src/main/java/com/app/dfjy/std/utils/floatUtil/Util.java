package com.app.dfjy.std.utils.floatUtil;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class Util {

    /** Whether this app may draw floating windows over other apps. */
    public static boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
