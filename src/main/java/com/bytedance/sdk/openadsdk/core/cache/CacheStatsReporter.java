/*
 * Sends cache analytics for an ad through AdEventReporter.sendWrappedEvent, and builds every event
 * name, label and parameter key at runtime from one shared table. WebResourceCache calls these
 * methods around downloading and unpacking a resource package.
 */
package com.bytedance.sdk.openadsdk.core.cache;

import android.content.Context;

import com.bytedance.sdk.openadsdk.cache2.AdEventReporter;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;

import java.util.HashMap;
import java.util.Map;

public class CacheStatsReporter {
    /**
     * d and u are sent as two numeric parameters. WebResourceCache passes the download duration
     * and the unpack duration in milliseconds, or 0 when no timing was recorded.
     */
    public static void reportTiming(Context context, AdInfo ad, long d, long u) {
        Map<String, Object> params = new HashMap<>();
        params.put(decodeString(79, 99, 7690), d);
        params.put(decodeString(99, 117, 2522), u);
        AdEventReporter.sendWrappedEvent(context, ad, decodeString(117, 133, 3812), decodeString(133, 148, 7723), params);
    }

    /**
     * msg may be null: callers pass null for -701, -702 and -700, and the exception or error
     * message otherwise.
     */
    public static void reportError(Context context, AdInfo ad, int code, String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put(decodeString(29, 39, 4624), code);
        params.put(decodeString(39, 51, 9901), msg);
        AdEventReporter.sendWrappedEvent(context, ad, decodeString(51, 67, 1451), decodeString(67, 79, 2748), params);
    }

    public static void reportEvent(Context context, AdInfo ad) {
        // Sent with null parameters each time a preload starts.
        AdEventReporter.sendWrappedEvent(context, ad, decodeString(0, 16, 1745), decodeString(16, 29, 9893), null);
    }

    /**
     * Each string is a contiguous slice of this table decoded with its own key, and the slices
     * used by this class do not overlap.
     */
    private static short[] encodedStrings = new short[]{1697, 1725, 1712, 1704, 1712, 1715, 1725, 1716, 1678, 1697, 1699, 1716, 1725, 1726, 1712, 1717, 9941, 9943, 9920, 9929, 9930, 9924, 9921, 9978, 9942, 9937, 9924, 9943, 9937, 4725, 4706, 4706, 4735, 4706, 4687, 4723, 4735, 4724, 4725, 9928, 9951, 9951, 9922, 9951, 9970, 9951, 9928, 9932, 9950, 9922, 9923, 1499, 1479, 1482, 1490, 1482, 1481, 1479, 1486, 1524, 1499, 1497, 1486, 1479, 1476, 1482, 1487, 2764, 2766, 2777, 2768, 2771, 2781, 2776, 2787, 2778, 2781, 2773, 2768, 7782, 7781, 7787, 7790, 7792, 7779, 7802, 7765, 7801, 7807, 7785, 7785, 7791, 7801, 7801, 7765, 7806, 7779, 7783, 7791, 2479, 2484, 2464, 2483, 2474, 2437, 2473, 2479, 2489, 2489, 2495, 2473, 2473, 2437, 2478, 2483, 2487, 2495, 3732, 3720, 3717, 3741, 3717, 3718, 3720, 3713, 3771, 3732, 3734, 3713, 3720, 3723, 3717, 3712, 7771, 7769, 7758, 7751, 7748, 7754, 7759, 7796, 7768, 7774, 7752, 7752, 7758, 7768, 7768};
    /**
     * Builds a string of end - start chars by XOR-ing each entry in the slice with key and keeping
     * the low 16 bits; an index outside the table throws.
     */
    private static String decodeString(int start, int end, int key) {
        char[] sb = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            sb[i] = (char) (CacheStatsReporter.encodedStrings[start + i] ^ key);
        }
        return new String(sb);
    }
}
