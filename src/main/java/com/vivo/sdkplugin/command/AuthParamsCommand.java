/*
 * A command with code 50201 that only carries a parameter map; its doExec does nothing.
 */
package com.vivo.sdkplugin.command;

import android.content.Context;

import com.vivo.unionsdk.cmd.BaseCommand;

import java.util.Map;

public class AuthParamsCommand extends BaseCommand {
    @Override
    protected void doExec(Context context, String appId) {

    }

    public void collectParams(Map params) {
        addParams(params);
    }

    public AuthParamsCommand() {
        super(50201);
    }
}
