/*
 * Static logging front end that puts a fixed decoded tag before each tag and prefix before each
 * message, then hands the call to LogFacade.log with an integer priority: 0 verbose, 1 info, 2
 * warn, 3 debug. The two-argument overloads pass a null Throwable. At class load it also computes
 * FLAG_MATCHED from a value read through lookupByReflection.
 */
package com.vivo.unionsdk.finger.support;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class Logger {
    /**
     * Source for decodeString: slices 0–20 and 20–22 give the lookup key and its default, 22–25
     * the value compared against, 25–41 the tag, 41–68 the class name and 68–71 the method name.
     */
    private static short[] encodedChars = {1025, 1044, 1027, 1026, 1048, 1026, 1029, 1119, 1026, 1032, 1026, 1119, 1053, 1054,
            1046, 1119, 1042, 1029, 1027, 1053, 11598, 11599, 7585, 7613, 7595, 5983, 5984, 6015, 5990, 5980, 5991,
            5984, 5990, 5991, 5927, 5967, 5984, 5991, 5998, 5996, 6011, 23276, 23267, 23273, 23295, 23266, 23268, 23273,
            23203, 23266, 23294, 23203, 23262, 23284, 23294, 23289, 23272, 23264, 23261, 23295, 23266, 23293, 23272,
            23295, 23289, 23268, 23272, 23294, 20530, 20528, 20513};

    /**
     * Computed once at class initialisation; lookupByReflection falls back to a two-char default,
     * so equals is never called on null.
     */
    public static final boolean FLAG_MATCHED = lookupByReflection(decodeString(0, 20, 1137), decodeString(20, 22, 11552)).equals(decodeString(22, 25, 7640));

    /**
     * Put before every message; empty here, so messages pass through unchanged.
     */
    private static String prefix = "";

    private static String tag = decodeString(25, 41, 5897);

    public static void verbose(String type, String msg, final Throwable e) {
        LogFacade.log(0, tag + type, prefix + msg, e);
    }

    public static void verbose(String type, String msg) {
        verbose(type, msg, null);
    }

    public static void debug(String type, String msg, final Throwable e) {
        LogFacade.log(3, tag + type, prefix + msg, e);
    }

    public static void debug(String type, String msg) {
        debug(type, msg, null);
    }

    public static void info(String type, String msg) {
        info(type, msg, null);
    }

    public static void info(String type, String msg, final Throwable e) {
        LogFacade.log(1, tag + type, prefix + msg, e);
    }


    public static void warn(String type, String msg, final Throwable e) {
        LogFacade.log(2, tag + type, prefix + msg, e);
    }

    public static void warn(String type, String msg) {
        warn(type, msg, null);
    }

    private static String decodeString(int start, int end, int secret) {
        char[] bytes = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            bytes[i] = (char) (encodedChars[start + i] ^ secret);
        }

        return new String(bytes);
    }

    //通过反射调用静态方法取值，取不到时返回默认值
    public static String lookupByReflection(String key, String defaultValue) {
        String property = null;
        try {
            // A class and its public static one-String-argument method are found by decoded names
            // and invoked with a null receiver.
            Class<?> clazz = Class.forName(decodeString(41, 68, 23181));
            Method method = clazz.getMethod(decodeString(68, 71, 20565), String.class);
            property = (String) method.invoke(null, key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty result is treated the same as a failure.
        if (TextUtils.isEmpty(property)) {
            property = defaultValue;
        }

        return property;
    }
}
