package com.vivo.mobilead.util;

import android.util.Log;

/**
 * The log of what the host app does wrong with an ad (shown to the app's developer).
 */
public class VOpenLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
