/*
 * Posts a register request built from the device's valid data to the register URI and passes the
 * ids in the reply to DeviceIdManager.saveRemoteIds, whose result is the task's success. Which
 * retry table applies depends on the register state, and the next regular run falls a fixed time
 * after the stored timestamp.
 */
package com.bytedance.embedapplog.task;

import android.content.Context;

import com.bytedance.embedapplog.AppLog;
import com.bytedance.embedapplog.device.DeviceIdManager;
import com.bytedance.embedapplog.net.NetworkUtils;
import com.bytedance.embedapplog.net.UrlBuilder;
import com.bytedance.embedapplog.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterTask extends PeriodicTask {

    private static short[] $;
    static final long[] mediumIntervals;
    static final long[] longIntervals;
    private static final long[] shortIntervals;
    private DeviceIdManager paramConfig;
    private SessionManager sessionManager;

    @Override
    boolean run() throws JSONException {
        // Returns false when there is no valid data (reported) or no reply; getValidData is read
        // again to build the URL.
        JSONObject request = new JSONObject();
        JSONObject requestInfo = this.paramConfig.getValidData();
        if (requestInfo != null) {
            request.put($(0, 9, 5395), $(9, 19, 7074));
            request.put($(19, 25, 2852), requestInfo);
            request.put($(25, 34, 6618), System.currentTimeMillis());
            JSONObject result = NetworkUtils.postEncrypted(UrlBuilder.buildUrl(this.context, this.paramConfig.getValidData(), NetworkUtils.getUriConfig().getRegisterUri(), true, AppLog.getIAppParam()), request);
            if (result != null) {
                // Missing fields default to empty strings before they reach saveRemoteIds.
                String deviceId = result.optString($(34, 43, 2434), "");
                String installId = result.optString($(43, 53, 674), "");
                String ssid = result.optString($(53, 57, 1049), "");
                return this.paramConfig.saveRemoteIds(result, deviceId, installId, ssid);
            }
        } else {
            Logger.reportError(null);
        }
        return false;
    }

    RegisterTask(Context context, DeviceIdManager paramConfig, SessionManager sessionManager) {
        super(context);
        this.paramConfig = paramConfig;
        this.sessionManager = sessionManager;
    }

    @Override
    String getName() {
        return $(57, 58, 1122);
    }

    @Override
    boolean isEnabled() {
        return true;
    }

    /**
     * State 0 uses shortIntervals (10 s growing to 540 s), 1 uses longIntervals, 2 uses
     * mediumIntervals; any other state is reported and falls back to longIntervals.
     */
    @Override
    long[] getRetryIntervals() {
        long[] intervals;
        switch (this.paramConfig.getRegisterState()) {
            case 0:
                intervals = shortIntervals;
                break;
            case 1:
                intervals = longIntervals;
                break;
            case 2:
                intervals = mediumIntervals;
                break;
            default:
                Logger.reportError(null);
                intervals = longIntervals;
                break;
        }
        return intervals;
    }

    @Override
    long getNextRunTime() {
        // The run is due 21600000 ms (6 h) after the stored timestamp while isNotInPage is true,
        // else 43200000 ms (12 h); a timestamp of T gives T + 6 h or T + 12 h.
        return this.paramConfig.getTimestamp() + ((long) (this.sessionManager.isNotInPage() ? 21600000 : 43200000));
    }

    static {
        $ = new short[]{5502, 5490, 5492, 5498, 5488, 5452, 5479, 5490, 5492, 7121, 7121, 7165, 7107, 7122, 7122, 7165, 7118, 7117, 7109, 2892, 2881, 2885, 2880, 2881, 2902, 6533, 6589, 6591, 6580, 6533, 6574, 6579, 6583, 6591, 2534, 2535, 2548, 2539, 2529, 2535, 2525, 2539, 2534, 715, 716, 721, 726, 707, 718, 718, 765, 715, 710, 1130, 1130, 1136, 1149, 1040};
        // One minute three times, two minutes three times, then three minutes twice.
        mediumIntervals = new long[]{60000L, 60000L, 60000L, 120000L, 120000L, 120000L, 180000L, 180000L};
        longIntervals = new long[]{180000L, 180000L, 360000L, 360000L, 540000L, 540000L};
        // The sixth entry is 60000, the same as the entry before it.
        shortIntervals = new long[]{10000L, 10000L, 20000L, 20000L, 60000L, 60000L, 180000L, 180000L, 540000L, 540000L};
    }

    /**
     * Builds a string from array entries i to i2 - 1, each XORed with the key i3.
     */
    private static String $(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) ($[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
