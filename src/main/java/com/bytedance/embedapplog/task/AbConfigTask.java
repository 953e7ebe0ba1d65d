/*
 * A periodic task that posts the registered device data to the A/B config endpoint and hands the
 * JSON reply to the device store. It runs only once registration has produced data. It is due
 * again a fixed interval after its last success, with a ten-minute floor. The data observer is
 * told whether the new config differs from the one AppLog already holds. Failures return false, so
 * the PeriodicTask driver falls back to the long retry intervals.
 */
package com.bytedance.embedapplog.task;

import android.app.Application;

import com.bytedance.embedapplog.AppLog;
import com.bytedance.embedapplog.net.NetworkUtils;
import com.bytedance.embedapplog.net.UrlBuilder;
import com.bytedance.embedapplog.device.ConfigStore;
import com.bytedance.embedapplog.device.DeviceIdManager;
import com.bytedance.embedapplog.util.JsonUtils;
import com.bytedance.embedapplog.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class AbConfigTask extends PeriodicTask {
    /**
     * Source of the registration state and the device JSON sent in each request; also receives the
     * server reply.
     */
    private final DeviceIdManager store;
    /**
     * Wall-clock time of the last successful fetch; it starts at 0, so the first check finds the
     * task due at once.
     */
    private long lastSuccessTime;
    /**
     * Supplies the configured sync interval used by getNextRunTime.
     */
    private final ConfigStore settings;

    private static short[] encodedData = {(short) 44, (short) 33, (short) 37, (short) 32, (short) 33, (short) 54, (short) 1326, (short) 1314, (short) 1316, (short) 1322, (short) 1312, (short) 1308, (short) 1335, (short) 1314, (short) 1316, (short) 6693, (short) 6693, (short) 6665, (short) 6711, (short) 6694, (short) 6694, (short) 6665, (short) 6714, (short) 6713, (short) 6705, (short) 6162, (short) 6186, (short) 6184, (short) 6179, (short) 6162, (short) 6201, (short) 6180, (short) 6176, (short) 6184, (short) 138, (short) 136, (short) 153, (short) 172, (short) 143, (short) 174, (short) 130, (short) 131, (short) 139, (short) 132, (short) 138, (short) 205, (short) 4290, (short) 4289};

    // Decodes an XOR-masked string from encodedData.
    private static String decodeString(int j, int j2, int j3) {
        char[] cArr = new char[(j2 - j)];
        for (int i = 0; i < j2 - j; i++) {
            cArr[i] = (char) (encodedData[j + i] ^ j3);
        }
        return new String(cArr);
    }

    @Override
    long getNextRunTime() {
        long lastSyncTime = this.settings.getLastSyncTime();
        // Intervals under 600000 ms (ten minutes) are raised to that floor. For example, with a
        // stored interval of 300000 and a last success at T, the next run is at T + 600000.
        if (lastSyncTime < 600000L) {
            lastSyncTime = 600000;
        }
        return this.lastSuccessTime + lastSyncTime;
    }

    @Override
    boolean run() throws JSONException {
        JSONObject validData = this.store.getValidData();
        // Without registration or device data there is nothing to send; returning false makes the
        // driver use a retry interval.
        if (this.store.getRegisterState() == 0 || validData == null) {
            return false;
        }
        // Read once so that the request timestamp and lastSuccessTime are the same instant.
        long currentTimeMillis = System.currentTimeMillis();
        JSONObject request = new JSONObject();
        request.put(decodeString(0, 6, 68), this.store.getValidData());
        request.put(decodeString(6, 15, 1347), decodeString(15, 25, 6742));
        request.put(decodeString(25, 34, 6221), currentTimeMillis);
        JSONObject postForData = NetworkUtils.postForData(UrlBuilder.buildUrl(this.context, this.store.getValidData(), NetworkUtils.getUriConfig().getABConfigUri(), true, AppLog.getIAppParam()), request);
        // A null reply counts as failure, and lastSuccessTime stays unchanged, so the task is due
        // again after the retry delay.
        if (postForData == null) {
            return false;
        }
        JSONObject abConfig = AppLog.getAbConfig();
        // The first argument is true only when the new reply differs from the config AppLog
        // currently holds.
        AppLog.getDataObserver().onRemoteAbConfigGet(!JsonUtils.isEqual(abConfig, postForData), postForData);
        if (Logger.debugEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append(decodeString(34, 46, 237));
            sb.append(postForData);
            Logger.trace(sb.toString(), null);
        }
        // Hands the reply to the store first, then records the success time that moves the next
        // run forward.
        this.store.onDataReady(postForData);
        this.lastSuccessTime = currentTimeMillis;
        return true;
    }

    @Override
    long[] getRetryIntervals() {
        // Shares the long retry schedule defined in RegisterTask.
        return RegisterTask.longIntervals;
    }

    @Override
    boolean isEnabled() {
        return true;
    }

    @Override
    String getName() {
        return decodeString(46, 48, 4259);
    }

    AbConfigTask(Application application, DeviceIdManager deviceIdManager, ConfigStore configStore) {
        super(application);
        this.store = deviceIdManager;
        this.settings = configStore;
    }
}
