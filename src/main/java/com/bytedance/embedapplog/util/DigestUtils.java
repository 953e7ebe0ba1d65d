package com.bytedance.embedapplog.util;

import java.security.MessageDigest;

public class DigestUtils {

    /** MD5 of the bytes as lower-case hex, or null when the digest is unavailable. */
    public static String digest(byte[] bytes) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder(md5.length * 2);
            for (byte b : md5) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }
}
