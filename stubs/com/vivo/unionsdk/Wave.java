/*
 * Stand-in for the store SDK's string hash that signs the pay page's cookies (ParamSigner). Its
 * algorithm is not in the project; this stand-in is a plain deterministic 64-bit hash (FNV-1a over
 * the UTF-8 bytes), so equal cookie values always give the same signature.
 */
package com.vivo.unionsdk;

import java.nio.charset.StandardCharsets;

public class Wave {
    public static long waveStringNet(String text) {
        long hash = 0xcbf29ce484222325L;
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            hash ^= b & 0xff;
            hash *= 0x100000001b3L;
        }
        return hash;
    }
}
