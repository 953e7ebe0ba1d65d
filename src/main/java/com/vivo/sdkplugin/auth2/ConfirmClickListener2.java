/*
 * Handles taps on the check-pending dialog's confirm button by reporting an event and showing a
 * message on the dialog's owner Activity through AppUtils. The dialog's shared clicked flag makes
 * the handler act once until the flag is cleared.
 */
package com.vivo.sdkplugin.auth2;

import android.app.Activity;
import android.view.View;

import com.vivo.unionsdk.utils.AppUtils;

class ConfirmClickListener2 implements View.OnClickListener {
    private static short[] ENCODED = {-28387, -28393, -28394, -29755, -27600, -27604, -27604, -27608, -27605, -27550, -27529,
            -27529, -27604, -27593, -27608, -27599, -27589, -27530, -27602, -27599, -27602, -27593, -27530, -27589,
            -27593, -27595, -27530, -27589, -27594, -27529, -27598, -27593, -27599, -27594, -27604, -27529, -27636,
            -27640, -27541, -27542, -27587, -27595, -27541, -27585, -27590, -27605, -27599, -27590, -27599, -27544,
            -27529, -27599, -27594, -27588, -27587, -27616, -27530, -27600, -27604, -27595, -27596};
    final AuthDialog.CheckPendingDialog dialog;

    ConfirmClickListener2(AuthDialog.CheckPendingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Guards against repeated taps: a second click does nothing until clicked is reset, for
        // example via AuthBaseDialog.resetClicked.
        if (dialog.clicked) {
            return;
        }
        // Set first, so the rest of this method runs at most once per reset of the flag.
        dialog.clicked = true;
        AuthDialog.reportEvent(dialog.getContext(), decode(0, 3, -28369), decode(3, 4, -29707));
        // The owner context is cast to Activity, so the dialog must have been built with an
        // Activity context; any other Context throws ClassCastException here.
        AppUtils.showMessage((Activity)dialog.getOwnerContext(),
                decode(4, 61, -27560));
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
