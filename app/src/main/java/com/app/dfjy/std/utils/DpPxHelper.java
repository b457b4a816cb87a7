package com.app.dfjy.std.utils;

import android.content.Context;
import android.content.res.Resources;

public class DpPxHelper {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** As dip2px, with the system display density, for callers without a Context. */
    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
