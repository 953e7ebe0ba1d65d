/*
 * Reads and writes preferences held by another process by encoding each operation in a content URI
 * and sending it through the ContentResolver. Reads call getType, whose returned string carries
 * the value, and each getter parses it or substitutes defValue. Writes call update with the value
 * in a ContentValues entry, while clear and remove call delete. Every URI is the base URI, a fixed
 * per-operation segment, usually the key, and an optional file-name query from spNameQuery. Each
 * read and write first needs isReady and swallows any Throwable, so failures show up only as
 * defaults or dropped writes.
 */
package com.bytedance.sdk.openadsdk.multipro.provider;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessConstants;
import com.bytedance.sdk.openadsdk.utils.Logger;

import java.util.HashSet;
import java.util.Set;

public class RemoteSpClient {
    /**
     * Set by init and read through getContext; isReady treats a null value here as not ready.
     */
    private static Context appContext;
    private static short[] codeTable = {7562, 7552, 7555, 7565, 7576, 8909, 653, 662, 655, 655,
                    6730, 6733, 6743, 2887, 3410, 3401, 3408, 3408, 4218, 4217, 4216, 4209, 8488,
                    4104, 4115, 4106, 4106, 2760, 2759, 2766, 2762, 2757, 4957, 4958,
                    4959, 4950, 7481, 5983, 5970, 5970, 5969, 5976, 5980, 5971, 1376,
                    1697, 1718, 1723, 1698, 1714, 1337, 1331, 1328, 1342, 1323, 3894, 679,
                    688, 701, 676, 692, 7674, 7677, 7655, 2477, 7910, 7921, 7932,
                    7909, 7925, 4887, 4884, 4885, 4892, 4761, 7788, 7803, 7798, 7791,
                    7807, 6387, 6388, 6386, 6377, 6382, 6375, 8966, 1001, 1022, 1011,
                    1002, 1018, 839, 832, 838, 861, 858, 851, 875, 839,
                    849, 832, 9516, 5506, 3898, 3898, 3878, 3882, 3880, 3880, 3876,
                    3898, 3898, 4280, 4271, 4258, 4283, 4267, 6632, 6612, 6617, 6556,
                    6623, 6611, 6610, 6600, 6617, 6596, 6600, 6556, 6611, 6618, 6556, 6639,
                    6636, 6644, 6617, 6608, 6604, 6617, 6606, 6556, 6613, 6607, 6556,
                    6610, 6601, 6608, 6608, 6544, 6556, 6604, 6608, 6617, 6621, 6607,
                    6617, 6556, 6613, 6610, 6613, 6600, 6613, 6621, 6608, 6613, 6598,
                    6617, 6556, 6607, 6616, 6615, 6556, 6613, 6610, 6556, 6609, 6621,
                    6613, 6610, 6556, 6604, 6606, 6611, 6623, 6617, 6607, 6607, 6701,
                    6688, 6688, 6691, 6698, 6702, 6689, 5503, 490, 497, 488,
                    488, 4899, 4975, 4972, 4931, 4986, 4981, 4976, 4985, 4931,
                    4978, 4989, 4977, 4985, 4897, 2014, 2009, 2015, 1988, 1987,
                    1994, 8053, 5653, 5646, 5655, 5655, 576, 583, 577, 602,
                    605, 596, 620, 576, 598, 583, 7298, 7828, 7823, 7830,
                    7830, 7802, 7805, 7688, 7692, 7802, 7803, 2783, 2771, 3393,
                    3393, 3421, 3409, 3411, 3411, 3423, 3393, 3393, 4510, 4498,
                    9653, 9228, 9255, 9227, 9224, 8888 };

    /**
     * Prefers the context stored by init and otherwise falls back to the SDK-wide one.
     */
    private static Context getContext() {
        Context context = appContext;
        return context == null ? SdkContext.getContext() : context;
    }

    /**
     * Appends three fixed pieces to the shared base URI; every request built in this class starts
     * with this string.
     */
    private static String getBaseUri() {
        return MultiProcessConstants.BASE_URI + decode(259, 260, 9626) + decode(260, 264, 9336)
                + decode(264, 265, 8855);
    }

