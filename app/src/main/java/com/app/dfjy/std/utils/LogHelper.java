/*
 * Writes debug and error lines to Logcat under the tag dfjy unless a tag is given; String.valueOf
 * turns a null message into the text null.
 */
package com.app.dfjy.std.utils;

import android.util.Log;

/**
 * App log output with one default tag.
 */
public class LogHelper {
    private static final String TAG = "dfjy";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
