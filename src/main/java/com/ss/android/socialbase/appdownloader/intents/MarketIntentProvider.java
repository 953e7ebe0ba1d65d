/*
 * Builds an intent with a fixed decoded action whose data URI is a decoded prefix followed by this
 * app's own package name; it carries no data string.
 */
package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketIntentProvider extends BaseIntentProvider {
    private static short[] encodedChars = {6807, 6808, 6802, 6788, 6809, 6815, 6802, 6872, 6789, 6803, 6786, 6786, 6815, 6808, 6801, 6789, 6872, 6843, 6839, 6840, 6839, 6833, 6835, 6825, 6819, 6840, 6845, 6840, 6841, 6817, 6840, 6825, 6839, 6822, 6822, 6825, 6821, 6841, 6819, 6820, 6837, 6835, 6821, 3876, 3893, 3895, 3903, 3893, 3891, 3889, 3950};

    @Override // com.ss.android.socialbase.appdownloader.intent.IntentProvider
    public Intent buildIntent() {
        Intent intent = new Intent(decode(0, 43, 6902), Uri.parse(decode(43, 51, 3924) + this.context.getPackageName()));
        // FLAG_ACTIVITY_NO_HISTORY (0x40000000), FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS (0x800000) and
        // FLAG_ACTIVITY_NEW_TASK (0x10000000), the last needed when the context is not an
        // Activity.
        intent.addFlags(1073741824);
        intent.addFlags(8388608);
        intent.addFlags(268435456);
        return intent;
    }

    public MarketIntentProvider(Context context) {
        // Passes null data, which buildIntent never reads.
        super(context, null);
    }

    // XOR-decodes a slice of encodedChars
    private static String decode(int from, int to, int key) {
        // Each of the to - from characters is the matching element XORed with key.
        char[] ret = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            ret[i] = (char) (encodedChars[from + i] ^ key);
        }
        return new String(ret);
    }
}
