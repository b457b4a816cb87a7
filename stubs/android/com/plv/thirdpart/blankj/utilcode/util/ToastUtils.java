// Stand-in for the ToastUtils that Polyv bundles (com.plv.thirdpart.blankj.utilcode.util): short toasts.
package com.plv.thirdpart.blankj.utilcode.util;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        Application app = currentApplication();
        if (app == null || text == null) {
            return;
        }
        MAIN.post(() -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show());
    }

    public static void showShort(int resId) {
        Application app = currentApplication();
        if (app != null) {
            showShort(app.getText(resId));
        }
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
