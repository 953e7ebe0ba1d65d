package com.vivo.unionsdk.account;

import com.vivo.sdkplugin.info.PluginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in accounts of this process, by key.
 */
public class AccountStore {
    private static final Map<String, PluginInfo> ACCOUNTS = new HashMap<>();

    public static synchronized PluginInfo getAccount(String key) {
        return ACCOUNTS.get(key);
    }

    public static synchronized void putAccount(String key, PluginInfo account) {
        ACCOUNTS.put(key, account);
    }
}
