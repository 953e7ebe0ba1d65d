/*
 * Stand-in for the ad SDK runtime's key store. The vendor's keys are not in the project, so both
 * keys are empty; the stand-in CipherUtils does not use them.
 */
package com.bytedance.sdk.openadsdk.core;

public final class CryptoKeys {
    private CryptoKeys() {
    }

    public static String getKey() {
        return "";
    }

    public static String getDecryptKey() {
        return "";
    }
}
