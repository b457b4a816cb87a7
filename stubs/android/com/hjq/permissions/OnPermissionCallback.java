// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions): the result of a request.
package com.hjq.permissions;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

public interface OnPermissionCallback {

    /** Every requested permission ends up in exactly one of the two lists. */
    void onResult(List<IPermission> grantedList, List<IPermission> deniedList);
}