    /**
     * Stores the application context rather than ctx, so a passed Activity is not retained; a null
     * ctx falls back to the SDK context, which may itself be null and leave isReady false.
     */
    public static void init(Context ctx) {
        if (ctx == null) {
            appContext = SdkContext.getContext();
        } else {
            appContext = ctx.getApplicationContext();
        }
    }


    public static boolean getBoolean(String spName, String key, boolean defValue) {
        if (!isReady()) {
            return defValue;
        }
        try {
            ContentResolver contentResolver = getResolver();
            if (contentResolver != null) {
                // A null reply, or one equal to a fixed marker string, gives defValue; any other
                // reply goes through Boolean.parseBoolean, which yields true only for a
                // case-insensitive "true".
                String type = contentResolver.getType(Uri.parse(getBaseUri() + decode(188, 195, 6735)
                        + decode(195, 196, 5456) + key + spNameQuery(spName)));
                return (type == null || type.equals(decode(196, 200, 388)))
                        ? defValue : Boolean.parseBoolean(type);
            }
        } catch (Throwable th) {
            return defValue;
        }
        return defValue;
    }


    public static int getInt(String spName, String key, int defValue) {
        if (!isReady()) {
            return defValue;
        }
        try {
            ContentResolver contentResolver = getResolver();
            if (contentResolver != null) {
                // Example: a reply of "42" returns 42, while a non-numeric reply makes parseInt
                // throw NumberFormatException, which is caught below so that defValue is returned.
                String type = contentResolver.getType(Uri.parse(getBaseUri() + decode(10, 13, 6691)
                        + decode(13, 14, 2920) + key + spNameQuery(spName)));
                return (type == null || type.equals(decode(14, 18, 3388)))
                        ? defValue : Integer.parseInt(type);
            }
        } catch (Throwable th) {
            return defValue;
        }
        return defValue;
    }


    public static long getLong(String spName, String key, long defValue) {
        if (!isReady()) {
            return defValue;
        }
        try {
            ContentResolver contentResolver = getResolver();
            if (contentResolver != null) {
                // Same scheme as getInt, with Long.parseLong; an unparsable reply also ends in
                // defValue.
                String type = contentResolver.getType(Uri.parse(getBaseUri() + decode(18, 22, 4118)
                        + decode(22, 23, 8455) + key + spNameQuery(spName)));
                return (type == null || type.equals(decode(23, 27, 4198)))
                        ? defValue : Long.parseLong(type);
            }
        } catch (Throwable th) {
            return defValue;
        }
        return defValue;
    }


    public static float getFloat(String spName, String key, float defValue) {
        if (!isReady()) {
            return defValue;
        }
        try {
            ContentResolver contentResolver = getResolver();
            if (contentResolver != null) {
                // Same scheme, with Float.parseFloat doing the parsing.
                String type = contentResolver
                        .getType(Uri.parse(getBaseUri() + decode(0, 5, 7660)
                                + decode(5, 6, 8930) + key + spNameQuery(spName)));
                return (type == null || type.equals(decode(6, 10, 739)))
                        ? defValue : Float.parseFloat(type);
            }
        } catch (Throwable th) {
            return defValue;
        }
        return defValue;
    }


    public static String getString(String spName, String key, String defValue) {
        if (!isReady()) {
            return defValue;
        }
        try {
            ContentResolver contentResolver = getResolver();
            if (contentResolver != null) {
                // The reply is returned as it is unless it is null or equals the marker string.
                String type = contentResolver.getType(Uri.parse(getBaseUri() + decode(214, 220, 1965)
                        + decode(220, 221, 8026) + key + spNameQuery(spName)));
                return (type == null || type.equals(decode(221, 225, 5755)))
                        ? defValue : type;
            }
        } catch (Throwable th) {
            return defValue;
        }
        return defValue;
    }


