/*
 * Produces a stable identifier, trying sources in order: the secure settings provider, then a
 * private preferences file, then a newly generated random hex value. The generated value is passed
 * through readOrWriteFile and cached back into preferences. Whichever value survives is put into
 * the JSON, and the method always returns true.
 */
package com.bytedance.embedapplog.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.bytedance.embedapplog.util.Logger;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

class GeneratedIdCollector extends BaseHeader {
    private final Context context;

    GeneratedIdCollector(Context context) {
        super(false, false);
        this.context = context;
    }

    @Override
    protected boolean fillJson(JSONObject jsonObject) throws JSONException {
        String udid = null;
        // Any exception from the settings read is only logged, which leaves udid null so the
        // fallbacks below run.
        try {
            udid = Settings.Secure.getString(context.getContentResolver(), decode(0,10,6227));
        } catch (Exception e) {
            Logger.warn("", e);
        }
        // The settings value is rejected when isValidUdid fails or when it equals one fixed
        // decoded value; either way the stored copy is tried next.
        if (!DeviceIdManager.isValidUdid(udid) || decode(10,26,2351).equals(udid)) {
            // Mode 0 opens the preferences file as private to the app.
            SharedPreferences sp = context.getSharedPreferences(decode(26,41,2107), 0);
            udid = sp.getString(decode(41,49,9130), null);
            if (!DeviceIdManager.isValidUdid(udid)) {
                SecureRandom rand = new SecureRandom();
                // A 64-bit BigInteger printed in hex has at most 16 digits, and fewer when its
                // high digits are zero.
                String radStr = new BigInteger(64, rand).toString(16);
                if (radStr.charAt(0) == '-') {
                    radStr = radStr.substring(1);
                }
                // pad with leading 'F' up to 13 characters
                int cnt = 13 - radStr.length();
                // For example, a 10-digit value "a1b2c3d4e5" gives cnt 3 and becomes
                // "FFFa1b2c3d4e5". Values with 13 or more digits are left unchanged.
                if (cnt > 0) {
                    StringBuilder ensure16Length = new StringBuilder();
                    while (cnt > 0) {
                        ensure16Length.append('F');
                        cnt--;
                    }
                    ensure16Length.append(radStr);
                    radStr = ensure16Length.toString();
                }
                // The value returned by readOrWriteFile, not radStr itself, becomes udid and is
                // what gets cached below.
                udid = readOrWriteFile(decode(49,61,7879), radStr);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(decode(61,69,2260), udid);
                // apply updates the in-memory preferences at once and writes them to disk
                // asynchronously.
                editor.apply();
            }
        }
        // When the preferences already held a valid id, generation is skipped and that stored
        // value is put here.
        jsonObject.put(decode(69,77,9419), udid);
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
            6194, 6205, 6199, 6177, 6204, 6202, 6199, 6156, 6202, 6199, 2326, 2328, 2328, 2331, 2379, 2330,
            2329, 2379, 2329, 2327, 2333, 2378, 2330, 2331, 2326, 2380, 2120, 2133, 2120, 2120, 2143, 2128,
            2148, 2132, 2123, 2142, 2133, 2126, 2143, 2130, 2143, 9157, 9178, 9167, 9156, 9183, 9166, 9155,
            9166, 7848, 7863, 7842, 7849, 7858, 7843, 7854, 7843, 7913, 7843, 7846, 7859, 2235, 2212, 2225,
            2234, 2209, 2224, 2237, 2224, 9380, 9403, 9390, 9381, 9406, 9391, 9378, 9391,
    };
}
