package com.qq.e.comm.managers.status;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * The device as the SDK reports it. The app asks for no location permission, so there is no
 * position and no cell: those getters give null and an empty map.
 */
public class DeviceStatus {
    public final String model = android.os.Build.MODEL;

    private final Context context;

    public DeviceStatus(Context context) {
        this.context = context;
    }

    /** The Configuration orientation (portrait 1, landscape 2). */
    public int getScreenOrientation() {
        return context.getResources().getConfiguration().orientation;
    }

    /** The kind of the active network ("WIFI", "MOBILE" ...), or null when offline. */
    public String getDataNet() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info == null || !info.isConnected() ? null : info.getTypeName();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public Double getLat() {
        return null;
    }

    public Double getLng() {
        return null;
    }

    public Map<String, String> getLacAndCeilId() {
        return Collections.emptyMap();
    }

    public String getPlainDid() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public int getDeviceWidth() {
        return metrics().widthPixels;
    }

    public int getDeviceHeight() {
        return metrics().heightPixels;
    }

    public float getDeviceDensity() {
        return metrics().density;
    }

    /** The Android API level. */
    public int getVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /** The network operator's MCC+MNC, or null. */
    public String getOperator() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getNetworkOperator();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }
}
