package com.ss.android.socialbase.appdownloader.dialogapi;

/**
 * The answer of the notification-permission dialog.
 */
public interface DialogCallback {
    void onGranted();

    void onDenied();
}
