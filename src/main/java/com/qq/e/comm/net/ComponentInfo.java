/*
 * Builds the JSON objects that describe the plugin, the host app, the device and the SDK session,
 * each filled from the status or settings object passed in. Every key is produced at run time by
 * decode, which XORs a slice of one shared short table with a per-key number. Because values go in
 * through putOpt, a null value leaves its key out instead of storing null. The app, device and SDK
 * builders return an empty object when given null, while buildPluginInfo reads from its argument
 * unconditionally.
 */
package com.qq.e.comm.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.ads.comm.managers.plugin.PM;
import com.qq.e.comm.managers.setting.SM;
import com.qq.e.comm.managers.status.APPStatus;
import com.qq.e.comm.managers.status.DeviceStatus;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.StringUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ComponentInfo {
    
    public static JSONObject buildPluginInfo(PM p) throws JSONException {
        JSONObject data = new JSONObject();
        data.putOpt(decode(17, 21, 474), SDKStatus.getSDKVersion());
        data.putOpt(decode(21, 23, 1858), p.getPluginVersion());
        data.putOpt(decode(23, 29, 3956), 1);
        return data;
    }
    
    
    public static JSONObject buildAppInfo(APPStatus s) throws JSONException {
        JSONObject data = new JSONObject();
        if (s != null) {
            data.putOpt(decode(36, 38, 2722), s.getAPPName());
            data.putOpt(decode(38, 44, 303), s.getAPPID());
            data.putOpt(decode(44, 48, 5251), s.getAPPVersion());
            data.putOpt(decode(48, 52, 6667), s.getAPPRealName());
        }
        return data;
    }
    
    private static String networkType() {
        Context c = GDTADManager.getInstance().getAppContext();
        try {
            ConnectivityManager conn = (ConnectivityManager) c.getSystemService(decode(0, 12, 2745));
            NetworkInfo info = conn.getActiveNetworkInfo();
            // Only an active mobile connection yields a value; Wi-Fi, other types or no active
            // network fall through to null.
            if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Concatenating with the empty string turns the integer network type code from
                // TelephonyManager into its decimal text.
                return "" + ((TelephonyManager) c.getSystemService(decode(12, 17, 5075))).getNetworkType();
            }
        } catch (Exception e) {
        }
        return null;
    }
    
    public static JSONObject buildDeviceInfo(DeviceStatus d) throws JSONException {
        JSONObject data = new JSONObject();
        if (d != null) {
            data.putOpt(decode(52, 54, 6376), d.getScreenOrientation());
            data.putOpt(decode(54, 56, 9932), d.getDataNet());
            String nettype = networkType();
            // The network type key is written only when a non-empty value came back, so devices
            // off a mobile network carry no such key.
            if (!StringUtil.isEmpty(nettype)) {
                data.putOpt(decode(56, 67, 2032), nettype);
            }
            data.putOpt(decode(67, 70, 6358), d.getLat());
            data.putOpt(decode(70, 73, 9159), d.getLng());
            Map<String, String> map = d.getLacAndCeilId();
            // Each map entry is written under its own key, so an entry whose key matches one
            // written above replaces that earlier value.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                data.putOpt(entry.getKey(), entry.getValue());
            }
        }
        return data;
    }
    
    public static JSONObject buildSdkInfo(SM s) throws JSONException {
        JSONObject data = new JSONObject();
        if (s != null) {
            data.putOpt(decode(29, 33, 9748), s.getSuid());
            data.putOpt(decode(33, 36, 4726), s.getSid());
        }
        return data;
    }
    /**
     * Consecutive slices of this table back each decode call: buildPluginInfo uses 17 to 29,
     * buildSdkInfo 29 to 36, buildAppInfo 36 to 52, buildDeviceInfo 52 to 73, and networkType 0 to
     * 17.
     */
    private static short[] encoded = { 2778, 2774, 2775, 2775, 2780, 2778, 2765,
            2768, 2767, 2768, 2765, 2752, 5027, 5051, 5052, 5053, 5046, 425,
            446, 433, 428, 1842, 1844, 3847, 3856, 3871, 3883, 3847, 3840, 9831,
            9825, 9853, 9840, 4613, 4639, 4626, 2755, 2764, 334, 351, 351, 324,
            330, 342, 5346, 5363, 5363, 5365, 6762, 6779, 6779, 6757, 6299,
            6279, 9896, 9890, 1939, 1941, 1948, 1948, 1967, 1950, 1937, 1924,
            1945, 1926, 1941, 6330, 6327, 6306, 9131, 9129, 9120 };

    /**
     * Returns end minus start characters, each an element of encoded XORed with key; for
     * decode(21, 23, 1858) the result has two characters, from encoded[21] and encoded[22]. start
     * must not exceed end and end must not exceed the table length, or array creation or indexing
     * throws.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++)
            chars[i] = (char) (encoded[(start + i)] ^ key);
        return new String(chars);
    }

}
