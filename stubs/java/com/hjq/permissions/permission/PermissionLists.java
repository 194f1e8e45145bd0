// Plain stand-in for the XXPermissions library (com.hjq.permissions), runtime permissions of the device: only the members this app calls, written from its callers. It asks nothing: each permission counts as granted or denied as Android says now (checkSelfPermission).
package com.hjq.permissions.permission;

import android.Manifest;
import android.os.Build;

public final class PermissionLists {

    private PermissionLists() {
    }

    public static String getCameraPermission() {
        return Manifest.permission.CAMERA;
    }

    /**
     * Reading images: its own permission from Android 13, external storage before.
     */
    public static String getReadMediaImagesPermission() {
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public static String getManageExternalStoragePermission() {
        return Manifest.permission.MANAGE_EXTERNAL_STORAGE;
    }
}
