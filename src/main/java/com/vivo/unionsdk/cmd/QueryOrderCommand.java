package com.vivo.unionsdk.cmd;

import android.content.Context;


/**
 * Asks the store's client app for this app's paid orders that were not handed over. The client
 * app's code for it is not in the sources (0: unknown).
 */
public class QueryOrderCommand extends BaseCommand {
    public QueryOrderCommand() {
        super(0);
    }

    @Override
    protected void doExec(Context context, String appId) {
    }
}
