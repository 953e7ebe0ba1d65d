package com.ss.android.download.api.config;

import android.app.Activity;
import android.content.Context;

/**
 * Asks the user for permissions on the layer's behalf.
 */
public interface PermissionHandler {
    void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    boolean hasPermission(Context context, String permission);
}
