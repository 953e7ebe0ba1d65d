/*
 * Receives the payment info produced by the game info command and starts payment with it. A null
 * result reports fail code 105 and cancels the fail dialog, which ends authentication through
 * DialogCancelListener. Otherwise it takes the dialog's owner Activity and calls the configured
 * pay manager with a PayResultCallback chained to this object. That chain of callback, listener
 * and dialog is how the final result reaches the dialog again.
 */
package com.vivo.sdkplugin.auth2;

import android.app.Activity;

import com.vivo.sdkplugin.callback.PayInfoListener;
import com.vivo.unionsdk.manager.AuthenticManager;
import com.vivo.unionsdk.manager.ConfigManager;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.utils.LogUtils;

class PayInfoCallback implements PayInfoListener {
    final ConfirmClickListener clickListener;
    PayInfoCallback(ConfirmClickListener clickListener) {
        this.clickListener = clickListener;
    }
    @Override
    public void onPayInfoReady(VivoPayInfo payInfo) {
        // The fail code is reported before cancel(), so it is recorded before the cancel listener
        // finishes authentication.
        if (payInfo == null) {
            AuthenticManager.getInstance().doCheckFail(105);
            clickListener.dialog.cancel();
            // Returning here keeps a null payInfo from reaching the pay manager.
            return;
        }

        // The cast throws ClassCastException if the owner context is not an Activity.
        Activity activity = (Activity) clickListener.dialog.getOwnerContext();
        LogUtils.d( decrypt(0,33,-16881), decrypt(33,84,-25854));
        ConfigManager.getInstance().getPayManager().pay(activity, payInfo,
            new PayResultCallback(this));
    }

    private static short[] encryptedStrings = {-16818,-16774,-16773,-16793,-16790,-16799,-16773,-16794,-16788,-16863,-16818,-16774,-16773,-16793,-16790,-16799,-16773,-16794,-16788,-16821,-16794,-16786,-16797,-16800,-16792,-16818,-16788,-16773,-16794,-16775,-16794,-16773,-16778,-25822,-25741,-25737,-25753,-25744,-25733,-25774,-25757,-25733,-25787,-25757,-25745,-25753,-25779,-25744,-25754,-25753,-25744,-25781,-25748,-25756,-25747,-25822,-25743,-25737,-25759,-25759,-25753,-25743,-25743,-25822,-25757,-25748,-25754,-25822,-25755,-25747,-25822,-25759,-25757,-25743,-25750,-25749,-25753,-25744,-25822,-25738,-25757,-25760,-25822,-25821};

    // XOR-decodes the table entries [start, end) with the given key
    private static String decrypt(int start, int end, int key) {
        char[] buf = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buf[i] = (char) (encryptedStrings[start + i] ^ key);
        }
        return new String(buf);
    }
}