    @TargetApi(11)
    public static Set<String> getStringSet(String spName, String key, Set<String> defValue) {
        if (!isReady()) {
            return defValue;
        }
        try {
            ContentResolver contentResolver = getResolver();
            if (contentResolver != null) {
                String type = contentResolver.getType(Uri.parse(getBaseUri() + decode(225, 235, 563)
                        + decode(235, 236, 7341) + key + spNameQuery(spName)));
                if (type == null || type.equals(decode(236, 240, 7930))) {
                    return defValue;
                }
                // The set arrives as its toString() form; strip the brackets, split and unescape.
                if (type.matches(decode(240, 246, 7718))) {
                    // A reply holding only its two enclosing characters yields a new empty set
                    // rather than defValue.
                    if (type.substring(1, type.length() - 1).isEmpty()) {
                        return new HashSet<>();
                    }
                    // Elements are split on a fixed two-character separator, and each has a fixed
                    // escape sequence turned back into plain text; HashSet keeps no element order.
                    String[] parts = type.substring(1,
                            type.length() - 1)
                            .split(decode(246, 248, 2803));
                    Set<String> strings = new HashSet<>();
                    for (String element : parts) {
                        strings.add(element.replace(decode(248, 257, 3358),
                                decode(257, 259, 4530)));
                    }
                    return strings;
                }
                // A reply that does not match the pattern yields defValue.
                return defValue;
            }
        } catch (Throwable ex) {
            return defValue;
        }
        return defValue;
    }


    /**
     * Each typed put is synchronized on the class, which serializes puts made from this process.
     * The key travels in the URI and the value under a fixed column name in ContentValues, and the
     * update count is ignored.
     */
    public static synchronized void putInt(String spName, String key, Integer value) {
        if (isReady()) {
            try {
                ContentResolver contentResolver = getResolver();
                if (contentResolver == null) {
                    return;
                }
                Uri uri = Uri.parse(getBaseUri() + decode(61, 64, 7571)
                        + decode(64, 65, 2434) + key + spNameQuery(spName));
                ContentValues values = new ContentValues();
                values.put(decode(65, 70, 7824), value);
                contentResolver.update(uri, values, null, null);
            } catch (Throwable th) {
            }
        }
    }


    public static synchronized void putFloat(String spName, String key, Float value) {
        if (isReady()) {
            try {
                ContentResolver contentResolver = getResolver();
                if (contentResolver == null) {
                    return;
                }
                Uri uri = Uri.parse(getBaseUri() + decode(50, 55, 1375)
                        + decode(55, 56, 3865) + key + spNameQuery(spName));
                ContentValues values = new ContentValues();
                values.put(decode(56, 61, 721), value);
                contentResolver.update(uri, values, null, null);
            } catch (Throwable th) {
            }
        }
    }


    /**
     * Sends a delete that carries only the optional file query and no key; any Throwable is
     * swallowed.
     */
    public static void clear(String spName) {
        if (!isReady()) {
            return;
        }
        try {
            ContentResolver contentResolver = getResolver();
            if (contentResolver != null) {
                contentResolver.delete(
                        Uri.parse(getBaseUri() + decode(27, 32, 2731) + spNameQuery(spName)), null,
                        null);
            }
        } catch (Throwable th) {
        }
    }


    public static synchronized void putBoolean(String spName, String key, Boolean value) {
        if (isReady()) {
            try {
                ContentResolver contentResolver = getResolver();
                if (contentResolver == null) {
                    return;
                }
                Uri uri = Uri.parse(getBaseUri() + decode(37, 44, 5949)
                        + decode(44, 45, 1359) + key + spNameQuery(spName));
                ContentValues values = new ContentValues();
                values.put(decode(45, 50, 1751), value);
                contentResolver.update(uri, values, null, null);
            } catch (Throwable th) {
            }
        }
    }


    /**
     * Sends a delete for one key in the optional file; failures are swallowed like those of the
     * other calls.
     */
    public static void remove(String spName, String key) {
        if (!isReady()) {
            return;
        }
        try {
            ContentResolver contentResolver = getResolver();
            if (contentResolver != null) {
                contentResolver.delete(Uri.parse(
                        getBaseUri() + decode(32, 36, 4913)
                                + decode(36, 37, 7446) + key + spNameQuery(spName)), null, null);
            }
        } catch (Throwable th) {
        }
    }


