package com.vivo.unionsdk.open;

/**
 * Told whether the secretary feature is enabled, with a reason code.
 */
public interface SecretaryHandler {
    void onSecretaryEnable(boolean enabled, int code);
}
