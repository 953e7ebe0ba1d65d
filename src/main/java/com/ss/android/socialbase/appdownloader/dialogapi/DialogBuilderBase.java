package com.ss.android.socialbase.appdownloader.dialogapi;

/**
 * A DialogBuilder whose dialogs can always be cancelled.
 */
public abstract class DialogBuilderBase implements DialogBuilder {
    @Override
    public DialogBuilder setCancelable(boolean cancelable) {
        return this;
    }
}
