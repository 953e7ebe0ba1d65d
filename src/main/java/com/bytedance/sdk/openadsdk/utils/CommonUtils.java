package com.bytedance.sdk.openadsdk.utils;

import com.bytedance.sdk.openadsdk.cache4.Md5Utils;

/**
 * Digests of strings: the settings request's signature, and cache keys made from URLs.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    /** Lower-case hex MD5 of the text; "" when the text is null. */
    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        String hex = Md5Utils.md5(text);
        return hex == null ? "" : hex.toLowerCase();
    }

    /** A file-name-safe key for a URL: the MD5 of the URL. */
    public static String hashKey(String url) {
        return hash(url);
    }

    /** The cache file name for a URL: the MD5 of the URL. */
    public static String toCacheKey(String url) {
        return hash(url);
    }
}
