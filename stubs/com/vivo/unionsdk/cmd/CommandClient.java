/*
 * Stand-in for the link to the store's client app (a separate app that the SDK sends commands to
 * over its AIDL service). That app is not here: every command fails to be delivered (false) and is
 * only logged.
 */
package com.vivo.unionsdk.cmd;

import com.vivo.unionsdk.utils.LogUtils;

public class CommandClient {
    private static final CommandClient INSTANCE = new CommandClient();

    public static CommandClient getInstance() {
        return INSTANCE;
    }

    /** Sends the command for the package to the client app; there is none, so it fails. */
    public boolean sendCommandToServer(String packageName, BaseCommand command) {
        LogUtils.w("CommandClient", "no store client app: command " + command.getCode() + " for "
                + packageName + " not delivered");
        return false;
    }
}
