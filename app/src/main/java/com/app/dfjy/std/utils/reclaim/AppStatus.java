/*
 * Two int status flags: -1 for the recycle state and 1 for the normal state.
 */
package com.app.dfjy.std.utils.reclaim;

public class AppStatus {
    public static final int STATUS_RECYCLE = -1;
    public static final int STATUS_NORMAL = 1;
}
