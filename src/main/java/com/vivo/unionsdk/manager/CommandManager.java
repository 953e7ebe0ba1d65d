package com.vivo.unionsdk.manager;

import com.vivo.sdkplugin.callback.PayInfoListener;
import com.vivo.unionsdk.cmd.BaseCommand;

/**
 * Sends a command to the store's client app whose answer is pay info (through the hub,
 * ConfigManager2, which hands the answer on).
 */
public class CommandManager {
    private static final CommandManager INSTANCE = new CommandManager();

    public static CommandManager getInstance() {
        return INSTANCE;
    }

    public void send(BaseCommand command, PayInfoListener listener, String packageName) {
        ConfigManager2.getInstance().sendCommand(command, listener, packageName);
    }
}
