/*
 * Exposes a static byte key and three native methods, each marked @Keep so code shrinking leaves
 * them in place; the key is the only state, set once when the class loads.
 */
package com.bun.miitmdid.security;

import android.support.annotation.Keep;

@Keep
public class NativeCrypto {
    @Keep
    public static final byte[] key;

    /**
     * XOR-masked characters; decodeString turns a slice of them back into text with a single int
     * key.
     */
    private static short[] encodedData = {(short) 7797, (short) 7686, (short) 7703, (short) 7684, (short) 7682, (short) 7797};

    // Decodes an XOR-masked string from encodedData.
    private static String decodeString(int j, int j2, int j3) {
        // The result has j2 - j characters, taken from entries j up to but not including j2, so j2
        // must not exceed the table length.
        char[] cArr = new char[(j2 - j)];
        for (int i = 0; i < j2 - j; i++) {
            // Each short is widened to int, XORed with the key, and cast back to char, keeping the
            // low 16 bits; for example entry 5 with key 3 gives char 6.
            cArr[i] = (char) (encodedData[j + i] ^ j3);
        }
        return new String(cArr);
    }

    @Keep
    public static native String a(String str);

    @Keep
    private static native byte[] a(byte[] bArr, byte[] bArr2);

    static {
        // Runs once at class load and decodes all six entries, then converts the text to bytes
        // with the platform default charset.
        key = decodeString(0, 6, 7766).getBytes();
    }

    @Keep
    public static native byte[] b(byte[] bArr, byte[] bArr2);
}
