/*
 * Handles taps on the check-fail dialog's cancel button: it reports an event, cancels the dialog,
 * then reports failure code 106 to AuthenticManager.
 */
package com.vivo.sdkplugin.auth2;

import android.view.View;

import com.vivo.unionsdk.manager.AuthenticManager;

class CancelClickListener implements View.OnClickListener {
    private static short[] ENCODED = {-28564, -28569, -28561, -27194};
    final AuthDialog.CheckFailDialog dialog;

    CancelClickListener(AuthDialog.CheckFailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AuthDialog.reportEvent(dialog.getContext(), decode(0, 3, -28578), decode(3, 4, -27145));
        dialog.cancel();
        // The dialog is cancelled before the failure is reported, the reverse of
        // DismissClickListener, which reports code 101 first.
        AuthenticManager.getInstance().doCheckFail(106);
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
