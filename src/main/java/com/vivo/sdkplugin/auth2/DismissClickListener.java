/*
 * Handles taps on the check-pending dialog's dismiss action: it reports an event, tells
 * AuthenticManager the check failed with code 101, then cancels the dialog.
 */
package com.vivo.sdkplugin.auth2;

import android.view.View;

import com.vivo.unionsdk.manager.AuthenticManager;

class DismissClickListener implements View.OnClickListener {
    private static short[] ENCODED = {-29576, -29582, -29581, -26959};
    final AuthDialog.CheckPendingDialog dialog;

    DismissClickListener(AuthDialog.CheckPendingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AuthDialog.reportEvent(dialog.getContext(), decode(0, 3, -29622), decode(3, 4, -27008));
        // The failure is reported before the dialog is cancelled, so any cancel handling on the
        // dialog runs after AuthenticManager has been told.
        AuthenticManager.getInstance().doCheckFail(101);
        dialog.cancel();
    }

    // Decodes the XOR-obfuscated characters ENCODED[start, end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
