/*
 * Default DialogHandler that turns DialogParams into a two-button AlertDialog and shows plain
 * toasts. Button presses and cancel are forwarded to params.listener, each guarded against a null
 * listener.
 */
package com.ss.android.downloadlib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.ss.android.download.api.config.DialogHandler;
import com.ss.android.download.info.DownloadRequestSource;
import com.ss.android.download.support.DialogParams;

public class DialogFactory implements DialogHandler {

    /**
     * Returns null for null params; otherwise the dialog is already showing when it is returned.
     */
    private static Dialog buildDialog(final DialogParams params) {
        if (params == null) {
            return null;
        }
        AlertDialog mDialog = new AlertDialog.Builder(params.context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setPositiveButton(params.positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (params.listener != null) {
                            params.listener.onPositiveClick(dialog);
                        }
                    }
                })
                .setNegativeButton(params.negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (params.listener != null) {
                            params.listener.onNegativeClick(dialog);
                        }
                    }
                }).show();
        // show() ran at the end of the builder chain, so outside-touch cancelling, the cancel
        // listener and the icon are applied to a dialog that is already visible.
        mDialog.setCanceledOnTouchOutside(params.cancelable);
        // Cancel fires on back press, or on an outside touch when params.cancelable allows it, not
        // on the two button clicks above.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (params.listener != null) {
                    params.listener.onCancel(dialogInterface);
                }
            }
        });
        if (params.icon != null) {
            mDialog.setIcon(params.icon);
        }
        return mDialog;
    }


    @Override
    public Dialog showDialog(DialogParams params) {
        return buildDialog(params);
    }

    @Override
    public void showToast(int position, Context context, DownloadRequestSource analyticsEntity, String message, Drawable icon, int duration) {
        // Only context and message are used; position, source, icon and the requested duration are
        // ignored, and the toast is always short.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

}
