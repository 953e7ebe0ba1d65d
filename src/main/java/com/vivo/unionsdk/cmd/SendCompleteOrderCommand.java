package com.vivo.unionsdk.cmd;

import android.content.Context;

import java.util.Collections;

/**
 * Tells the store's client app which orders the game has handed over (the joined order numbers).
 * The client app's code for it is not in the sources (0: unknown).
 */
public class SendCompleteOrderCommand extends BaseCommand {
    public SendCompleteOrderCommand() {
        super(0);
    }

    public void setParams(String value) {
        addParams(Collections.singletonMap("orders", value));
    }

    @Override
    protected void doExec(Context context, String appId) {
    }
}
