/*
 * Hashes a file's contents with a MessageDigest and renders digests as lowercase hex.
 * computeFileMd5 streams the file into the digest and passes the result to toHex, which rejects
 * null and delegates to toHexRange.
 */
package com.ss.android.socialbase.downloader.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Md5Utils {
    private static short[] DECODE_KEYS = {4390, 4399, 4446, 1753, 1730, 1743, 1758, 1736, 1691, 1746, 1736, 1691, 1749, 1742, 1751, 1751, 140, 151, 154, 139, 157, 206, 135, 157, 206, 128, 155, 130, 130};
    static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String computeFileMd5(File file) {
        FileInputStream inputStream = null;
        try {
            // Any failure, including an unknown algorithm name or an unreadable file, ends in the
            // catch and returns null.
            MessageDigest digest = MessageDigest.getInstance(DECODE(0, 3, 4459));
            if (digest == null) {
                return null;
            }
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            while (true) {
                int read = inputStream.read(buffer, 0, buffer.length);
                // read returns -1 at end of file; a zero count also ends the loop.
                if (read <= 0) {
                    break;
                }
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        } finally {
            // The stream is closed whether hashing finished or failed; a close error is only
            // printed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes two chars per byte, high nibble first; for byte -85 the value is 171, giving 'a' then
     * 'b'. A negative offset or a range past the array end throws IndexOutOfBoundsException.
     */
    public static String toHexRange(byte[] bytes, int offset, int length) {
        if (bytes == null) {
            throw new NullPointerException(DECODE(16, 29, 238));
        }
        if (offset < 0 || offset + length > bytes.length) {
            throw new IndexOutOfBoundsException();
        }
        int charCount = length * 2;
        char[] chars = new char[charCount];
        int pos = 0;
        for (int j = 0; j < length; j++) {
            // Masking with 255 turns the signed byte into 0 to 255, so the shift and the mask each
            // pick an index from 0 to 15.
            int value = bytes[j + offset] & 255;
            int next = pos + 1;
            chars[pos] = HEX_DIGITS[value >> 4];
            pos = next + 1;
            chars[next] = HEX_DIGITS[value & 15];
        }
        return new String(chars, 0, charCount);
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException(DECODE(3, 16, 1723));
        }
        return toHexRange(bytes, 0, bytes.length);
    }

    private static String DECODE(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int j = 0; j < end - start; j++) {
            chars[j] = (char) (DECODE_KEYS[start + j] ^ key);
        }
        return new String(chars);
    }
}
