package com.vivo.unionsdk.open;

import android.content.Context;

/**
 * Static entry of the store SDK.
 */
public class VivoUnionSDK {
    private static Context context;
    private static String appId;
    private static boolean debug;

    public static void initSdk(Context ctx, String id, boolean isDebug) {
        // Holds its arguments only; the store SDK's init comes with its main path (U1).
        context = ctx;
        appId = id;
        debug = isDebug;
    }
}
