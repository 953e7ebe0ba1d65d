package com.ss.android.socialbase.appdownloader.dialogapi;

/**
 * A dialog built by a DialogBuilder.
 */
public interface ActionDialog {
    boolean isShowing();

    void show();
}
