/*
 * Builds a token from a JSON object holding an id, an expiry time and an optional extra string,
 * and exposes those three values through getters. Field names come from the masked table through
 * decode, and each call picks its own slice and key.
 */
package com.vivo.unionsdk.finger.model;

import com.vivo.unionsdk.finger.support.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class Token {
    // XOR-masked string table, read through decode()
    private static short[] ENCODED = {-17281, -17283, -17301, -31672, -31659, -31651, -32424, -32439, -32444, -32439, -25776,
            -25791, -25780, -25791, -24821, -24823, -24801, -24803, -24790, -24772, -24769, -24800, -24799, -24772,
            -24790, -30648, -30639, -30643, -30644, -30627, -30634, -30643, -30627, -30633, -30650, -30686, -30655,
            -30621, -30602, -30623, -30614, -30686, -30648, -30639, -30643, -30644, -30649, -30598, -30623, -30617,
            -30606, -30602, -30613, -30611, -30612};
    private String tokenId;
    private long expireTime;
    private String extra;

    /**
     * Returns null after logging a warning when either required field is missing or unreadable as
     * a string; the time text goes through Long.parseLong, so a NumberFormatException reaches the
     * caller.
     */
    public static Token parse(JSONObject jsonObject) {
        try {
            String id = jsonObject.getString(decode(0, 3, -17381));
            String time = jsonObject.getString(decode(3, 6, -31699));
            // The presence check and the read use different table slices; an extra that is present
            // but empty is treated like an absent one and leaves extra null.
            if (jsonObject.has(decode(6, 10, -32499))) {
                String p3 = jsonObject.getString(decode(10, 14, -25851));
                Token token;
                if (p3 == null || p3.isEmpty()) {
                    token = new Token(id, Long.parseLong(time));
                } else {
                    token = new Token(id, Long.parseLong(time), p3);
                }
                return token;
            } else {
                return new Token(id, Long.parseLong(time));
            }
        } catch (JSONException e) {
            Logger.warn(decode(14, 25, -24753), decode(25, 55, -30718));
            return null;
        }
    }

    public String getExtra() {
        return extra;
    }

    public Token(String tokenId, long expireTime) {
        this.tokenId = tokenId;
        this.expireTime = expireTime;
    }

    public String getTokenId() {
        return tokenId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public Token(String tokenId, long expireTime, String extra) {
        this.tokenId = tokenId;
        this.expireTime = expireTime;
        this.extra = extra;
    }

    /** Decodes the characters ENCODED[start..end) with the given XOR key. */
    private static String decode(int start, int end, int key) {
        // Each short is XORed with the key and narrowed to a char, so decode(3, 6, k) yields three
        // characters built from ENCODED[3] to ENCODED[5].
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
