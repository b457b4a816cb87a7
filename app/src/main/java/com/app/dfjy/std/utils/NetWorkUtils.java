/*
 * Reduces the device's active network to the code 0, 1 or 2, using the active NetworkInfo from
 * ConnectivityManager.
 */
package com.app.dfjy.std.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

    private static final int NO_NETWORK = 0;
    private static final int WIFI = 1;
    private static final int MOBILE = 2;

    /** 0 without a connected network, 1 on Wi-Fi, 2 on any other connection. */
    public static int getAPNType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the ConnectivityManager is missing, this counts as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // An active network that is still connecting also counts as none.
        if (info == null || !info.isConnected()) {
            return NO_NETWORK;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
    }
}
