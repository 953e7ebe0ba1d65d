/*
 * Reports itself enabled and not custom, but builds no dialog: createDialog returns null for any
 * context.
 */
package com.ss.android.socialbase.appdownloader.dialogapi;

import android.content.Context;

public class DefaultDialogFactory implements DialogBuilderFactory {
    @Override
    public boolean isEnabled() {
        return true;
    }

    public boolean isCustom() {
        return false;
    }

    @Override
    public DialogBuilder createDialog(Context context) {
        return null;
    }
}
