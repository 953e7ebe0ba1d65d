/*
 * Receives broadcasts and reacts only when the action equals the decoded action string and the
 * intent carries a data URI. In that case it passes the URI's scheme-specific part to
 * AppMonitor.processPendingEntries, which does the rest on its worker thread. Intents with a null
 * action, another action or no data are ignored.
 */
package com.vivo.mobilead.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PackageChangeReceiver extends BroadcastReceiver {

    private static short[] encoded = {29728, 29743, 29733, 29747, 29742, 29736, 29733, 29807, 29736, 29743, 29749, 29732, 29743,
        29749, 29807, 29728, 29730, 29749, 29736, 29742, 29743, 29807, 29713, 29696, 29698, 29706, 29696, 29702, 29700, 29726,
        29696, 29701, 29701, 29700, 29701};

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() == null) {
            return;
        }
        if (intent.getAction().equals(decode(0, 35, 29761))) {
            if (intent.getData() == null) {
                return;
            }
            // For a URI of the form scheme:name, getSchemeSpecificPart returns name, the key
            // AppMonitor looks up in its queue.
            String packageName = intent.getData().getSchemeSpecificPart();
            AppMonitor.getInstance().processPendingEntries(packageName);
        }
    }

    /**
     * Builds each character as the table entry at start + i XORed with key; the single call reads
     * slice 0–35.
     */
    private static String decode(int start, int end, int key) {
        char[] buf = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buf[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(buf);
    }
}
