/*
 * Collects query parameters in insertion order, with each key holding a list of values, and joins
 * them to an optional base URL. The addParam overloads convert each value with String.valueOf and
 * append it to the key's list. buildUrl encodes everything through buildQuery with a fixed
 * charset, then attaches the result using one of two separators, depending on whether the base
 * already contains a question mark.
 */
package com.bytedance.sdk.net.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UrlParams {
    /**
     * Keeps first-insertion order of keys, which fixes the parameter order in the built URL. This
     * object is not synchronized.
     */
    private final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();

    private String baseUrl;

    /**
     * 全部编码
     */
    public String buildQuery(Map<String, List<String>> params, String charset) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            String key = encodeComponent(entry.getKey(), charset);
            List<String> values = entry.getValue();
            // Keys with a null or empty value list contribute nothing, not even the bare key.
            if (values == null || values.size() <= 0) {
                continue;
            }
            for (String value : values) {
                String realValue = "";
                // A null value, or one that encodes to empty text, emits the key alone without a
                // value separator. So a key with values 1 and null yields its pair for 1 followed
                // by a bare key.
                if (value != null) {
                    realValue = encodeComponent(value, charset);
                }
                // The pair separator goes only between entries, so the query never starts with
                // one.
                if (query.length() > 0) {
                    query.append(decode(17, 18, 4772));
                }
                query.append(key);
                if (!realValue.isEmpty()) {
                    query.append(decode(18, 19, 5489));
                    query.append(realValue);
                }
            }
        }
        return query.toString();
    }

    private String encodeComponent(String value, String charset) {
        try {
            // A null charset falls back to a fixed default, and an unsupported charset surfaces as
            // an unchecked IllegalArgumentException.
            String realCharset = charset == null ? decode(0, 10, 9577) : charset;
            return URLEncoder.encode(value, realCharset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void addParam(String key, int value) {
        List<String> values = params.get(key);
        if (values == null) {
            values = new LinkedList<String>();
        }
        values.add(String.valueOf(value));
        // Re-putting an existing key into the LinkedHashMap keeps its original position, so later
        // values stay grouped under the first occurrence.
        params.put(key, values);
    }

    public void addParam(String key, String value) {
        List<String> values = params.get(key);
        if (values == null) {
            values = new LinkedList<String>();
        }
        // String.valueOf turns a null String into the text null, so a null value is stored as that
        // word, and buildQuery's empty-value path is never reached through this method.
        values.add(String.valueOf(value));
        params.put(key, values);
    }

    public String buildUrl() {
        // With no parameters the base URL is returned as is, which may be null.
        if (params.isEmpty()) {
            return baseUrl;
        }
        String paramStr = buildQuery(params, decode(10, 15, 4035));
        if (baseUrl == null || baseUrl.length() == 0) {
            return paramStr;
        }
        if (baseUrl.indexOf('?') >= 0) {
            return baseUrl + decode(15, 16, 6172) + paramStr;
        }
        return baseUrl + decode(16, 17, 6530) + paramStr;
    }

    public void addParam(String key, double value) {
        List<String> values = params.get(key);
        if (values == null) {
            values = new LinkedList<String>();
        }
        // Doubles always render with a decimal point and may use exponent form, so 2 becomes 2.0
        // and 1e10 becomes 1.0E10.
        values.add(String.valueOf(value));
        params.put(key, values);
    }


    @Override
    public String toString() {
        // Rebuilds and re-encodes the whole URL on every call.
        return buildUrl();
    }

    public UrlParams(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public UrlParams() {
        this.baseUrl = null;
    }

    private static short[] encoded = {9504, 9530, 9510, 9540, 9553, 9553, 9564, 9552, 9540, 9560, 3990, 3991, 3973, 4078, 4091, 6202, 6589, 4738, 5452};
    // Decodes the characters of encoded[start, end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] data = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            data[i] = (char)((int) encoded[(start + i)] ^ key);
        }
        return new String(data);
    }
}
