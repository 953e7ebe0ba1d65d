/*
 * Provides two static regex checks, with the patterns and a required substring stored XOR-encoded.
 * isValidUrl rejects null or empty text, and text lacking a required single character, before it
 * compiles its pattern. isValidCode applies its pattern directly.
 */
package com.vivo.sdkplugin.validation;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class StringValidator {
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url) || !url.contains(decrypt(0, 1, 20905))) {
            return false;
        }
        // The pattern is compiled on every call. matches() requires the whole URL to fit the
        // pattern, not just part of it.
        Pattern pattern = Pattern.compile(decrypt(1, 93, 32205));
        return pattern.matcher(url).matches();
    }

    public static boolean isValidCode(String code) {
        // There is no empty check first, so a null code throws NullPointerException from matcher
        // instead of returning false.
        Pattern pattern = Pattern.compile(decrypt(93, 104, -25917));
        return pattern.matcher(code).matches();
    }

    /**
     * Decodes ENCODED_STRINGS[start, end) by XOR with key into a string of end - start chars.
     */
    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED_STRINGS[start + i] ^ key);
        }
        String str = new String(chars);
        return str;
    }

    private static short[] ENCODED_STRINGS = {20969, 32147, 32150, 32172, 32224, 32183, 32140, 32224, 32151, 32253, 32224, 32244, 32144, 32150, 32145, 32186, 32145, 32227, 32224, 32144, 32231, 32150, 32172, 32224, 32183, 32140, 32224, 32151, 32253, 32224, 32244, 32144, 32141, 32150, 32172, 32224, 32183, 32140, 32224, 32151, 32253, 32224, 32244, 32144, 32150, 32145, 32186, 32145, 32227, 32224, 32144, 32231, 32150, 32172, 32224, 32183, 32140, 32224, 32151, 32253, 32224, 32244, 32144, 32145, 32227, 32150, 32172, 32224, 32183, 32140, 32224, 32151, 32144, 32150, 32172, 32224, 32183, 32140, 32224, 32151, 32145, 32227, 32144, 32231, 32150, 32172, 32224, 32183, 32140, 32224, 32151, 32144, 32233, -25955, -25960, -25869, -25874, -25862, -25954, -25928, -25870, -25870, -25922, -25881,};
}
