package com.vivo.unionsdk.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds page and order addresses from parameters.
 */
public class IntentUtils {
    /**
     * The extra key/value pair that a request adds to its parameters (a request signature). The
     * sources hold neither its name nor its algorithm, so there is no pair.
     */
    public static String[] toPair(HashMap params) {
        return new String[0];
    }

    /** The url with the parameters added to its query (null values left out). */
    public static String appendParams(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build().toString();
    }

    public static String buildUrl(String base, Map<String, String> params) {
        return appendParams(base, params);
    }

    /** An intent uri: the base with the parameters in its query. */
    public static String buildIntentUri(String base, HashMap params) {
        return appendParams(base, params);
    }

    /** The referring page's origin (scheme and host) for a request's Referer header. */
    public static String getReferer(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getEncodedAuthority() + "/";
    }
}
