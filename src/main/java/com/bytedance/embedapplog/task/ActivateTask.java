/*
 * A one-shot periodic task that sends an activation request built from the registered device data.
 * Until a request succeeds it is due on every check and retries on the medium interval list. After
 * one success it reports a run time of Long.MAX_VALUE, so the PeriodicTask driver never runs it
 * again for this instance.
 */
package com.bytedance.embedapplog.task;

import android.content.Context;

import com.bytedance.embedapplog.AppLog;
import com.bytedance.embedapplog.net.NetworkUtils;
import com.bytedance.embedapplog.net.UrlBuilder;
import com.bytedance.embedapplog.device.DeviceIdManager;
import com.bytedance.embedapplog.util.Logger;

import org.json.JSONObject;

class ActivateTask extends PeriodicTask {
    /**
     * Set from the result of the last request; it becomes true only after a successful send.
     */
    private boolean activated;
    private final DeviceIdManager store;

    private static short[] encodedData = {(short) 6368, (short) 6370};

    // Once activated, the task is never due again.
    @Override
    long getNextRunTime() {
        // A run time of 0 is always in the past, so the driver runs the task on every check until
        // activation succeeds.
        return this.activated ? Long.MAX_VALUE : 0L;
    }

    @Override
    boolean run() {
        // Before registration this skips the request and returns the current flag, which is still
        // false, so the driver schedules a retry.
        if (this.store.getRegisterState() != 0) {
            JSONObject validData = this.store.getValidData();
            if (validData != null) {
                // The flag takes the request's result, so a failed request leaves it false and the
                // task due again.
                this.activated = NetworkUtils.checkTimezoneRequest(UrlBuilder.buildUrl(this.context, this.store.getValidData(), NetworkUtils.getUriConfig().getActiveUri(), true, AppLog.getIAppParam()), validData);
            } else {
                // Registration was reported, but the device data is missing; the error is logged
                // and the run counts as a failure.
                Logger.reportError(null);
            }
        }
        return this.activated;
    }

    @Override
    long[] getRetryIntervals() {
        // Retries use the medium interval list shared from RegisterTask.
        return RegisterTask.mediumIntervals;
    }

    @Override
    boolean isEnabled() {
        return true;
    }

    @Override
    String getName() {
        return decodeString(0, 2, 6273);
    }

    ActivateTask(Context context, DeviceIdManager deviceIdManager) {
        super(context);
        this.store = deviceIdManager;
    }

    // Decodes an XOR-masked string from encodedData.
    private static String decodeString(int j, int j2, int j3) {
        char[] cArr = new char[(j2 - j)];
        for (int i = 0; i < j2 - j; i++) {
            cArr[i] = (char) (encodedData[j + i] ^ j3);
        }
        return new String(cArr);
    }
}
