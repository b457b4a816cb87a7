// Stand-in for XXPermissions' IPermission (com.hjq.permissions), the type of one requested permission.
package com.hjq.permissions.permission.base;

public interface IPermission {

    /** The Android manifest permission this stands for, e.g. android.permission.CAMERA. */
    String getPermissionName();
}
