// Stand-in for Polyv's PLVDebounceClicker (com.easefun.polyv.livecommon.module.utils): drops repeated clicks.
package com.easefun.polyv.livecommon.module.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public final class PLVDebounceClicker {

    private static final Map<String, Long> LAST_CLICKS = new HashMap<>();

    private PLVDebounceClicker() {
    }

    /** True when no click with this key was let through in the last intervalMillis. */
    public static synchronized boolean tryClick(String key, long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICKS.get(key);
        if (last != null && now - last < intervalMillis) {
            return false;
        }
        LAST_CLICKS.put(key, now);
        return true;
    }
}
