package com.bytedance.sdk.openadsdk.cache2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bytedance.sdk.openadsdk.core.DataProvider;
import com.bytedance.sdk.openadsdk.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The thread behind an event queue (CacheWorker). Each record is stored in the queue's table
 * first, then uploaded; the table's rows are deleted only after the server took them, so records
 * survive failures and restarts. A failed upload is tried again later, with a growing delay.
 * Messages: 1 adds a record, 2 uploads, 5 starts (loads the rows kept from earlier runs).
 */
public class BaseEventUploader<T extends Identifiable> extends HandlerThread implements Handler.Callback {
    static final int MSG_ADD = 1;
    static final int MSG_UPLOAD = 2;
    static final int MSG_START = 5;
    /** A queue that does not upload at once sends what it holds at the latest after this time. */
    static final long FLUSH_INTERVAL_MS = 60_000L;
    static final long RETRY_BASE_MS = 10_000L;
    static final long RETRY_MAX_MS = 10 * 60_000L;
    static final int MAX_BATCH = 100;

    private final String tag;
    private final CacheStore<T> store;
    private final DataProvider<T> sender;
    private final CacheSuccessListener successListener;
    private final CacheErrorListener errorListener;
    /** True: an upload sends every queued record (up to MAX_BATCH); false: one record per request. */
    protected boolean batchMode;
    private final List<T> queue = new ArrayList<>();
    private Handler handler;

    /**
     * Decides, after a record is stored, whether the queue is uploaded now or waits for more.
     */
    public interface CacheSuccessListener {
        boolean onCached(int queuedCount);

        /** Uploads every record at once. */
        static CacheSuccessListener primary() {
            return queued -> true;
        }

        /** Collects ten records, or waits for the flush interval, before uploading. */
        static CacheSuccessListener secondary() {
            return queued -> queued >= 10;
        }
    }

    /** Tells whether an upload can be tried now (the network is up). */
    public interface CacheErrorListener {
        boolean isAvailable();
    }

    public BaseEventUploader(CacheStore<T> store, DataProvider<T> sender,
                             CacheSuccessListener successListener, CacheErrorListener errorListener) {
        this("openadsdk-events", "BaseEventUploader", store, sender, successListener, errorListener);
    }

    public BaseEventUploader(String queueName, String tag, CacheStore<T> store, DataProvider<T> sender,
                             CacheSuccessListener successListener, CacheErrorListener errorListener) {
        super(queueName);
        this.tag = tag;
        this.store = store;
        this.sender = sender;
        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    private Handler handler() {
        if (handler == null) {
            handler = new Handler(getLooper(), this);
        }
        return handler;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_START:
                    queue.clear();
                    queue.addAll(store.getAll());
                    if (!queue.isEmpty()) {
                        uploadQueue();
                    }
                    return true;
                case MSG_ADD:
                    T record = (T) msg.obj;
                    store.insert(record);
                    queue.add(record);
                    if (successListener == null || successListener.onCached(queue.size())) {
                        uploadQueue();
                    } else if (!handler().hasMessages(MSG_UPLOAD)) {
                        handler().sendEmptyMessageDelayed(MSG_UPLOAD, FLUSH_INTERVAL_MS);
                    }
                    return true;
                case MSG_UPLOAD:
                    uploadQueue();
                    return true;
                default:
                    return false;
            }
        } catch (Throwable t) {
            Logger.error(tag, "event queue failed", t);
            return true;
        }
    }

    /** Uploads the queue batch by batch until it is empty or an upload fails. */
    private void uploadQueue() {
        handler().removeMessages(MSG_UPLOAD);
        while (!queue.isEmpty()) {
            if (errorListener != null && !errorListener.isAvailable()) {
                retryLater();
                return;
            }
            List<T> batch = new ArrayList<>(queue.subList(0, batchMode ? Math.min(MAX_BATCH, queue.size()) : 1));
            RequestResult result = upload(batch);
            if (result == null) {
                // Nothing was sent (reporting is off): the records stay stored for a later start.
                return;
            }
            if (!result.success) {
                Logger.warn(tag, "upload failed (" + result.code + "): " + result.message);
                store.setIntSetting(store.getIntSetting() + 1);
                store.setBooleanSetting(true);
                retryLater();
                return;
            }
            store.delete(batch);
            queue.removeAll(batch);
            if (store.getBooleanSetting()) {
                store.setIntSetting(0);
                store.setBooleanSetting(false);
            }
        }
    }

    /** The next try waits 10 s, doubled for each failure in a row, at most 10 min. */
    private void retryLater() {
        int failures = Math.max(0, Math.min(store.getIntSetting(), 6));
        long delay = Math.min(RETRY_BASE_MS << failures, RETRY_MAX_MS);
        handler().sendEmptyMessageDelayed(MSG_UPLOAD, delay);
    }

    /**
     * Sends one batch; null when nothing was sent. By default the records' text forms go to the
     * sender as one JSON object.
     */
    public RequestResult upload(List<T> records) {
        if (sender == null || records == null || records.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (T record : records) {
            String json = record.toJson();
            if (json == null) {
                continue;
            }
            try {
                array.put(new JSONObject(json));
            } catch (JSONException ignored) {
            }
        }
        JSONObject body = new JSONObject();
        try {
            body.put("events", array);
        } catch (JSONException ignored) {
        }
        return sender.post(body);
    }
}
