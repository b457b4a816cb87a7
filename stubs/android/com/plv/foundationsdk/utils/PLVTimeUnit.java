// Stand-in for Polyv's PLVTimeUnit (com.plv.foundationsdk.utils): a length of time.
package com.plv.foundationsdk.utils;

public final class PLVTimeUnit {

    private final long millis;

    private PLVTimeUnit(long millis) {
        this.millis = millis;
    }

    public static PLVTimeUnit seconds(long seconds) {
        return new PLVTimeUnit(seconds * 1000);
    }

    public long toMillis() {
        return millis;
    }
}
