/*
 * Reads the network operator name, the numeric operator code and an IMEI from the telephony
 * service. Each value is added through DeviceIdManager.putIfNotEmpty under its own decoded key.
 * The method returns true only when the service exists and none of the reads throws.
 */
package com.bytedance.embedapplog.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bytedance.embedapplog.util.Logger;
import com.bytedance.embedapplog.util.TelephonyUtils;

import org.json.JSONObject;

class OperatorCollector extends BaseHeader {

    private final Context context;
    private final ConfigStore config;

    OperatorCollector(Context context, ConfigStore config) {
        super(true, false);
        this.context = context;
        this.config = config;
    }

    @Override
    protected boolean fillJson(JSONObject jsonObject) {
        // The service name is decoded at runtime and the result cast to TelephonyManager. A null
        // service yields false with nothing added.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(decode(0,5,1712));
        if (tm != null) {
            try {
                String operatorName = tm.getNetworkOperatorName();
                DeviceIdManager.putIfNotEmpty(jsonObject, decode(5,12,4534), operatorName);
                String operatorCode = tm.getNetworkOperator();
                DeviceIdManager.putIfNotEmpty(jsonObject, decode(12,19,9645), operatorCode);
                // When IMEI collection is on, the value is read from the manager. Otherwise the
                // configured value is used, and either may be empty and skipped.
                String imei = config.isImeiEnabled()
                        ? TelephonyUtils.getImei(tm) : config.getImei();
                DeviceIdManager.putIfNotEmpty(jsonObject, decode(19,23,3477), imei);
                return true;
            } catch (Exception e) {
                // An exception from any read, such as a SecurityException, is logged. Entries
                // already put before it stay in jsonObject even though false is returned.
                Logger.error(e);
                return false;
            }
        }
        return false;
    }



    /**
     * Rebuilds each key by XORing the slice from start up to but not including end with key; the
     * three calls above read adjacent slices.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short[] encodedStrings = {
            1728, 1752, 1759, 1758, 1749, 4565, 4567, 4548, 4548, 4575, 4563, 4548, 9664, 9678,
            9678, 9714, 9664, 9667, 9678, 3552, 3569, 3580, 3569,
    };
}
