package com.app.dfjy.std.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.hjq.permissions.OnPermissionInterceptor;
import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

/**
 * Explains why permissions are needed before the system asks for them: a dialog with the
 * caller's title and content. Agreeing goes on to the system request; cancelling drops the
 * request, and the permission callback is not called.
 */
public class CustomPermissionInterceptor implements OnPermissionInterceptor {

    private String mTitle;
    private String mContent;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    @Override
    public void launchPermissionRequest(Activity activity, List<IPermission> requestList, Runnable request) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(mTitle)
                .setMessage(mContent)
                .setCancelable(false)
                .setPositiveButton("去授权", (dialog, which) -> request.run())
                .setNegativeButton("取消", null)
                .show();
    }
}
