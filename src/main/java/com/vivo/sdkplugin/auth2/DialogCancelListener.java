/*
 * Ends the owner's authentication each time the inner dialog is cancelled, including cancel()
 * calls from the payment callbacks.
 */
package com.vivo.sdkplugin.auth2;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final AuthDialog owner;
    DialogCancelListener(AuthDialog owner) {
        this.owner = owner;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        owner.finishAuth();
    }
}
