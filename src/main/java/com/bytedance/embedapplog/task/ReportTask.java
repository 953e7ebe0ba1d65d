/*
 * Emits a pause event through AppLog when the session manager gives a pause bundle, then, once
 * registered, flushes stored events using the ids from registration and returns that flush's
 * result. isEnabled returns false, and the next run is due one minute after the last flush
 * attempt.
 */
package com.bytedance.embedapplog.task;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.embedapplog.AppLog;
import com.bytedance.embedapplog.device.DeviceIdManager;
import com.bytedance.embedapplog.event.EventStore;
import com.bytedance.embedapplog.util.Logger;

import org.json.JSONObject;

class ReportTask extends PeriodicTask {

    private static short[] $;
    private static final long[] intervals;
    private long lastRunTime;
    private final EventStore eventStore;
    private final DeviceIdManager paramConfig;


    @Override
    public boolean run() {
        long now = System.currentTimeMillis();
        SessionManager sessionManager = EventManager.getSessionManager();
        if (sessionManager != null) {
            // When a bundle comes back, it is logged through onEventV3 and AppLog.flush is called
            // right after.
            Bundle pauseBundle = sessionManager.createPauseBundle(now, 50000);
            if (pauseBundle != null) {
                AppLog.onEventV3($(0, 12, 598), pauseBundle);
                AppLog.flush();
            }
        }
        // Register state 0 skips the flush and returns false without touching lastRunTime.
        if (this.paramConfig.getRegisterState() != 0) {
            JSONObject idWithRegister = this.paramConfig.getIdsWithRegister();
            if (idWithRegister != null) {
                boolean r = this.eventStore.flushEvents(idWithRegister);
                // Updated after every flush attempt, whatever its result.
                this.lastRunTime = System.currentTimeMillis();
                return r;
            }
            Logger.reportError(null);
        }
        return false;
    }

    ReportTask(Context context, DeviceIdManager paramConfig, EventStore eventStore) {
        super(context);
        this.eventStore = eventStore;
        this.paramConfig = paramConfig;
    }

    @Override
    long[] getRetryIntervals() {
        return intervals;
    }

    @Override
    long getNextRunTime() {
        // lastRunTime starts at 0, so a new task's next run time (60000) is already in the past.
        return this.lastRunTime + 60000;
    }

    @Override
    boolean isEnabled() {
        return false;
    }

    @Override
    String getName() {
        return $(12, 13, 1458);
    }

    static {
        $ = new short[]{550, 570, 567, 559, 521, 549, 563, 549, 549, 575, 569, 568, 1474};
        intervals = new long[]{60000L};
    }

    private static String $(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) ($[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
