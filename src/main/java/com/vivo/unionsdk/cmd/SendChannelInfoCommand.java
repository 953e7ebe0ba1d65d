package com.vivo.unionsdk.cmd;

import android.content.Context;

import java.util.Collections;

/**
 * Tells the store's client app this app's channel. The client app's code for it is not in the
 * sources (0: unknown).
 */
public class SendChannelInfoCommand extends BaseCommand {
    public SendChannelInfoCommand() {
        super(0);
    }

    public void setParams(String value) {
        addParams(Collections.singletonMap("channel", value));
    }

    @Override
    protected void doExec(Context context, String appId) {
    }
}
