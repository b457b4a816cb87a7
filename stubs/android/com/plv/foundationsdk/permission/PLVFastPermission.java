// Stand-in for Polyv's PLVFastPermission (com.plv.foundationsdk.permission): opens the app's settings page.
package com.plv.foundationsdk.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class PLVFastPermission {

    private static final PLVFastPermission INSTANCE = new PLVFastPermission();

    private PLVFastPermission() {
    }

    public static PLVFastPermission getInstance() {
        return INSTANCE;
    }

    /** The system page where the user can grant this app's permissions. */
    public void jump2Settings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
