/*
 * Each check compares its names, ignoring case, with both Build.BRAND and Build.MANUFACTURER, so a
 * device matches when either field names any of them.
 */
package com.app.dfjy.std.utils.push;

import android.os.Build;

/**
 * Phone maker checks, from Build.BRAND and Build.MANUFACTURER.
 */
public class BrandUtil {

    public static boolean isBrandXiaoMi() {
        return is("xiaomi") || is("redmi");
    }

    public static boolean isBrandHuawei() {
        return is("huawei") || is("honor");
    }

    public static boolean isBrandVivo() {
        return is("vivo");
    }

    public static boolean isBrandOppo() {
        return is("oppo") || is("realme") || is("oneplus");
    }

    private static boolean is(String brand) {
        // Calling equalsIgnoreCase on the literal makes a null build field give false.
        return brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
