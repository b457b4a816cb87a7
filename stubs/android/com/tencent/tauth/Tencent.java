// Stand-in for the QQ SDK's Tencent (com.tencent.tauth): QQ login and sharing.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * QQ is not part of this build: login and shares end in onError (not available), unless a test has set a
 * response with setResponse; then they end in onComplete with it. No QQ screen is opened, so no
 * activity result comes back for onActivityResultData. Answers come on the main thread.
 */
public class Tencent {

    private static final int NOT_AVAILABLE = -6;
    private static Object presetResponse;

    private final String appId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** For tests: what the next logins and shares complete with (a JSONObject for a login); null makes them fail. */
    public static void setResponse(Object response) {
        presetResponse = response;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        answer(listener);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener);
    }

    /** True when the result belonged to a QQ screen; none is opened here, so always false. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private void answer(IUiListener listener) {
        Object response = presetResponse;
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (response != null) {
                listener.onComplete(response);
            } else {
                listener.onError(new UiError(NOT_AVAILABLE, "QQ is not available", "appId " + appId));
            }
        });
    }
}
