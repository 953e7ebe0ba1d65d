package com.vivo.unionsdk.finger.client.feature;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM's serial number and the voice-mail number; null when the phone has none or the app
 * may not read them.
 */
class SimInfoReader {
    static String readSimSerial(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getSimSerialNumber();
        } catch (SecurityException e) {
            return null;
        }
    }

    static String readVoiceMailNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getVoiceMailNumber();
        } catch (SecurityException e) {
            return null;
        }
    }
}
