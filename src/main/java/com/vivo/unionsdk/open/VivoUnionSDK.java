package com.vivo.unionsdk.open;

import android.content.Context;

import com.vivo.unionsdk.manager.ConfigManager2;

/**
 * Static entry of the store SDK: its hub (ConfigManager2) sets up the web path and the link to
 * the store's client app.
 */
public class VivoUnionSDK {
    public static synchronized void initSdk(Context ctx, String id, boolean isDebug) {
        ConfigManager2.getInstance().initSdk(ctx, id, isDebug, null);
    }
}
