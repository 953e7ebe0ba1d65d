/*
 * Classifies the device's active network and turns the result into a short name. getNetworkName
 * passes the result of getNetworkType2, which asks ConnectivityManager and, for mobile links,
 * TelephonyManager, into networkTypeName. isNetworkAvailable only checks that an active network
 * exists. Each public method catches exceptions and falls back to a default value instead of
 * throwing.
 */
package com.bytedance.tea.crash.device2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.bytedance.tea.crash.upload.UploadConfig.NetworkType;

public final class NetworkUtils {

    private static short[] encoded = {2162, 2160, 2173, 2166, 2163, 2170, 404, 455, 3943, 3891, 4210, 4135, 9212, 9186, 9197,
            9186, 8828, 8816, 8817, 8817, 8826, 8828, 8811, 8822, 8809, 8822, 8811, 8806, 8121, 8117, 8116, 8116, 8127,
            8121, 8110, 8115, 8108, 8115, 8110, 8099, 8891, 8867, 8868, 8869, 8878};

    private static NetworkType getNetworkType2(Context context)
    {
        try {
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService(decode(28, 40, 8154));
            if (manager == null) {
                return NetworkType.NONE;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            // No active network, or one reported as unavailable, counts as NONE.
            if (info == null || !info.isAvailable()) {
                return NetworkType.NONE;
            }
            int type = info.getType();
            if (ConnectivityManager.TYPE_WIFI == type) {
                return NetworkType.WIFI;
            }
            if (type == ConnectivityManager.TYPE_MOBILE) {
                // tm is not null-checked, so a null manager throws into the catch below and yields
                // UNKNOWN.
                TelephonyManager tm = (TelephonyManager)context.getSystemService(decode(40, 45, 8907));
                // LTE maps to 4G, and the listed UMTS, HSPA, EVDO and eHRPD subtypes map to 3G.
                // Every other mobile subtype falls to UNKNOWN, as do connections that are neither
                // Wi-Fi nor mobile (the line after the switch).
                switch (tm.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NetworkType.MOBILE_4G;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return NetworkType.MOBILE_3G;
                    default:
                        return NetworkType.UNKNOWN;
                }
            }
            return NetworkType.UNKNOWN;
        }
        catch (Throwable e){
            return NetworkType.UNKNOWN;
        }
    }


    /**
     * Maps each listed type to a name decoded from the table. NONE and any other unlisted constant
     * hit default and return the empty string, and a null type throws inside the switch and is
     * caught, which also gives the empty string.
     */
    public static String networkTypeName(NetworkType type)
    {
        String name = "";
        try {
            switch (type) {
                case WIFI:
                    name = decode(12, 16, 9099);
                    break;
                case MOBILE_2G:
                    name = decode(10, 12, 4160);
                    break;
                case MOBILE_3G:
                    name = decode(8, 10, 3924);
                    break;
                case MOBILE_4G:
                    name = decode(6, 8, 416);
                    break;
                case UNKNOWN:
                    name = decode(0, 6, 2079);
                    break;
                default:
                    break;
            }
        }
        catch (Exception e){
        }
        return name;
    }


    /**
     * True only when an active network exists and reports itself available. A missing service or
     * any exception gives false.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        try {
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService(decode(16, 28, 8735));
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null || !info.isAvailable()) {
                return false;
            }
            else {
                return true;
            }
        }
        catch (Exception e){
            return false;
        }
    }


    public static String getNetworkName(Context context)
    {
        return networkTypeName(getNetworkType2(context));
    }

    /**
     * Each char is the table entry at start+i XORed with key1, with end exclusive.
     */
    private static String decode(int start, int end, int key1){
        char[] arr = new char[end - start];
        for(int i = 0; i < end - start; i++) {
            int j = start + i;
            arr[i] = (char) (encoded[j] ^ key1);
        }
        return new String(arr);
    }
}
