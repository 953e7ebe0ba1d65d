package com.vivo.unionsdk.open;

import android.content.Context;

import com.vivo.unionsdk.facade.UnionSdkImpl;

/**
 * Static entry of the store SDK: one UnionSdkImpl for the process.
 */
public class VivoUnionSDK {
    private static UnionSdkImpl sdk;

    public static synchronized void initSdk(Context ctx, String id, boolean isDebug) {
        if (sdk == null) {
            sdk = new UnionSdkImpl();
        }
        sdk.init(ctx, id, isDebug, null);
    }
}
