/*
 * Runs one content-provider query per call and returns a named column from the first row, or null.
 * The type picks the URI: types 1 and 2 append the caller's param to a decoded prefix, and types 0
 * and 3 use fixed URIs. ProviderIdClient calls it on its worker thread, so the blocking query
 * stays off the waiting caller's thread.
 */
package com.vivo.mobilead.util.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class ProviderReader {
    /**
     * Used only to reach the ContentResolver.
     */
    private Context context;

    public ProviderReader(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the query gives no cursor or no rows.
     */
    public String queryValue(int type, String param) {
        String result = null;
        Uri uri;

        switch (type) {
            case 0:
                uri = Uri.parse(decodeString(155, 206, 7024));
                break;
            case 1:
                uri = Uri.parse(decodeString(103, 155, 3568) + param);
                break;
            case 2:
                uri = Uri.parse(decodeString(51, 103, 1643) + param);
                break;
            case 3:
                uri = Uri.parse(decodeString(0, 51, 5995));
                break;
            default:
                uri = null;
                break;
        }
        // No projection, selection or sort order is passed, so the provider chooses the columns;
        // the wanted column is then found by name.
        Cursor cursor =
                context.getContentResolver().query(uri, (String[]) null, (String) null, (String[])
                        null, (String) null);
        if (cursor != null) {
            // Only the first row is read; any further rows are ignored.
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(decodeString(206, 211, 29)));
            }
            // Errors while closing are swallowed, so a value already read is still returned.
            try {
                cursor.close();
            } catch (Exception e) {

            }
        } else {
            // A null cursor, as ContentResolver.query returns when no provider matches the URI, is
            // only logged, and null is returned.
            Log.d(decodeString(211, 226, 7590), decodeString(226, 254, 3878));
        }
        return result;
    }

    private static short[] encodedStrings = {5896, 5892, 5893, 5919, 5902, 5893, 5919,
            5969, 5956, 5956, 5896, 5892, 5894, 5957, 5917, 5890, 5917, 5892, 5957, 5917,
            5894, 5912, 5957, 5922, 5903, 5947, 5913, 5892, 5917, 5890, 5903, 5902, 5913,
            5956, 5922, 5903, 5902, 5893, 5919, 5890, 5901, 5890, 5902, 5913, 5922, 5903,
            5956, 5950, 5935, 5922, 5935, 1544, 1540, 1541, 1567, 1550, 1541, 1567, 1617,
            1604, 1604, 1544, 1540, 1542, 1605, 1565, 1538, 1565, 1540, 1605, 1565, 1542,
            1560, 1605, 1570, 1551, 1595, 1561, 1540, 1565, 1538, 1551, 1550, 1561, 1604,
            1570, 1551, 1550, 1541, 1567, 1538, 1549, 1538, 1550, 1561, 1570, 1551, 1604,
            1578, 1578, 1570, 1583, 1588, 3475, 3487, 3486, 3460, 3477, 3486, 3460, 3530,
            3551, 3551, 3475, 3487, 3485, 3550, 3462, 3481, 3462, 3487, 3550, 3462, 3485,
            3459, 3550, 3513, 3476, 3488, 3458, 3487, 3462, 3481, 3476, 3477, 3458, 3551,
            3513, 3476, 3477, 3486, 3460, 3481, 3478, 3481, 3477, 3458, 3513, 3476, 3551,
            3494, 3505, 3513, 3508, 3503, 6931, 6943, 6942, 6916, 6933, 6942, 6916, 6986,
            7007, 7007, 6931, 6943, 6941, 7006, 6918, 6937, 6918, 6943, 7006, 6918, 6941,
            6915, 7006, 6969, 6932, 6944, 6914, 6943, 6918, 6937, 6932, 6933, 6914, 7007,
            6969, 6932, 6933, 6942, 6916, 6937, 6934, 6937, 6933, 6914, 6969, 6932, 7007,
            6975, 6961, 6969, 6964, 107, 124, 113, 104, 120, 7664, 7659, 7669,
            7673, 7663, 7650, 7658, 7649, 7673, 7669, 7650, 7661, 7673, 7650, 7652, 3924,
            3907, 3922, 3923, 3924, 3912, 3846, 3909, 3923, 3924, 3925, 3913, 3924, 3846, 3919,
            3925, 3846, 3912, 3923, 3914, 3914, 3850, 3924, 3907, 3922, 3923, 3924, 3912};

    /**
     * Uses the same XOR slicing as ProviderIdClient.decodeString, over this class's own table.
     */
    private static String decodeString(int x, int y, int z) {
        char[] b = new char[y - x];
        for (int i = 0; i < y - x; i++) {
            b[i] = (char) (encodedStrings[x + i] ^ z);
        }
        return new String(b);
    }
}