    public static synchronized void putLong(String spName, String key, Long value) {
        if (isReady()) {
            try {
                ContentResolver contentResolver = getResolver();
                if (contentResolver == null) {
                    return;
                }
                Uri uri = Uri.parse(getBaseUri() + decode(70, 74, 4987)
                        + decode(74, 75, 4790) + key + spNameQuery(spName));
                ContentValues values = new ContentValues();
                values.put(decode(75, 80, 7706), value);
                contentResolver.update(uri, values, null, null);
            } catch (Throwable th) {
            }
        }
    }


    public static synchronized void putString(String spName, String key, String value) {
        if (isReady()) {
            try {
                ContentResolver contentResolver = getResolver();
                if (contentResolver == null) {
                    return;
                }
                Uri uri = Uri.parse(getBaseUri() + decode(80, 86, 6272)
                        + decode(86, 87, 9001) + key + spNameQuery(spName));
                ContentValues values = new ContentValues();
                values.put(decode(87, 92, 927), value);
                contentResolver.update(uri, values, null, null);
            } catch (Throwable th) {
            }
        }
    }


    /**
     * Each element has one fixed character replaced by a fixed escape sequence, and the set is
     * then sent as its toString() text, which is the form getStringSet parses back; a null set
     * throws inside the try and is dropped.
     */
    public static synchronized void putStringSet(String spName, String key, Set<String> value) {
        if (isReady()) {
            try {
                ContentResolver contentResolver = getResolver();
                if (contentResolver == null) {
                    return;
                }
                Uri uri = Uri.parse(getBaseUri() + decode(92, 102, 820)
                        + decode(102, 103, 9475) + key + spNameQuery(spName));
                ContentValues values = new ContentValues();
                Set<String> strings = new HashSet<>();
                for (String element : value) {
                    strings.add(element
                            .replace(decode(103, 104, 5550),
                                    decode(104, 113, 3941)));
                }
                values.put(decode(113, 118, 4302), strings.toString());
                contentResolver.update(uri, values, null, null);
            } catch (Throwable th) {
            }
        }
    }


    /**
     * An empty or null file name adds nothing to the URI, so the request names no file. A
     * non-empty name gets a fixed prefix in front; the provider reads it back as a query parameter.
     */
    private static String spNameQuery(String spName) {
        if (TextUtils.isEmpty(spName)) {
            return "";
        }
        return decode(200, 214, 4892) + spName;
    }

    /**
     * Returns null when isReady fails or obtaining the resolver throws, and each caller treats
     * that as doing nothing.
     */
    private static ContentResolver getResolver() {
        try {
            if (isReady()) {
                return getContext().getContentResolver();
            }
        } catch (Throwable th) {
        }
        return null;
    }


    // put: the one name SdkSettings uses for the typed writes.
    public static void put(String spName, String key, int value) {
        putInt(spName, key, value);
    }

    /**
     * Each overload boxes its primitive and delegates; the four overloads cover int, long, String
     * and Set, so boolean and float writes must go through putBoolean and putFloat.
     */
    public static void put(String spName, String key, long value) {
        putLong(spName, key, value);
    }

    public static void put(String spName, String key, String value) {
        putString(spName, key, value);
    }

    public static void put(String spName, String key, Set<String> value) {
        putStringSet(spName, key, value);
    }

    /**
     * Both the init context and the SDK context must be present; otherwise a fixed message is
     * logged on every call.
     */
    public static boolean isReady() {
        if (appContext != null && SdkContext.getContext() != null) {
            return true;
        }
        Logger.log(decode(118, 188, 6588));
        return false;
    }

    // XOR-decodes the slice [start, end) of codeTable with the given key.
    private static String decode(int start, int end, int key) {
        // Each output char is the table entry XORed with key and cut to 16 bits.
        char[] result = new char[end - start];
        int i = 0;
        while (i < end - start) {
            result[i] = (char) (codeTable[start + i] ^ key);
            i++;
        }
        return new String(result);
    }
}
