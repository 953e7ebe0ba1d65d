/*
 * Handles the confirm button of CheckFailDialog. It reports an event and dismisses the dialog,
 * then sends a GameInfoCommand filled from AuthenticManager's game info map. The reply goes to a
 * PayInfoCallback, which reaches the dialog back through this listener's field.
 */
package com.vivo.sdkplugin.auth2;

import android.view.View;

import com.vivo.sdkplugin.command.GameInfoCommand;
import com.vivo.unionsdk.manager.AuthenticManager;
import com.vivo.unionsdk.manager.CommandManager;

class ConfirmClickListener implements View.OnClickListener {
    final AuthDialog.CheckFailDialog dialog;
    ConfirmClickListener(AuthDialog.CheckFailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AuthDialog.reportEvent(dialog.getContext(), decrypt(0,3,-28996), decrypt(3,4,-16670));
        // dismiss rather than cancel, so the cancel listener does not end authentication while
        // payment is still running.
        dialog.dismiss();
        GameInfoCommand command = new GameInfoCommand();
        command.setParams(AuthenticManager.getInstance().getGameInfoMap());
        // The command is addressed by the package name of the dialog's context.
        CommandManager.getInstance().send(command, new PayInfoCallback(this),
            dialog.getContext().getPackageName());
    }
    private static short[] encryptedStrings = {-29042,-29051,-29043,-16686};

    // XOR-decodes the table entries [start, end) with the given key
    private static String decrypt(int start, int end, int key) {
        char[] buf = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buf[i] = (char) (encryptedStrings[start + i] ^ key);
        }
        return new String(buf);
    }
}
