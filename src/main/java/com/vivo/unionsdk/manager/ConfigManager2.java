package com.vivo.unionsdk.manager;

import android.content.Context;

/**
 * State of the link to the store's client app, as far as the web path reads it: no client SDK is
 * connected, so there is no client SDK version and no device fingerprint token.
 */
public class ConfigManager2 {
    private static final ConfigManager2 INSTANCE = new ConfigManager2();

    public static ConfigManager2 getInstance() {
        return INSTANCE;
    }

    /** The debug flag given at init; the manifest self-check (check.TaskLauncher) runs only then. */
    private boolean debug;

    public boolean isEnabled() {
        return debug;
    }

    /** The version of the client SDK serving the package; 0 while none is connected. */
    public static int getSdkVersion(Context context, String packageName) {
        return 0;
    }

    /** The device fingerprint token for the pay page (see FingerLogDelegate.fingerCode). */
    public String getFingerCode() {
        return FingerLogDelegate.fingerCode();
    }
}
