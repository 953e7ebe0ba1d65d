package com.vivo.unionsdk.facade;

import android.content.DialogInterface;

import com.vivo.unionsdk.open.VivoExitCallback;

/**
 * Handles the negative button of the exit dialog: the dialog closes and the game stays.
 */
class ExitCancelListener implements DialogInterface.OnClickListener {

    final UnionSdkImpl sdk;
    final VivoExitCallback callback;

    ExitCancelListener(UnionSdkImpl unionSdkImpl, VivoExitCallback vivoExitCallback) {
        sdk = unionSdkImpl;
        callback = vivoExitCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        callback.onExitCancel();
    }
}
