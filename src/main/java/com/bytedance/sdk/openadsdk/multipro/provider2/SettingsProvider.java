/*
 * Handles frequency-limit queries on the provider side and also offers static client helpers that
 * send those queries through the ContentResolver. Only getType does work as a handler: it takes an
 * operation name from the URI path and answers from the FrequencyLimiter singleton, while query,
 * insert, delete and update return null or 0. The static helpers build URIs from the base URI plus
 * fixed segments, call getType, and compare or return the reply; they give false or null when
 * SdkContext has no context or when any Throwable occurs.
 */
package com.bytedance.sdk.openadsdk.multipro.provider2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.frequency.FrequencyLimiter;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessConstants;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessHandler;
import com.bytedance.sdk.openadsdk.utils.Logger;

public class SettingsProvider implements MultiProcessHandler {

    /**
     * Set through setContext but never read by this class.
     */
    private Context context;

    private static short[] codeTable = { 5249, 5258, 5255, 5249, 5257, 5284, 5264, 5255, 5267,
                    5271, 5255, 5260, 5249, 5275, 1560, 1621, 1614, 1619,
                    1562, 1969, 1975, 1968, 1952, 4670, 4644, 4612, 4670,
                    4667, 4658, 4665, 4643, 2851, 2853, 2850, 2866, 3081,
                    3077, 3100, 3126, 3085, 3088, 5251, 4427, 4448, 4441,
                    4429, 4442, 4430, 4426, 4442, 4433, 4427, 5571, 1554,
                    1593, 1536, 1556, 1539, 1559, 1555, 1539, 1544, 1554,
                    8653, 8697, 8686, 8698, 8702, 8686, 8677, 8703, 8648,
                    8682, 8679, 8679, 8667, 8697, 8676, 8701, 8674, 8687,
                    8686, 8697, 8642, 8678, 8699, 8679, 5837, 5839, 5854,
                    5770, 5854, 5843, 5850, 5839, 5770, 5855, 5848, 5827,
                    5776, 5770, 2250, 3731, 3736, 3733, 3731, 3739, 3766,
                    3714, 3733, 3713, 3717, 3733, 3742, 3731, 3721, 8494,
                    8501, 8488, 609, 615, 608, 624, 4484, 4483,
                    4494, 4497, 4487, 1127, 1149, 1117, 1127, 1122,
                    1131, 1120, 1146, 4113, 4119, 4112, 4096, 1488,
                    1495, 1498, 1477, 1491, 4760, 4756, 4749, 4775,
                    4764, 4737 };

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {

        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Logs every incoming URI before dispatching it.
        Logger.log(decode(63, 87, 8587),
                decode(87, 101, 5802) + uri);
        // The path is split on a fixed separator and index 2 is taken as the operation name; a
        // path with too few segments throws ArrayIndexOutOfBoundsException out of getType.
        String[] splits = uri.getPath().split(decode(101, 102, 2277));
        String key = splits[2];
        if (decode(102, 116, 3824).equals(key)) {
            // The first operation reads a name from a query parameter, has the limiter check and
            // record it, and answers with one of two fixed strings; checkFlag compares the reply
            // against one fixed string.
            String className = uri.getQueryParameter(decode(116, 119, 8540));
            boolean isAllowed = FrequencyLimiter.getInstance().checkAndRecord(className);
            return isAllowed ? decode(119, 123, 533) : decode(123, 128, 4578);
        } else if (decode(128, 136, 1038).equals(key)) {
            // The second operation reports the limiter's limited state as one of two fixed
            // strings.
            return FrequencyLimiter.getInstance().isLimited() ? decode(136, 140, 4197)
                    : decode(140, 145, 1462);
        } else if (decode(145, 151, 4853).equals(key)) {
            // The third operation returns the limiter's most common key as it is; any other
            // operation name gets null.
            return FrequencyLimiter.getInstance().getMostCommonKey();
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        return 0;
    }

    @Override
    public String getName() {
        // Returns a fixed name that identifies this handler.
        return decode(53, 63, 1638);
    }

    /**
     * Base URI followed by three fixed pieces; the static helpers below append their operation
     * segments to it.
     */
    private static String authorityUri() {
        return MultiProcessConstants.BASE_URI + decode(41, 42, 5292) + decode(42, 52, 4415) + decode(52, 53, 5612);
    }

    /**
     * The key is appended as the value of a fixed query parameter, and true comes back only when
     * the reply equals one fixed string, so a null reply or an exception gives false.
     */
    public static boolean checkFlag(String key) {
        if (SdkContext.getContext() == null) {
            return false;
        }
        try {
            ContentResolver contentResolver = getResolver();
            if (contentResolver != null) {
                String type = contentResolver.getType(Uri.parse(authorityUri() + decode(0, 14, 5346)
                        + decode(14, 19, 1575) + key));
                return decode(19, 23, 1989).equals(type);
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }

    /**
     * Returns the raw getType reply for a fixed path, or null when there is no context, no
     * resolver, or an exception.
     */
    public static String getProviderType() {
        if (SdkContext.getContext() == null) {
            return null;
        }
        try {
            ContentResolver contentResolver = getResolver();
            if (contentResolver != null) {
                return contentResolver
                        .getType(Uri.parse(authorityUri() + decode(35, 41, 3172)));
            }
        } catch (Throwable e) {
            return null;
        }
        return null;
    }

    /**
     * True only when the reply for a fixed path equals one fixed string.
     */
    public static boolean checkProviderType() {
        if (SdkContext.getContext() == null) {
            return false;
        }
        try {
            ContentResolver contentResolver = getResolver();
            if (contentResolver != null) {
                String type = contentResolver.getType(Uri.parse(authorityUri() + decode(23, 31, 4695)));
                return decode(31, 35, 2903).equals(type);
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }

    /**
     * Null when SdkContext has no context or getContentResolver throws; each caller then returns
     * its failure value.
     */
    private static ContentResolver getResolver() {
        try {
            return SdkContext.getContext() != null ? SdkContext.getContext().getContentResolver()
                    : null;
        } catch (Throwable e) {
            return null;
        }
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
