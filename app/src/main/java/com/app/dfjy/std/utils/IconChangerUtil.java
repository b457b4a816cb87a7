/*
 * Switches which launcher alias is active by enabling one component and disabling another through
 * PackageManager. Both public methods do the same thing; the caller chooses which name goes in
 * which slot.
 */
package com.app.dfjy.std.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Switches the launcher icon between the activity-aliases declared in the manifest: the named
 * component is enabled, the other disabled.
 */
public class IconChangerUtil {

    public static void changeIconTo(Context context, String enableComponent, String disableComponent) {
        setEnabled(context, enableComponent, disableComponent);
    }

    public static void restoreOriginalIcon(Context context, String enableComponent, String disableComponent) {
        setEnabled(context, enableComponent, disableComponent);
    }

    private static void setEnabled(Context context, String enable, String disable) {
        PackageManager pm = context.getPackageManager();
        // Enabling before disabling means there is no moment with neither component enabled;
        // DONT_KILL_APP keeps the running process alive across both changes.
        pm.setComponentEnabledSetting(new ComponentName(context, enable),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(context, disable),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
