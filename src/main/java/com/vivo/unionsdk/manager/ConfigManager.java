package com.vivo.unionsdk.manager;

import com.vivo.unionsdk.pay.PayManager;

/**
 * The SDK's switches and its pay manager.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** Whether the SDK's messages to the store's client app are switched off; they are on. */
    public boolean isDisabled() {
        return false;
    }

    public PayManager getPayManager() {
        return PayManager.getInstance();
    }
}
