/*
 * Hashes a string by encoding it with CharsetUtils.DEFAULT_CHARSET, running it through one shared
 * MessageDigest and rendering the bytes as uppercase hex. The algorithm name is decoded from
 * encodedChars when the class loads. If that algorithm is unavailable, the digest stays null and
 * md5 returns an empty string.
 */
package com.bytedance.sdk.openadsdk.cache4;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5Utils工具类，将字串转为md5格式
 */
public class Md5Utils {
    private Md5Utils() {
    }

    /**
     * 编码后的字符串数据
     */
    private static short[] encodedChars = new short[]{
            8856, 8849, 8896
            };

    /**
     * A single instance serves all callers and is built once at class load.
     */
    private static final MessageDigest digest = createDigest();

    private static String decodeString(int start, int end, int xor) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (xor ^ encodedChars[start + i]);
        }
        return new String(chars);
    }

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * 字节数组转十六进制字符串
     *
     * @param buffer 字节数组
     * @return 为空时返回 null
     */
    public static String toHexString(byte[] buffer) {
        if (buffer == null || buffer.length == 0) {
            return null;
        }

        char[] hexChars = new char[buffer.length << 1];
        int i = 0;
        for (byte b : buffer) {
            // Masking before shifting keeps the index in 0..15 for negative bytes, e.g. -1 gives
            // 0xF0 >> 4 = 15 and 0x0F = 15, so "FF"; 0x3C gives "3C".
            hexChars[i++] = HEX_DIGITS[(b & 0xF0) >> 4];
            hexChars[i++] = HEX_DIGITS[b & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * 创建算法
     */
    private static MessageDigest createDigest() {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(decodeString(0, 3, 8949));
        } catch (NoSuchAlgorithmException e) {
            digest = null;
        }
        return digest;
    }

    /**
     * 对字符串参数做摘要
     *
     * @param input 输入字符串
     * @return 摘要的十六进制字符串 如果算法不可用 则返回空字符串""
     */
    public static String md5(String input) {
        if (null == digest) {
            return "";
        }

        // A null input throws a NullPointerException here.
        byte[] buffer = input.getBytes(CharsetUtils.DEFAULT_CHARSET);
        byte[] md5;
        // The lock guards the shared digest, which keeps state between updates; digest() also
        // resets it for the next call.
        synchronized (Md5Utils.class) {
            md5 = digest.digest(buffer);
        }
        return toHexString(md5);
    }
}
