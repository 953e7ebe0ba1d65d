package com.ss.android.socialbase.appdownloader.dialogapi;

import android.content.Context;

/**
 * The host's source of dialog builders (AppDownloadManager.init).
 */
public interface DialogBuilderFactory {
    boolean isEnabled();

    DialogBuilder createDialog(Context context);
}
