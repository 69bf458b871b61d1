/*
 * Answers whether a single runtime permission (phone state, storage or camera) is granted right
 * now. Each check passes through one helper that compares ContextCompat.checkSelfPermission with
 * PERMISSION_GRANTED.
 */
package com.ixrino.basemediaapp.common.utility.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Whether runtime permissions are granted; callers request them otherwise.
 */
public abstract class PermissionModel {

    /**
     * Takes a plain Context rather than an Activity, so it can also be called from code that has
     * no activity.
     */
    public static boolean checkStatePermission(Context context) {
        return isGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean checkStoragePermission(Activity activity) {
        return isGranted(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean checkCameraPermission(Activity activity) {
        return isGranted(activity, Manifest.permission.CAMERA);
    }

    /**
     * Any result other than PERMISSION_GRANTED gives false, so callers only ever see a yes or a
     * no.
     */
    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
