/*
 * Default permission handler that asks the system through Activity.requestPermissions and maps the
 * first result back to a PermissionCallback. requestPermissions stores the callback, and the
 * calling activity has to forward its onRequestPermissionsResult here for that callback to fire.
 */
package com.ss.android.downloadlib.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.ss.android.download.api.config.PermissionCallback;
import com.ss.android.download.api.config.PermissionHandler;

public class DefaultPermissionHandler implements PermissionHandler {
    /**
     * Only the latest request's callback is kept; a second request before the first result
     * replaces it.
     */
    private PermissionCallback callback;

    @Override
    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.callback = callback;
            activity.requestPermissions(permissions, 1);
        } else if (callback != null) {
            callback.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission decides the outcome, empty results call nothing, and the
        // request code is not checked.
        if (grantResults.length > 0 && callback != null) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                callback.onDenied(permissions[0]);
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted();
            }
        }
    }

    @Override
    public boolean hasPermission(Context context, String permission) {
        // Checks against this process's pid and uid; a null context counts as not granted.
        return context != null && context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
