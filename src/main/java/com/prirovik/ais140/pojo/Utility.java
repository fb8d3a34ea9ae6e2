package com.prirovik.ais140.pojo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Permission checks for the profile picture screen. Each returns true when the permission is
 * granted; otherwise it asks for it and returns false, and the user taps again once granted.
 */
public class Utility {

    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 124;

    public static boolean checkPermission(Context context) {
        return checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
    }

    public static boolean checkPermissionCamera(Context context) {
        return checkPermission(context, Manifest.permission.CAMERA, MY_PERMISSIONS_REQUEST_CAMERA);
    }

    private static boolean checkPermission(Context context, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
        return false;
    }
}
