// Stand-in for XXPermissions' PermissionLists (com.hjq.permissions): the permissions the app requests.
package com.hjq.permissions.permission;

import android.Manifest;

import com.hjq.permissions.permission.base.IPermission;

public final class PermissionLists {

    private PermissionLists() {
    }

    public static IPermission getWriteExternalStoragePermission() {
        return new ManifestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static IPermission getReadExternalStoragePermission() {
        return new ManifestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static IPermission getCameraPermission() {
        return new ManifestPermission(Manifest.permission.CAMERA);
    }

    public static IPermission getRecordAudioPermission() {
        return new ManifestPermission(Manifest.permission.RECORD_AUDIO);
    }

    private static final class ManifestPermission implements IPermission {
        private final String name;

        ManifestPermission(String name) {
            this.name = name;
        }

        @Override
        public String getPermissionName() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof IPermission && name.equals(((IPermission) o).getPermissionName());
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
