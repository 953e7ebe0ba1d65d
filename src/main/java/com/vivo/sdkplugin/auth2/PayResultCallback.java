/*
 * Turns the payment result into the authentication result: state code 0 reports success, and any
 * other code is passed on unchanged as the fail code. It then cancels the fail dialog through the
 * callback chain, and DialogCancelListener ends authentication.
 */
package com.vivo.sdkplugin.auth2;

import com.vivo.unionsdk.manager.AuthenticManager;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;

class PayResultCallback implements VivoPayCallback {
    final PayInfoCallback infoCallback;
    PayResultCallback(PayInfoCallback infoCallback) {
        this.infoCallback = infoCallback;
    }
    @Override
    public void onVivoPayResult(int stateCode, OrderResultInfo orderResultInfo) {
        if (stateCode == 0) {
            AuthenticManager.getInstance().doCheckOk();
        } else {
            AuthenticManager.getInstance().doCheckFail(stateCode);
        }
        // The cancel runs in both branches, so the dialog closes whether payment succeeded or
        // failed.
        infoCallback.clickListener.dialog.cancel();
    }
}
