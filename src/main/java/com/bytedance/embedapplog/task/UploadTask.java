/*
 * Sends stored event packs to the server. At most once per sync interval a run first saves a
 * session-linked record, then it loads packs, flushes and reports pending data, and sends each
 * pack through the built URL list. Sent packs and failed ones, which keep their status code in
 * pageCount, both go back to EventStore.processRecords. A run succeeds only if every pack was
 * sent.
 */
package com.bytedance.embedapplog.task;

import android.content.Context;

import com.bytedance.embedapplog.device.ConfigStore;
import com.bytedance.embedapplog.device.DeviceIdManager;
import com.bytedance.embedapplog.event.EventPack;
import com.bytedance.embedapplog.event.EventStore;
import com.bytedance.embedapplog.event.LaunchRecord;
import com.bytedance.embedapplog.net.NetworkUtils;
import com.bytedance.embedapplog.net.UrlBuilder;
import com.bytedance.embedapplog.util.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

class UploadTask extends PeriodicTask {

    private static short[] $;
    private static final long[] intervals;
    private long lastSendTime;
    private long lastCheckTime;
    private final EventStore eventStore;
    private final ConfigStore appConfig;
    private final DeviceIdManager paramConfig;

    @Override
    long getNextRunTime() {
        // Values above 60000 or not positive become 60000: 30000 stays, while 0 or 120000 give
        // 60000.
        long interval = this.appConfig.getSyncInterval();
        if (interval > 60000 || interval <= 0) {
            interval = 60000;
        }
        // Writes into the static array shared by every UploadTask, including OneTimeUploadTask, so
        // getRetryIntervals follows the clamped value.
        intervals[0] = interval;
        return this.lastSendTime + interval;
    }

    @Override
    public boolean run() {
        // Uses the unclamped sync interval; lastCheckTime advances only when a session event
        // exists, so later runs try again until one does.
        if (System.currentTimeMillis() > this.lastCheckTime + this.appConfig.getSyncInterval()) {
            JSONObject ids = this.paramConfig.getIdsWithRegister();
            SessionManager sessionManager = EventManager.getSessionManager();
            if (!(sessionManager == null || ids == null)) {
                LaunchRecord sessionEvent = sessionManager.getLastSessionEvent();
                if (sessionEvent != null) {
                    this.eventStore.saveWithSession(ids, sessionEvent, sessionManager.isNewSession());
                    this.lastCheckTime = System.currentTimeMillis();
                }
            }
        }
        ArrayList<EventPack> events = this.eventStore.loadRecords();
        ArrayList<EventPack> sent = new ArrayList(events.size());
        ArrayList<EventPack> unsent = new ArrayList(events.size());
        this.eventStore.flushPending(this.context, this.paramConfig.getValidData());
        this.eventStore.reportPendingCount(this.context);

        String[] urls = UrlBuilder.buildSendUrls(this.context, this.paramConfig.getValidData());

        for (EventPack event : events) {
            // Only status 200 counts as sent; any other code is kept in pageCount.
            int statusCode = NetworkUtils.sendWithFallback(urls, event.compressedData, this.appConfig);
            if (statusCode == 200) {
                sent.add(event);
            } else {
                event.pageCount = statusCode;
                unsent.add(event);
            }
        }
        // processRecords is skipped only when nothing was loaded.
        if (sent.size() > 0 || unsent.size() > 0) {
            this.eventStore.processRecords(sent, unsent);
        }
        // Logs the task name, the sent count, a separator and the total.
        Logger.info(getName() + sent.size() + $(0, 1, 7287) + events.size(), null);
        // An empty load gives 0 == 0, so the run still counts as success and lastSendTime moves
        // forward.
        if (sent.size() == events.size()) {
            this.lastSendTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }


    UploadTask(Context context, EventStore eventStore, ConfigStore appConfig, DeviceIdManager paramConfig) {
        super(context);
        this.eventStore = eventStore;
        this.appConfig = appConfig;
        this.paramConfig = paramConfig;
    }

    @Override
    boolean isEnabled() {
        return true;
    }

    @Override
    long[] getRetryIntervals() {
        return intervals;
    }

    @Override
    String getName() {
        return $(1, 2, 6152);
    }

    static {
        $ = new short[]{7255, 6267};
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
