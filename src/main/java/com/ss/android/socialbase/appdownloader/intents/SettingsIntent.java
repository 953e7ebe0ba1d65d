/*
 * Builds an Intent with a decoded action and the flags FLAG_ACTIVITY_NEW_TASK (268435456),
 * FLAG_ACTIVITY_NO_HISTORY (1073741824) and FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS (8388608). The base
 * class receives null as its second argument.
 */
package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;

public class SettingsIntent extends BaseIntentProvider {
    private static short[] charTable = {4398, 4385, 4395, 4413, 4384, 4390, 4395, 4449, 4412, 4394, 4411, 4411, 4390, 4385, 4392, 4412, 4449, 4380, 4362, 4364, 4378, 4381, 4358, 4379, 4374, 4368, 4380, 4362, 4379, 4379, 4358, 4353, 4360, 4380};

    @Override
    public Intent buildIntent() {
        Intent intent = new Intent(decode(0, 34, 4431));
        intent.addFlags(268435456);
        intent.addFlags(1073741824);
        intent.addFlags(8388608);
        return intent;
    }

    public SettingsIntent(Context context) {
        super(context, null);
    }

    private static String decode(int start, int end, int key) {
        char[] buf = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buf[i] = (char) (charTable[start + i] ^ key);
        }
        return new String(buf);
    }
}
