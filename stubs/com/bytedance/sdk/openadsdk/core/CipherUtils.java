/*
 * Stand-in for the ad SDK runtime's cipher (encrypted settings traffic and stats payloads). The
 * real algorithm and its keys are the vendor's and are not in the project; this is the plainest
 * reversible form: Base64 of the UTF-8 text. The key is not used.
 */
package com.bytedance.sdk.openadsdk.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class CipherUtils {
    private CipherUtils() {
    }

    /** Null for null text. */
    public static String encrypt(String text, String key) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Null for null text or text that is not Base64. */
    public static String decrypt(String text, String key) {
        if (text == null) {
            return null;
        }
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
