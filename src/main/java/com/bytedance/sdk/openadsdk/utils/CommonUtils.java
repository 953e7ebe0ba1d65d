package com.bytedance.sdk.openadsdk.utils;

import com.bytedance.sdk.openadsdk.cache4.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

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

    /** Lower-case hex MD5 of the text; "" when the text is null. */
    public static String md5(String text) {
        return hash(text);
    }

    /** Lower-case hex MD5 of the file's bytes; null when it cannot be read. */
    public static String fileMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
