/*
 * Stand-in for the tracker's native payload codec, whose algorithm is not in the sources. The
 * plainest reversible codec: both directions return the first len bytes unchanged, so b undoes a.
 */
package com.bytedance.embedapplog.util;

import java.util.Arrays;

public class TTEncryptUtils {

    /** Encodes the first len bytes. */
    public static byte[] a(byte[] data, int len) {
        return data == null ? null : Arrays.copyOf(data, len);
    }

    /** Decodes the first len bytes. */
    public static byte[] b(byte[] data, int len) {
        return data == null ? null : Arrays.copyOf(data, len);
    }
}
