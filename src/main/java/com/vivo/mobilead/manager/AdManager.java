package com.vivo.mobilead.manager;

/**
 * Helpers of the ad manager that the report classes use.
 */
public class AdManager {

    /**
     * Replaces every occurrence of the macro in the url with the value. A null url, macro or value
     * leaves the url as it is.
     */
    public static String replaceMacro(String url, String macro, String value) {
        if (url == null || macro == null || macro.isEmpty() || value == null) {
            return url;
        }
        return url.replace(macro, value);
    }
}
