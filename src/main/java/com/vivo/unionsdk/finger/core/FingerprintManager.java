/*
 * Keeps one lazily created shared instance through a nested holder class; start passes the context
 * and log delegate to LogFacade.init and then marks the manager as started.
 */
package com.vivo.unionsdk.finger.core;

import android.content.Context;

import com.vivo.unionsdk.finger.support.LogFacade;

public class FingerprintManager {
    private boolean started = false;

    public void start(Context context, LogFacade.LogDelegate logDelegate) {
        LogFacade.init(context, logDelegate);
        started = true;
    }

    public static FingerprintManager getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        static FingerprintManager instance = new FingerprintManager();
    }
}
