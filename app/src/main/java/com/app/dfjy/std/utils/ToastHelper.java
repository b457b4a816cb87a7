/*
 * Shows short toasts on the UI thread from any calling thread by posting each request to a
 * main-looper Handler. The show(String), show(int) and showImg overloads share lastTime and
 * lastInfo to drop a message equal to the last one shown within three seconds. The Context
 * overloads and showNativeToast skip that check.
 */
package com.app.dfjy.std.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 统一所有 toast 避免重叠
 */
public class ToastHelper {
    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread, and lastTime and
     * lastInfo are only read and written there.
     */
    static Handler mUIHandler = new android.os.Handler(Looper.getMainLooper());

    /**
     * Duplicate window in milliseconds. The check uses <=, so a repeat exactly 3000 ms later is
     * still dropped.
     */
    private static long minTime = 3 * 1000;
    private static long lastTime = 0;
    private static String lastInfo = "";


    public static void showNativeToast(final String msg) {

        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = ServiceFactory.getContext();
                if (context != null && !TextUtils.isEmpty(msg))
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Resolves the string on the caller's thread before posting, and posts nothing when it is
     * empty.
     */
    public static void showNativeToast(final int resId) {
        final Context context = ServiceFactory.getContext();
        final String msg = context.getString(resId);
        if (!TextUtils.isEmpty(msg)) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    public static void show(final String msg) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                // Example: "A" shown at t=0, then "A" again at t=2500 is dropped (2500 <= 3000),
                // but "A" at t=3200 shows. A dropped call leaves lastTime alone, so the window
                // counts from the last shown toast. A different text in between replaces lastInfo
                // and lets "A" through.
                if ((currentTime - lastTime) <= minTime && TextUtils.equals(lastInfo, msg)) {
                    //阻止3秒内的重复触发
                    LogHelper.d("取消触发");
                } else {
                    // State is updated before the context and empty checks, so an empty message
                    // also becomes lastInfo.
                    lastTime = currentTime;
                    lastInfo = msg;
                    Context context = ServiceFactory.getContext();
                    if (context != null && !TextUtils.isEmpty(msg))
                        CustomToast.makeAnimToast(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void show(final int resId) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                Context context = ServiceFactory.getContext();
                if (context != null) {
                    // Comparing the resolved text means show(int) and show(String) with the same
                    // words suppress each other.
                    String msg = context.getResources().getString(resId);
                    if ((currentTime - lastTime) <= minTime && TextUtils.equals(lastInfo, msg)) {
                        //阻止3秒内的重复触发
                        LogHelper.d("取消触发");
                    } else {
                        lastTime = currentTime;
                        lastInfo = msg;
                        if (context != null && !TextUtils.isEmpty(msg))
                            CustomToast.makeAnimToast(context, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /** 活动内显示 **/
    public static void show(final Context context, final String msg) {
        // Uses the caller's context and skips the duplicate check, so repeated messages are not
        // dropped.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (context != null && !TextUtils.isEmpty(msg))
                    CustomToast.makeAnimToast(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    public static void show(final Context context, final int resId) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                String msg = context.getResources().getString(resId);
                if (context != null && !TextUtils.isEmpty(msg))
                    CustomToast.makeAnimToast(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showImg(final String msg, final int type) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                // Only the text is compared, so the same message with a different type within
                // three seconds is still dropped.
                if ((currentTime - lastTime) <= minTime && TextUtils.equals(lastInfo, msg)) {
                    //阻止3秒内的重复触发
                    LogHelper.d("取消触发");
                } else {
                    lastTime = currentTime;
                    lastInfo = msg;
                    Context context = ServiceFactory.getContext();
                    if (context != null && !TextUtils.isEmpty(msg))
                        CustomToast.makeImgAnimToast(context, msg, type, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
