// Stand-in for XXPermissions' OnPermissionInterceptor (com.hjq.permissions): a hook before the system request.
package com.hjq.permissions;

import android.app.Activity;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

public interface OnPermissionInterceptor {

    /**
     * Called with the permissions not granted yet, before the system is asked for them. The system request
     * runs when {@code request} runs; by default it runs at once. An interceptor that never runs it cancels
     * the request, and the callback is not called.
     */
    default void launchPermissionRequest(Activity activity, List<IPermission> requestList, Runnable request) {
        request.run();
    }
}
