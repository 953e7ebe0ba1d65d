package com.vivo.unionsdk;

/**
 * Makes a cookie value of a string that may be missing.
 */
public class ValueFormatter {
    public static String format(String value) {
        return value == null ? "" : value;
    }
}
