/*
 * Records five values: the device language, a whole-hour raw time zone offset clamped to ±12, the
 * default locale's country, the calendar time zone ID, and that zone's current offset including
 * daylight saving. Each value goes under its own decoded key, and the method always returns true.
 */
package com.bytedance.embedapplog.device;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

class LocaleTimezoneCollector extends BaseHeader {
    private final Context context;

    LocaleTimezoneCollector(Context context) {
        super(true, true);
        this.context = context;
    }

    @Override
    protected boolean fillJson(JSONObject jsonObject) throws JSONException {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        DeviceIdManager.putIfNotEmpty(jsonObject, decode(0,8,7266), language);

        // Integer division truncates toward zero, so +5:30 (19,800,000 ms) becomes 5 and -3:30
        // becomes -3. getRawOffset ignores daylight saving.
        int timezone = TimeZone.getDefault().getRawOffset() / 3600 / 1000;
        // Zones outside the range are capped; for example, a raw offset of +13 or +14 hours is
        // reported as 12.
        if (timezone < -12) {
            timezone = -12;
        }
        if (timezone > 12) {
            timezone = 12;
        }
        jsonObject.put(decode(8,16,5302), timezone);
        // The country comes from Locale.getDefault, which can differ from the resource
        // configuration locale used for the language above.
        DeviceIdManager.putIfNotEmpty(jsonObject, decode(16,22,2492), Locale.getDefault().getCountry());

        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        DeviceIdManager.putIfNotEmpty(jsonObject, decode(22,29,614), timeZone.getID());
        // The argument is the current time in milliseconds. The offset returned is in
        // milliseconds and is always written, even when 0.
        int offset = timeZone.getOffset(System.currentTimeMillis());
        jsonObject.put(decode(29,38,9077), offset);

        return true;
    }



    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short[] encodedStrings = {
            7182, 7171, 7180, 7173, 7191, 7171, 7173, 7175, 5314, 5343, 5339, 5331, 5324, 5337, 5336, 5331,
            2510, 2521, 2523, 2517, 2515, 2514, 530, 540, 569, 520, 519, 523, 515, 8961,
            8975, 9002, 8986, 8979, 8979, 8966, 8976, 8961,
    };
}
