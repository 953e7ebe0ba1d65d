package com.bytedance.embedapplog.util;

import java.nio.charset.StandardCharsets;

public class HashUtils {

    /** Hex MD5 of the UTF-8 text; null for null. */
    public static String hash(String text) {
        return text == null ? null : DigestUtils.digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
