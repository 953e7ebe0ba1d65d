package com.vivo.sdkplugin.command;

import android.content.Context;

import com.vivo.unionsdk.cmd.BaseCommand;

import java.util.Map;

/**
 * Command 50203: the game's licence details (as the check sent them) to the store's client app,
 * which answers with the order to pay (PayCallback, the reply to 50203).
 */
public class GameInfoCommand extends BaseCommand {
    public GameInfoCommand() {
        super(50203);
    }

    public void setParams(Map params) {
        addParams(params);
    }

    @Override
    protected void doExec(Context context, String appId) {
    }
}
