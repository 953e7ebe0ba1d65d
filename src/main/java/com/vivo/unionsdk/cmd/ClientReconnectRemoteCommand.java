package com.vivo.unionsdk.cmd;

import android.content.Context;

/**
 * Tells the store's client app that this SDK is bound again after the link broke. The client app's
 * code for it is not in the sources (0: unknown).
 */
public class ClientReconnectRemoteCommand extends BaseCommand {
    public ClientReconnectRemoteCommand() {
        super(0);
    }

    @Override
    protected void doExec(Context context, String appId) {
    }
}
