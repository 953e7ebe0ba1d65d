/*
 * Builds a cache entry from a network response by reading its headers, turning date headers into
 * epoch milliseconds through parseHttpDate and turning directive tokens into soft and hard expiry
 * times measured from the current clock. The remaining helpers convert between header lists and
 * case-insensitive maps, pull one named parameter out of a header value, and parse or format
 * dates. Every date helper goes through newDateFormat, so the parse and format patterns always
 * match.
 */
package com.bytedance.sdk.net.util;

import com.bytedance.sdk.volley.api.ResponseCache;
import com.bytedance.sdk.volley.Header;
import com.bytedance.sdk.volley.NetResponse;
import com.bytedance.sdk.volley.VolleyLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class CacheHeaders {
    /**
     * Returns null, building no entry at all, as soon as either of two specific directive tokens
     * appears. Otherwise every time field defaults to 0 when its header is missing or cannot be
     * parsed.
     */
    public static ResponseCache.CacheEntry buildCacheEntry(NetResponse response) {
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;
        long serverDate = 0;
        long lastModified = 0;
        long serverExpires = 0;
        long softExpire = 0;
        long finalExpire = 0;
        long maxAge = 0;
        long staleWhileRevalidate = 0;
        boolean noCache = false;
        boolean hasCacheControl = false;

        // serverDate stays 0 when this header is absent or unparsable, and the expiry fallback
        // further down only runs when it is positive.
        String serverDateStr = headers.get(decode(46, 50, 2281));
        if (serverDateStr != null) {
            serverDate = parseHttpDate(serverDateStr);
        }

        String serverEtag = null;
        String headerValue;

        headerValue = headers.get(decode(50, 63, 2920));
        if (headerValue != null) {
            hasCacheControl = true;
            // With limit 0, split drops trailing empty pieces, and trimming each token lets
            // directives separated by spaces still match exactly.
            String[] tokens = headerValue.split(decode(63, 64, 1797), 0);
            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i].trim();
                if (token.equals(decode(64, 72, 7368)) || token.equals(decode(72, 80, 6905))) {
                    return null;
                } else if (token.startsWith(decode(80, 88, 783))) {
                    try {
                        // substring(8) skips the 8-character prefix matched just above. A
                        // non-numeric remainder is swallowed and leaves maxAge at 0, so a prefix
                        // followed by 60 gives 60, while one followed by letters gives 0.
                        maxAge = Long.parseLong(token.substring(8));
                    }
                    catch (Exception e) {}
                }
                else if (token.startsWith(decode(88, 111, 7587))) {
                    try {
                        // Same pattern as above: the 23-character prefix is skipped, and a bad
                        // number leaves staleWhileRevalidate at 0.
                        staleWhileRevalidate = Long.parseLong(token.substring(23));
                    } catch (Exception e) {

                    }
                }
                else if (token.equals(decode(111, 126, 1778)) ||   token.equals(decode(126, 142, 8129))) {
                    noCache = true;
                }
            }
        }

        headerValue = headers.get(decode(142, 149, 1845));
        if (headerValue != null) {
            serverExpires = parseHttpDate(headerValue);
        }
        headerValue = headers.get(decode(149, 162, 334));
        if (headerValue != null) {
            lastModified = parseHttpDate(headerValue);
        }

        serverEtag = headers.get(decode(162, 166, 2647));

        // When the directive header is present, its values win even if the date headers would give
        // a longer lifetime. Example: now = 1,000,000, maxAge 60 and staleWhileRevalidate 30 give
        // softTtl 1,060,000 and ttl 1,090,000. With noCache set, ttl = softTtl = 1,060,000. With
        // the header present but no parsable max age, both equal now.
        if (hasCacheControl) {
            softExpire = now + maxAge * 1000;
            if (!noCache) {
                finalExpire = softExpire + staleWhileRevalidate * 1000;
            } else {
                finalExpire = softExpire;
            }
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            softExpire = now + (serverExpires - serverDate);
            finalExpire = softExpire;
        }

        ResponseCache.CacheEntry entry = new ResponseCache.CacheEntry();
        entry.statusCode = response.statusCode;
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        entry.ttl = finalExpire;
        entry.serverDate = serverDate;
        entry.lastModified = lastModified;
        entry.responseHeaders = headers;
        entry.allResponseHeaders = response.allHeaders;

        return entry;
    }


    /**
     * Splits the header value into pieces and skips piece 0, the main value, because i starts at
     * 1. Each later piece must split into exactly a name and a value, and the first piece whose
     * name matches is returned. A missing header, or no match, yields defaultVal.
     */
    public static String findHeaderParam(Map<String, String> headers, String defaultVal) {
        String val = headers.get(decode(171, 183, 5454));
        if (val != null) {
            String[] params = val.split(decode(183, 184, 9371), 0);
            for (int i = 1; i < params.length; i++) {
                String param = params[i].trim();
                String[] parts = param.split(decode(184, 185, 7657), 0);
                if (parts.length == 2) {
                    if (parts[0].equals(decode(185, 192, 9935))) {
                        return parts[1];
                    }
                }
            }
        }
        return defaultVal;
    }


    /**
     * Any failure, including a null or malformed string, is logged and mapped to 0, which callers
     * treat the same as a missing header.
     */
    public static long parseHttpDate(String dateStr) {
        Date result;
        try {
            result = newDateFormat().parse(dateStr);
            return result.getTime();
        }
        catch (Throwable e) {
            VolleyLog.e(e, decode(0, 46, 6670), dateStr);
            return 0;
        }
    }


    public static Map<String, String> toHeaderMap(List<Header> headers) {
        // A case-insensitive TreeMap lets callers look headers up in any letter case. When a name
        // repeats, the later value replaces the earlier one.
        Map<String, String> headerMap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        if (headers != null) {
            for (Header header : headers) {
                headerMap.put(header.getName(), header.getValue());
            }
        }
        return headerMap;
    }


    /**
     * A null map yields an empty mutable list rather than null, and list order follows the map's
     * own iteration order.
     */
    public static List<Header> toHeaderList(Map<String, String> headers) {
        if (headers == null) {
            return new ArrayList<>();
        }
        List<Header> headerList = new ArrayList<>(headers.size());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            headerList.add(new Header(entry.getKey(), entry.getValue()));
        }
        return headerList;
    }


    public static String getCharset(Map<String, String> responseHeaders) {
        // Delegates to findHeaderParam with a fixed default, so the result is never null.
        return findHeaderParam(responseHeaders, decode(166, 171, 720));
    }


    /**
     * Creates a new formatter on each call because SimpleDateFormat keeps mutable state and is not
     * safe to share between threads.
     */
    private static SimpleDateFormat newDateFormat() {
        SimpleDateFormat format = new SimpleDateFormat(decode(192, 221, 2283), Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(decode(221, 224, 8735)));
        return format;
    }


    public static String formatHttpDate(long ms) {
        return newDateFormat().format(new Date(ms));
    }
    /**
     * Every decode call in this class reads from this one array, so the start and end offsets used
     * above must stay aligned with its contents.
     */
    private static short[] encoded = {6747, 6752, 6767, 6764, 6754, 6763, 6702, 6778, 6753, 6702, 6782, 6767, 6780, 6781, 6763, 6702, 6762, 6767, 6778, 6763, 6749, 6778, 6780, 6708, 6702, 6699, 6781, 6690, 6702, 6760, 6767, 6754, 6754, 6759, 6752, 6761, 6702, 6764, 6767, 6765, 6757, 6702, 6778, 6753, 6702, 6718, 2221, 2184, 2205, 2188, 2859, 2825, 2827, 2816, 2829, 2885, 2859, 2823, 2822, 2844, 2842, 2823, 2820, 1833, 7334, 7335, 7397, 7339, 7337, 7339, 7328, 7341, 6807, 6806, 6868, 6794, 6797, 6806, 6795, 6812, 866, 878, 887, 802, 878, 872, 874, 818, 7632, 7639, 7618, 7631, 7622, 7566, 7636, 7627, 7626, 7631, 7622, 7566, 7633, 7622, 7637, 7618, 7631, 7626, 7623, 7618, 7639, 7622, 7582, 1695, 1671, 1665, 1670, 1759, 1664, 1687, 1668, 1683, 1694, 1691, 1686, 1683, 1670, 1687, 8113, 8115, 8110, 8121, 8120, 8172, 8115, 8100, 8119, 8096, 8109, 8104, 8101, 8096, 8117, 8100, 1904, 1869, 1861, 1884, 1863, 1872, 1862, 258, 303, 317, 314, 355, 259, 289, 298, 295, 296, 295, 299, 298, 2578, 2563, 2614, 2608, 645, 644, 662, 765, 744, 5389, 5409, 5408, 5434, 5419, 5408, 5434, 5475, 5402, 5431, 5438, 5419, 9376, 7636, 9900, 9895, 9902, 9917, 9916, 9898, 9915, 2222, 2222, 2222, 2247, 2251, 2191, 2191, 2251, 2214, 2214, 2214, 2251, 2194, 2194, 2194, 2194, 2251, 2211, 2211, 2257, 2182, 2182, 2257, 2200, 2200, 2251, 2193, 2193, 2193, 8792, 8786, 8779};
    // Decodes the characters of encoded[start, end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] data = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            data[i] = (char)((int) encoded[(start + i)] ^ key);
        }
        return new String(data);
    }
}
