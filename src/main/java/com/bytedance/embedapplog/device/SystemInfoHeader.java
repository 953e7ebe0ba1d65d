/*
 * Writes fixed Android build and device properties from android.os.Build into the header JSON
 * under decoded keys, plus one entry whose value is a decoded constant. It always reports success.
 */
package com.bytedance.embedapplog.device;

import android.annotation.SuppressLint;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

class SystemInfoHeader extends BaseHeader {


    /**
     * The lint suppression covers the Build.getSerial call, whose permission failure is handled at
     * run time below.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected boolean fillJson(JSONObject json) throws JSONException {
        // The first entry pairs a decoded key with a decoded constant value rather than a Build
        // field.
        json.put(decode(0, 2, 905), decode(2, 9, 6156));
        json.put(decode(9, 19, 9145), Build.VERSION.RELEASE);
        json.put(decode(19, 25, 360), Build.VERSION.SDK_INT);
        json.put(decode(25, 37, 5071), Build.MODEL);
        json.put(decode(37, 49, 1406), Build.BRAND);
        json.put(decode(49, 68, 621), Build.MANUFACTURER);
        json.put(decode(68, 75, 5740), Build.CPU_ABI);
        // Build.SERIAL is read on every API level; on API 26 and later Build.getSerial() is also
        // tried and stored under a separate key.
        json.put(decode(75, 87, 5914), Build.SERIAL);
        // On API 26+ getSerial throws SecurityException when the caller lacks the needed
        // permission. The exception is ignored, so the header still succeeds with that key left
        // out.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            try {
                json.put(decode(87, 99, 645), Build.getSerial());
            } catch (SecurityException ignored) {
            }
        }
        return true;
    }

    SystemInfoHeader() {
        // Registered as required and not allowing empty values.
        super(true, false);
    }

    private static short[] encodedChars = {998, 1018, 6221, 6242, 6248, 6270, 6243, 6245, 6248, 9174, 9162, 9190, 9167, 9180, 9163, 9162, 9168, 9174, 9175, 263, 283, 311, 265, 280, 257, 5035, 5034, 5049, 5030, 5036, 5034, 5008, 5026, 5024, 5035, 5034, 5027, 1306, 1307, 1288, 1303, 1309, 1307, 1313, 1308, 1292, 1311, 1296, 1306, 521, 520, 539, 516, 526, 520, 562, 512, 524, 515, 536, 523, 524, 526, 537, 536, 543, 520, 543, 5647, 5660, 5657, 5683, 5645, 5646, 5637, 6008, 5999, 6003, 6006, 6014, 5957, 5993, 6015, 5992, 6003, 6011, 6006, 743, 752, 748, 745, 737, 730, 758, 736, 759, 748, 740, 745};

    private static String decode(int i, int j, int k) {
        char[] cArr = new char[j - i];
        int length = cArr.length;
        for (int i2 = 0; i2 < length; i2++) {
            cArr[i2] = (char) (encodedChars[i + i2] ^ ((char) k));
        }
        return new String(cArr);
    }
}
