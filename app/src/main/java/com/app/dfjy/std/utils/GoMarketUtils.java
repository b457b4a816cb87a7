package com.app.dfjy.std.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens app stores, links and other apps. When nothing can handle a request it is dropped.
 */
public class GoMarketUtils {

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** This app's page in whichever store answers market:// links. */
    public static void launchApp(Context context) {
        launchApp(context, "market://details?id=" + context.getPackageName());
    }

    /** Opens a URL or any other Uri (http:, tel:, ...) with the app that handles it. */
    public static void launchApp(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** appPkg's detail page in the store app marketPkg. */
    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        if (!TextUtils.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg);
        }
        start(context, intent);
    }

    /** A store deep link handed out by the server. */
    public static void launchAppDeepLink(Context context, String deepLink) {
        launchApp(context, deepLink);
    }

    private static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogHelper.d("no app for " + intent.getData());
        }
    }
}
