package com.vivo.unionsdk;

import com.vivo.unionsdk.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Messages for the user, held URL-encoded (UTF-8) so that text in any language survives the
 * class file; get gives the text to show.
 */
public class LocalizedStrings {
    public static String get(String encoded) {
        try {
            return URLDecoder.decode(encoded, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            LogUtils.w("LocalizedStrings", "not URL-encoded text");
            return encoded;
        }
    }
}
