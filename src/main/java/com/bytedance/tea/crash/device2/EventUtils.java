/*
 * Stamps a crash report with one composed string made from a range time in the report JSON, a
 * version code from the crash handler's collected info, the stored id and the crash type.
 * getHeaderValue and parseIntSafely feed fillEventData and turn missing or malformed input into
 * null or 0, so the guard in fillEventData can skip the stamp instead of failing.
 */
package com.bytedance.tea.crash.device2;

import android.text.TextUtils;

import com.bytedance.tea.crash.CrashContext;
import com.bytedance.tea.crash.CrashType;
import com.bytedance.tea.crash.device.CrashReportBuilder;
import com.bytedance.tea.crash.device.DeviceInfoCollector;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventUtils {

    private static short[] encoded = {1749, 1732, 1751, 1733, 1758, 1769, 1730, 1759, 1755, 1747, 8756, 8764, 8753, 5654,
            3448, 3447, 3453, 3435, 3446, 3440, 3453, 3398, 5573, 634, 9190, 4086, 4077, 4074, 4082, 4086, 4070, 4060,
            4072, 4070, 4090, 7848, 7859, 7860, 7852, 7848, 7864, 7810, 7862, 7864, 7844};

    public static void fillEventData(CrashReportBuilder reportBuilder, DeviceInfoCollector infoCollector, CrashType crashType) {
        // Returns silently when the builder, its JSON or the crash type is missing.
        if (reportBuilder == null || reportBuilder.toJson() == null
                || crashType == null) {
            return;
        }
        final JSONObject json = reportBuilder.toJson();
        final long rangeTime = json.optLong(decode(0, 10, 1718));
        final int versionCode = parseIntSafely(getHeaderValue(decode(10, 13, 8789)));
        String appId = CrashContext.getDetailsProvider().getStoredId();
        // All five conditions must hold. A versionCode of 0 (header absent or not an integer), a
        // range time of 0 or below, or an empty type name means nothing is written.
        if (rangeTime > 0 && versionCode > 0 && !TextUtils.isEmpty(appId) && !decode(13, 14, 5670).equals(appId)
                && !TextUtils.isEmpty(crashType.getName())) {
            try {
                StringBuilder sb = new StringBuilder();
                // The parts are joined with one-char separators from the table, and crashType is
                // appended through its toString.
                sb.append(decode(14, 22, 3353)).append(versionCode).append(decode(22, 23, 5530)).append(appId)
                        .append(decode(23, 24, 549)).append(rangeTime).append(decode(24, 25, 9145)).append(crashType);
                // With a collector, the string goes into the collector's header JSON under one
                // key. Without one, it goes straight into the report JSON under another key, so
                // each call writes at most one of the two.
                if (infoCollector != null) {
                    JSONObject headerJson = infoCollector.getHeader();
                    if (headerJson != null) {
                        headerJson.put(decode(25, 35, 3971), sb.toString());
                    }
                }
                else {
                    json.put(decode(35, 45, 7901), sb.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 for null, empty or non-numeric text. For example, "12a" logs a warning and yields
     * 0, so 0 also stands for "absent".
     */
    public static int parseIntSafely(String value)
    {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        }
        catch (NumberFormatException e){
            CrashLog.logWarning(e);
        }
        return 0;
    }

    /**
     * Returns null when there is no handler, no map, or a value that is not a String. For example,
     * an Integer value yields null rather than its text.
     */
    public static String getHeaderValue(String key)
    {
        if (CrashContext.getCrashHandler() != null) {
            Map<String, Object> headers = CrashContext.getCrashHandler().collectInfo();
            if (headers != null) {
                Object value = headers.get(key);
                if (value instanceof String) {
                    return (String) value;
                }
            }
        }

        return null;
    }

    private static String decode(int start, int end, int key1){
        char[] arr = new char[end - start];
        for(int i = 0; i < end - start; i++) {
            int j = start + i;
            arr[i] = (char) (encoded[j] ^ key1);
        }
        return new String(arr);
    }
}
