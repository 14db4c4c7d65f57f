/*
 * Answers whether runtime permissions are granted by comparing ContextCompat's check with
 * PERMISSION_GRANTED.
 */
package com.jieli.aimate.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PermissionUtil {

    public static boolean isHasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isHasLocationPermission(Context context) {
        // Either the fine or the coarse location grant is enough for true.
        return isHasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || isHasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
