package com.ss.android.download.api.config;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import com.ss.android.download.info.DownloadRequestSource;
import com.ss.android.download.support.DialogParams;

/**
 * Shows the layer's dialogs and toasts in the host's style.
 */
public interface DialogHandler {
    Dialog showDialog(DialogParams params);

    void showToast(int position, Context context, DownloadRequestSource request, String message, Drawable icon, int duration);
}
