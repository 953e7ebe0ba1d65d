/*
 * Reads the SIM country ISO code from the telephony service, which is looked up by a decoded
 * service name. The code is added through DeviceIdManager.putIfNotEmpty under a decoded key, and
 * the method returns true.
 */
package com.bytedance.embedapplog.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

class SimCountryCollector extends BaseHeader {
    private final Context context;

    SimCountryCollector(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    protected boolean fillJson(JSONObject jsonObject) throws JSONException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(decode(0,5,9689));
        String simCountry = tm.getSimCountryIso();
        DeviceIdManager.putIfNotEmpty(jsonObject, decode(5,15,4822), simCountry);
        return true;
    }



    /**
     * XORs each short in the slice from start up to but not including end with key; the service
     * name and the JSON key come from two adjacent slices.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short[] encodedStrings = {
            9641, 9649, 9654, 9655, 9660, 4773, 4799, 4795, 4745, 4772, 4787, 4785, 4799, 4793,
            4792,
    };
}
