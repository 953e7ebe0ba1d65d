package com.vivo.unionsdk.invoker;

import android.content.Context;

/**
 * The invoker used when the store's client app is absent or too old: there is nothing to bind, so
 * execute reports at once that the SDK runs off-line (state 4; its web pages serve sign-in and pay).
 */
public class OfflineInvoker extends BaseInvoker {
    static final int STATE_OFFLINE = 4;

    public OfflineInvoker(Context context, String appKey, int type, InvokerInitCallback callback) {
        super(context, appKey, type, callback);
    }

    @Override
    public void execute() {
        callback.onInvokerInitFinished(STATE_OFFLINE);
    }
}
