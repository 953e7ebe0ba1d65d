/*
 * Builds an intent with a fixed decoded action that carries data as a string extra, two integer
 * extras set to 1 and a boolean extra set to true, launched in a new, cleared task.
 */
package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;

public class PackageInstallIntentProvider extends BaseIntentProvider {
    private static short[] encodedChars = {3751, 3768, 3768, 3751, 3814, 3745, 3750, 3772, 3757, 3750, 3772, 3814, 3753, 3755, 3772, 3745, 3751, 3750, 3814, 3719, 3736, 3725, 3718, 3735, 3726, 3713, 3716, 3725, 3717, 3721, 3718, 3721, 3727, 3725, 3738, 2340, 2322, 2325, 2325, 2306, 2313, 2323, 2339, 2318, 2325, 482, 493, 502, 503, 496, 475, 500, 491, 503, 493, 496, 493, 491, 490, 1975, 1921, 1926, 1926, 1937, 1946, 1920, 1977, 1947, 1936, 1937, 2108, 2096, 2098, 2161, 2102, 2094, 2096, 2096, 2161, 2092, 2106, 2108, 2090, 2093, 2106};

    public PackageInstallIntentProvider(Context context, String data) {
        super(context, data);
    }

    @Override // com.ss.android.socialbase.appdownloader.intent.IntentProvider
    public Intent buildIntent() {
        Intent intent = new Intent(decode(0, 35, 3784));
        // When created by IntentProviderFactory.createIntentProvider, data is the absolute save
        // path.
        intent.putExtra(decode(35, 45, 2407), this.data);
        intent.putExtra(decode(45, 59, 388), 1);
        intent.putExtra(decode(59, 70, 2036), 1);
        intent.putExtra(decode(70, 85, 2143), true);
        // FLAG_ACTIVITY_NEW_TASK (0x10000000) for a non-Activity context, FLAG_ACTIVITY_CLEAR_TASK
        // (0x8000), which only works alongside it, and FLAG_ACTIVITY_NO_HISTORY (0x40000000).
        intent.addFlags(268435456);
        intent.addFlags(32768);
        intent.addFlags(1073741824);
        return intent;
    }

    // XOR-decodes a slice of encodedChars
    private static String decode(int from, int to, int key) {
        char[] ret = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            ret[i] = (char) (encodedChars[from + i] ^ key);
        }
        return new String(ret);
    }
}
