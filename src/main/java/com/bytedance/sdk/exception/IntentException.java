/*
 * Exception whose message depends on whether an Intent is held. With one, getMessage rebuilds a
 * fixed text from a static char table. Without one, it falls back to the inherited message.
 */
package com.bytedance.sdk.exception;

import android.content.Intent;

import com.bytedance.sdk.volley.NetResponse;

/**
 * Exception with an optional Intent; when one is set, a fixed message is returned.
 */
public class IntentException extends SdkException {
    /**
     * decode XORs each entry with a key to give one char of the message; the Intent message uses
     * all 36 entries.
     */
    private static short[] encodedChars = {10064, 10102, 10080, 10103, 10021, 10091, 10080, 10080, 10081, 10102,
            10021, 10097, 10090, 10021, 10029, 10103, 10080, 10028, 10080, 10091, 10097, 10080, 10103, 10021, 10086,
            10103, 10080, 10081, 10080, 10091, 10097, 10092, 10084, 10089, 10102, 10027};
    private Intent intent;

    public IntentException() {
    }

    public IntentException(NetResponse response) {
        super(response);
    }

    /**
     * The fixed text replaces any message or cause text set through the superclass.
     */
    @Override
    public String getMessage() {
        if (intent != null) {
            return decode(0, 36, 9989);
        }
        return super.getMessage();
    }

    /**
     * Builds a string of end - from chars by XORing each table entry in [from, end) with the key
     * and keeping the low 16 bits; end past the table length throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decode(int from, int end, int keyIntValue) {
        char[] result = new char[end - from];

        for (int index = 0; index < end - from; index++) {
            result[index] = (char) (encodedChars[from + index] ^ keyIntValue);
        }

        return new String(result);
    }

}
