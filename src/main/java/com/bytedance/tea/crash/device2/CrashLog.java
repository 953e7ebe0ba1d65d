/*
 * Writes error, warning and info messages to the Android log, but only while the shared crash
 * state reports debug mode. Each call rebuilds its tag and message text through decode from the
 * encoded table, so nothing is built when debug mode is off.
 */
package com.bytedance.tea.crash.device2;

import android.util.Log;

import com.bytedance.tea.crash.CrashContext;

public final class CrashLog {

    private static short[] encoded = {9772, 9778, 9782, 9770, 8828, 8802, 8806, 8826, 8199, 8217, 8221, 8193, 8297, 8202,
            8232, 8253, 8234, 8225, 8297, 8204, 8251, 8251, 8230, 8251, 9488, 9486, 9482, 9494, 856, 838, 834, 862, 822,
            853, 887, 866, 885, 894, 822, 851, 868, 868, 889, 868};

    public static void logError(Throwable e)
    {
        if (CrashContext.getSharedState().isDebugMode()) {
            Log.e(decode(4, 8, 8722), decode(8, 24, 8265), e);
        }
    }

    public static void logWarning(Throwable e)
    {
        if (CrashContext.getSharedState().isDebugMode()) {
            Log.w(decode(24, 28, 9598), decode(28, 44, 790), e);
        }
    }

    public static void logInfo(String info)
    {
        if (CrashContext.getSharedState().isDebugMode()) {
            Log.i(decode(0, 4, 9794), info);
        }
    }

    /**
     * Builds a string of end minus start chars, each char being the table entry at start+i XORed
     * with key1. end is exclusive, so decode(4, 8, ...) yields four chars.
     */
    private static String decode(int start, int end, int key1){
        char[] arr = new char[end - start];
        for(int i = 0; i < end - start; i++) {
            int j = start + i;
            arr[i] = (char) (encoded[j] ^ key1);
        }
        return new String(arr);
    }
}
