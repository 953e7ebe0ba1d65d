/*
 * Rewrites a request URL so that chosen query parameters are also sent in encrypted, Base64 form.
 * encryptUrl parses the query into an ordered multimap with parseQuery, moves five named
 * parameters into a separate list with takeParam, joins them without URL encoding, encrypts them
 * with TTEncryptUtils.a and Base64-encodes the bytes. Depending on Config, the result goes into a
 * new leading query parameter, a header pair, or both. The remaining parameters are URL-encoded
 * after it, and buildUri reassembles the URL. Any failure returns the input unchanged.
 */
package com.bytedance.tea.url;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.bytedance.embedapplog.util.TTEncryptUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UrlEncryptor {

    /**
     * isKeepOriginal leaves taken parameters in the rewritten query, isUploadEnabled adds the
     * header pair, and isEncryptEnabled adds the encrypted query parameter.
     */
    public interface Config {
        boolean isKeepOriginal();

        boolean isUploadEnabled();

        boolean isEncryptEnabled();
    }

    private static Config config;

    /**
     * When true, encryptUrl returns its input untouched.
     */
    private static boolean bypass;

    /** Turns encryption on; without a config encryptUrl returns its input. */
    public static void setConfig(Config newConfig) {
        config = newConfig;
    }

    /**
     * 解析uri生成参数map
     */
    public static void parseQuery(Uri uri, Map<String, List<String>> queryMap)
            throws IOException {

        // A null uri is an error, but a null map makes the call a silent no-op.
        if (uri == null) {
            throw new IOException(decode(138, 162, 7227));
        }
        if (queryMap == null) return;

        try {
            String query = uri.getEncodedQuery();
            if (query == null) return;

            String[] entries = query.split(decode(97, 98, 896));
            for (String entry : entries) {
                // The split happens at the first delimiter only, so a value may contain it; an
                // entry without one is stored under its whole text with an empty-string value.
                int delim = entry.indexOf(decode(98, 99, 8508));
                if(delim >= 0){
                    String key = URLDecoder.decode(entry.substring(0, delim), decode(99, 104, 2674));
                    // Repeated keys collect their values in one list in order of appearance; key
                    // order is kept only when the map is ordered, as the LinkedHashMap from
                    // encryptUrl is.
                    List<String> vals = queryMap.get(key);
                    if (vals == null) {
                        vals = new LinkedList<String>();
                    }
                    vals.add(URLDecoder.decode(entry.substring(delim + 1), decode(104, 109, 9346)));
                    queryMap.put(key, vals);
                }else {
                    String key = URLDecoder.decode(entry, decode(109, 114, 6830));
                    List<String> vals = queryMap.get(key);
                    if (vals == null) {
                        vals = new LinkedList<String>();
                    }
                    vals.add("");
                    queryMap.put(key, vals);
                }

            }
        } catch (Throwable t) {
            // Any decoding failure, such as the IllegalArgumentException URLDecoder throws on a
            // malformed percent escape, is rethrown as an IOException.
            t.printStackTrace();
            throw new IOException(decode(114, 138, 8799));
        }
    }

    /**
     * 加密url
     */
    public static String encryptUrl(String orig, List<Pair<String, String>> headers) {
        if (TextUtils.isEmpty(orig)) return orig;
        if (config == null) return orig;
        if (bypass) return orig;

        // 生成参数map 获取参数
        Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        try {
            Uri uri = Uri.parse(orig);
            // An IOException from parsing reaches the catch below, which returns orig.
            parseQuery(uri, params);

            // 加密需要的字段
            LinkedList<Pair<String, List<String>>> take = new LinkedList<Pair<String, List<String>>>();
            // 需要加密的字段 拿出来加到take
            takeParam(params, take, decode(14, 23, 9395));
            // The order of these calls fixes the order of fields in raw; parameters absent from
            // the query are skipped.
            takeParam(params, take, decode(23, 34, 1627));
            takeParam(params, take, decode(34, 46, 2026));
            takeParam(params, take, decode(46, 50, 9065));
            takeParam(params, take, decode(50, 58, 4608));
            // 生成query参数
            String raw = joinParams(take, false, decode(58, 63, 6947));
            if (TextUtils.isEmpty(raw)) return orig;

            // 加密
            byte[] code = TTEncryptUtils.a(raw.getBytes(), raw.getBytes().length);
            if (code == null) return orig;

            // NO_WRAP keeps the Base64 text on one line, so it can go into a header or query value
            // without line breaks.
            String result = Base64.encodeToString(code, Base64.NO_WRAP);

            List<Pair<String, List<String>>> adds = new LinkedList<Pair<String, List<String>>>();
            // 加密开启
            if (config.isEncryptEnabled()) {
                List<String> cryptParam = new LinkedList<String>();
                cryptParam.add(result);
                adds.add(new Pair<String, List<String>>(decode(63, 73, 591), cryptParam));
            }

            // 加密结果写入headers
            if (config.isUploadEnabled() && headers != null) {
                // The Base64 text is URL-encoded because its characters may include +, / and =.
                headers.add(new Pair<String, String>(decode(73, 85, 6958), encodeValue(result, decode(85, 90, 4082))));
            }
            // 剩余参数
            if(!params.isEmpty()){
                for(Map.Entry<String, List<String>> entry: params.entrySet()){
                    if (entry != null) {
                        adds.add(new Pair<String, List<String>>(entry.getKey(),
                                entry.getValue()));
                    }
                }
            }
            //重新生成加密参数形成query
            String query = joinParams(adds, true, decode(90, 95, 9729));
            // getPort returns -1 when the URL has no port, and buildUri writes only ports above
            // zero.
            orig = buildUri(uri.getScheme(), uri.getHost(), uri.getPort(), uri.getPath(), query, uri.getFragment()).toString();
        } catch (Throwable t) {
            t.printStackTrace();
            return orig;
        }
        return orig;
    }

    /**
     * Returns true when the key was moved. It reads config, so it is only safe after encryptUrl's
     * null check. dest receives the same list object held in origin.
     */
    private static boolean takeParam(Map<String, List<String>> origin, List<Pair<String, List<String>>> dest, String key) {
        if (TextUtils.isEmpty(key)) return false;
        if (dest == null) return false;
        if (origin.containsKey(key)) {
            dest.add(new Pair<String, List<String>>(key, origin.get(key)));
            if(!config.isKeepOriginal()){
                origin.remove(key);
            }
            return true;
        }
        return false;
    }

    /**
     * Pairs with a null or empty value list produce nothing; a pair with two values yields two
     * entries under the same key, and the separator goes only between entries. Without encoding, a
     * null value is appended as "null".
     */
    private static String joinParams(List<Pair<String, List<String>>> params, boolean encode, String charset) {
        StringBuilder builder = new StringBuilder();
        for (Pair<String, List<String>> param : params) {
            String key = param.first;
            if (encode) {
                key = encodeValue(param.first, charset);
            }
            List<String> values = param.second;
            if (values == null || values.size() <= 0) continue;

            for (String val : values) {
                if (encode) {
                    if (val != null) {
                        val = encodeValue(val, charset);
                    } else {
                        val = "";
                    }
                }
                if(builder.length() > 0){
                    builder.append(decode(95, 96, 597));
                }
                builder.append(key);
                builder.append(decode(96, 97, 4107));
                builder.append(val);
            }
        }
        return builder.toString();
    }

    private static Uri buildUri(String scheme, String host, int port, String path, String query, String fragment) {
        StringBuilder builder = new StringBuilder();
        // Scheme and port are written only when there is a host; a relative URI gets just path,
        // query and fragment.
        if (host != null) {
            if (scheme != null) {
                builder.append(scheme);
                builder.append(decode(0, 3, 9088));
            }
            builder.append(host);
            if (port > 0) {
                builder.append(':');
                builder.append(port);
            }
        }
        // A null path, or one not starting with the checked prefix, gets '/' put in front, so a
        // null path yields just "/".
        if (path == null || !path.startsWith(decode(3, 4, 3190))) {
            builder.append('/');
        }
        if (path != null) {
            builder.append(path);
        }
        if (query != null) {
            builder.append('?');
            builder.append(query);
        }
        if (fragment != null) {
            builder.append('#');
            builder.append(fragment);
        }
        return Uri.parse(builder.toString());
    }

    private static String encodeValue(String value, String encoding) {
        try {
            // A null encoding falls back to a default charset name from the table; an unsupported
            // charset becomes an IllegalArgumentException, which encryptUrl's catch turns into
            // returning the input.
            return URLEncoder.encode(value, null == encoding ? decode(4, 14, 2403) : encoding);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static short[] stringTable = {9146, 9135, 9135, 3161, 2346, 2352, 2348, 2382, 2395, 2395, 2390, 2394, 2382, 2386, 9431, 9430, 9413, 9434, 9424, 9430, 9452, 9434, 9431, 1599, 1598, 1581, 1586, 1592, 1598, 1540, 1583, 1570, 1579, 1598, 1934, 1935, 1948, 1923, 1929, 1935, 1973, 1928, 1944, 1931, 1924, 1934, 8988, 8988, 8960, 8973, 4719, 4720, 4709, 4718, 4725, 4708, 4713, 4708, 7030, 7031, 7013, 6926, 6939, 572, 572, 528, 574, 570, 554, 573, 550, 554, 572, 7030, 6915, 7037, 7037, 6915, 7039, 7035, 7019, 7036, 7015, 7019, 7037, 4007, 4006, 4020, 4063, 4042, 9812, 9813, 9799, 9772, 9785, 627, 4150, 934, 8449, 2599, 2598, 2612, 2655, 2634, 9431, 9430, 9412, 9391, 9402, 6907, 6906, 6888, 6787, 6806, 8751, 8766, 8749, 8748, 8762, 8714, 8749, 8755, 8831, 8746, 8749, 8755, 8831, 8758, 8748, 8831, 8753, 8746, 8755, 8755, 8831, 8830, 8830, 8830, 7243, 7258, 7241, 7240, 7262, 7278, 7241, 7255, 7195, 7246, 7241, 7255, 7195, 7250, 7240, 7195, 7253, 7246, 7255, 7255, 7195, 7194, 7194, 7194};

    /**
     * Same XOR lookup as the provider's decoder, applied to this class's own table.
     */
    private static String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (stringTable[start + i] ^ key);
        }
        return new String(result);
    }
}
