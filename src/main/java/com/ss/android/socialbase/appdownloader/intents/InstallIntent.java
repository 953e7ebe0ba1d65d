/*
 * Builds an Intent whose action and two extra names come from decoded fragments. The first extra
 * carries this.data and the second is true. The flags are FLAG_ACTIVITY_NEW_TASK (268435456),
 * FLAG_ACTIVITY_CLEAR_TASK (32768) and FLAG_ACTIVITY_NO_HISTORY (1073741824).
 */
package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;

public class InstallIntent extends BaseIntentProvider {
    private static short[] charTable = {7816, 7812, 7814, 7877, 7818, 7813, 7823, 7833, 7812, 7810, 7823, 7877, 7821, 7810, 7815, 7822, 7814, 7818, 7813, 7818, 7820, 7822, 7833, 7877, 7844, 7867, 7854, 7845, 7860, 7853, 7844, 7847, 7855, 7854, 7865, 7539, 7551, 7549, 7486, 7537, 7550, 7540, 7522, 7551, 7545, 7540, 7486, 7542, 7545, 7548, 7541, 7549, 7537, 7550, 7537, 7543, 7541, 7522, 7486, 7519, 7488, 7509, 7518, 7503, 7510, 7519, 7516, 7508, 7509, 7490, 9934, 9922, 9920, 9859, 9924, 9948, 9922, 9922, 9859, 9950, 9928, 9934, 9944, 9951, 9928};

    @Override
    public Intent buildIntent() {
        Intent intent = new Intent(decode(0, 35, 7915));
        intent.putExtra(decode(35, 70, 7440), this.data);
        intent.putExtra(decode(70, 85, 9901), true);
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TASK then
        // replaces the task's existing activities.
        intent.addFlags(268435456);
        intent.addFlags(32768);
        intent.addFlags(1073741824);
        return intent;
    }

    public InstallIntent(Context context, String filePath) {
        super(context, filePath);
    }

    private static String decode(int start, int end, int key) {
        char[] buf = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buf[i] = (char) (charTable[start + i] ^ key);
        }
        return new String(buf);
    }
}
