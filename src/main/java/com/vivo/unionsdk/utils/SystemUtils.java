package com.vivo.unionsdk.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Telephony and network ids for reports.
 */
public class SystemUtils {
    /** The IMEI: Android gives it to no app since API 29, so there is none. */
    public static String getImei(Context context) {
        return null;
    }

    /** The Wi-Fi interface's hardware address, or null when there is none. */
    public static String getMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if ("wlan0".equals(ni.getName()) && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            LogUtils.w("SystemUtils", "no network interfaces: " + e);
        }
        return null;
    }
}
