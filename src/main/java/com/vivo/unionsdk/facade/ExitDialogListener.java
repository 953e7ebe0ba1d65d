/*
 * Handles the confirm button of the exit dialog built in UnionSdkImpl.exit. It closes the dialog,
 * calls the game's onExitConfirm and notifies PayManager. It then reports a basic event carrying
 * the current time and the session length since init.
 */
package com.vivo.unionsdk.facade;

import android.content.DialogInterface;

import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.pay.PayManager;
import com.vivo.unionsdk.report.EventReporter;

import java.util.HashMap;

class ExitDialogListener implements DialogInterface.OnClickListener {

    final UnionSdkImpl sdk;
    final VivoExitCallback callback;

    ExitDialogListener(UnionSdkImpl unionSdkImpl, VivoExitCallback vivoExitCallback) {
        sdk = unionSdkImpl;
        callback = vivoExitCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        // The game is told before PayManager and the report run, so an exception thrown from
        // onExitConfirm skips both.
        callback.onExitConfirm();
        PayManager.getInstance().onExit();
        // Session length in milliseconds, measured from the startTime that UnionSdkImpl.init
        // records. If init never ran, startTime is 0 and this equals the current epoch millis.
        long startTime = System.currentTimeMillis() - sdk.startTime;
        HashMap hashMap = new HashMap();
        hashMap.put(decode(0, 9, -29920), String.valueOf(System.currentTimeMillis()));
        hashMap.put(decode(9, 12, -32574), decode(12, 15, -27704));
        hashMap.put(decode(15, 20, -31322), String.valueOf(startTime));
        EventReporter.reportBasic(hashMap, sdk.context, 1, sdk.context.getPackageName(), null);
    }

    /**
     * Builds a string from the half-open range [start, end) of encodedStrings. Each entry is
     * XOR-ed with key and narrowed to a char, so end must not pass the table's 20 entries.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short[] encodedStrings = {-29869, -29868, -29887, -29870, -29868, -29836, -29879, -29875, -29883, -32599, -32601, -32581, -27655, -27656, -27663, -31280, -31289, -31286, -31277, -31293};
}
