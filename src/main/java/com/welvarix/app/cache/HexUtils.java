/*
 * Converts a byte array to hexadecimal text, two characters per byte, with the 16 digits taken
 * from an XOR-encoded table. A null array gives null and an empty array gives an empty string.
 */
package com.welvarix.app.cache;

public class HexUtils {
    private static short[] encodedChars = {5257, 5256, 5259, 5258, 5261, 5260, 5263, 5262, 5249, 5248, 5336, 5339, 5338, 5341, 5340, 5343};

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // The digit table is decoded again on every call.
        char[] lookup = decrypt(0, 16, 5305).toCharArray();
        char[] hexChars = new char[(bytes.length * 2)];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 maps a signed byte into 0..255; for the byte -1 this gives 255, so
            // both nibble indexes are 15.
            int value = bytes[i] & 255;
            int index = i * 2;
            hexChars[index] = lookup[value >>> 4];
            hexChars[index + 1] = lookup[value & 15];
        }
        return new String(hexChars);
    }

    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
