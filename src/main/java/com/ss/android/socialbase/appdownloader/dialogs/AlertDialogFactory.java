/*
 * Adapts AlertDialog.Builder to the DialogBuilder interface. Each setter forwards to the builder
 * when one exists and returns this, so calls can be chained. create() hands the builder to
 * DialogHolder, which shows the dialog at once through builder.show() and keeps the AlertDialog
 * for later isShowing and show calls.
 */
package com.ss.android.socialbase.appdownloader.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.socialbase.appdownloader.dialogapi.ActionDialog;
import com.ss.android.socialbase.appdownloader.dialogapi.DialogBuilder;
import com.ss.android.socialbase.appdownloader.dialogapi.DialogBuilderBase;

public class AlertDialogFactory extends DialogBuilderBase {
    /**
     * Set by the constructor, so every setter call configures the same builder.
     */
    private AlertDialog.Builder builder;

    @Override
    public DialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        if (this.builder != null) {
            this.builder.setPositiveButton(resId, listener);
        }
        return this;
    }

    @Override
    public DialogBuilder setMessage(String message) {
        if (this.builder != null) {
            this.builder.setMessage(message);
        }
        return this;
    }

    @Override
    public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        if (this.builder != null) {
            this.builder.setOnCancelListener(listener);
        }
        return this;
    }

    public AlertDialogFactory(Context context) {
        this.builder = new AlertDialog.Builder(context);
    }

    @Override
    public DialogBuilder setTitle(int resId) {
        if (this.builder != null) {
            this.builder.setTitle(resId);
        }
        return this;
    }

    @Override
    public ActionDialog create() {
        // Creating also displays the dialog, so each call to create shows a new dialog.
        return new DialogHolder(this.builder);
    }

    @Override
    public DialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        if (this.builder != null) {
            this.builder.setNegativeButton(resId, listener);
        }
        return this;
    }

    private static class DialogHolder implements ActionDialog {
        private AlertDialog dialog;

        public DialogHolder(AlertDialog.Builder builder) {
            if (builder != null) {
                // show() both builds and displays the dialog; a later show() call on this holder
                // just shows it again.
                this.dialog = builder.show();
            }
        }

        @Override
        public boolean isShowing() {
            // Reports false when no builder was given and so no dialog exists.
            if (this.dialog != null) {
                return this.dialog.isShowing();
            }
            return false;
        }

        @Override
        public void show() {
            if (this.dialog != null) {
                this.dialog.show();
            }
        }
    }
}
