/*
 * Sends event URLs in the background, storing each one so failed sends can be retried later.
 * sendEvents wraps each URL in an EventRecord with five attempts and starts a SendTask on the
 * dispatch pool. The task stores the record on its first attempt, fills coded placeholders in the
 * URL, sends a GET-style request and waits for it. It deletes the record on success, or counts
 * down and updates it on failure. flushCache loads every stored record on a worker thread and then
 * starts a SendTask for each one from the main thread.
 */
package com.bytedance.sdk.openadsdk.eventreport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.imagecache.HttpRequest;
import com.bytedance.sdk.imagecache.NetClient;
import com.bytedance.sdk.volley.Response2;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.settings.StateManager;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.image.ImageLoaderManager;
import com.bytedance.sdk.openadsdk.utils.AppUtils;
import com.bytedance.sdk.openadsdk.utils.CollectionUtils;
import com.bytedance.sdk.openadsdk.utils.Logger;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;

import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * 事件上报器
 */

public class EventReporter implements EventReporterApi {
    /**
     * May be null; getContext falls back to the SDK-wide context in that case.
     */
    private final Context context;
    private final EventStorage store;
    
    public EventReporter(Context context, EventStorage store) {
        this.context = context;
        this.store = store;
    }
    
    public static EventReporterApi getInstance() {
        return EventReporterHolder.getInstance();
    }
    
    @SuppressLint("StaticFieldLeak")
    private class SendTask extends AsyncTask<Void, Void, Void> {
        /**
         * Coded strings used only by SendTask's own decode, addressed by index ranges the same way
         * as in the other classes.
         */
        private static short[] encodedChars = {6228, 6267, 6268, 6226, 251, 251, 240, 247, 251, 251, 8766, 8721, 8726, 8760, 1727,
                1727, 1716, 1715, 1727, 1727, 4523, 4485, 4505, 4500, 4525, 8401, 8401, 8411, 8391, 8394, 8401, 8401,
                5151, 5169, 5165, 5152, 5145, 7318, 7318, 7324, 7296, 7309, 7318, 7318, 5980, 5992, 5990, 5998, 5987,
                5978, 8863, 8863, 8847, 8833, 8841, 8836, 8863, 8863, 4392, 4380, 4370, 4378, 4375, 4398, 4788, 4788,
                4772, 4778, 4770, 4783, 4788, 4788, 2961, 2967, 2948, 2950, 2958, 2960, 2967, 2953, 9949, 9947, 9928,
                9930, 9922, 9865, 9946, 9948, 9930, 9930, 9932, 9946, 9946, 9865, 9875, 9865, 6434, 6436, 6455, 6453,
                6461, 6435, 6436, 6458, 2718, 2712, 2699, 2697, 2689, 2762, 2700, 2699, 2691, 2694, 2762, 2768, 2762,
                3659, 3661, 3678, 3676, 3668, 3658, 3661, 3667, 9808, 9814, 9797, 9799, 9807, 9732, 9794, 9797, 9805,
                9800, 9732, 9797, 9802, 9792, 9732, 9792, 9793, 9800, 9793, 9808, 9793, 9732, 9758, 9732, 2315, 2327,
                2327, 2323, 2393, 2380, 2380, 2847, 2819, 2819, 2823, 2820, 2893, 2904, 2904, 6387, 6363, 6363, 6391,
                6362, 6345, 6342, 6348, 6343, 6341, 6389, 1278, 1238, 1238, 1274, 1233, 1228, 1224, 1216, 1238, 1233,
                1220, 1224, 1237, 1272};
        private final EventRecord record;
        /**
         * Supplied by the caller; replaceMacros uses it as the replacement value for one pair of
         * placeholders.
         */
        private final String url;
        
        private SendTask(EventRecord record, String url) {
            this.record = record;
            this.url = url;
        }
        
        // 替换链接中的宏
        private String replaceMacros(String url) {
            // The parameter shadows the field of the same name: the parameter is the URL being
            // rewritten, and this.url is the value put into it. Each check looks for either of two
            // markers, and on a match both forms are replaced.
            if (!TextUtils.isEmpty(url)) {
                String sTs = decode(0, 4, 6191);
                String lTs = decode(4, 10, 164);
                if (url.contains(sTs) || url.contains(lTs)) {
                    // One timestamp is read once, so both placeholder forms get the same value.
                    long ts = System.currentTimeMillis();
                    url = url.replace(decode(10, 14, 8773), String.valueOf(ts));
                    url = url.replace(decode(14, 20, 1760), String.valueOf(ts));
                }
                String sReqUrl = decode(20, 25, 4560);
                String lReqUrl = decode(25, 32, 8334);
                if (url.contains(sReqUrl) || url.contains(lReqUrl)) {
                    if (!TextUtils.isEmpty(this.url)) {
                        url = url.replace(decode(32, 37, 5220), this.url);
                        url = url.replace(decode(37, 44, 7369), this.url);
                    }
                }
                String sAppName = decode(44, 50, 5927);
                String lAppName = decode(50, 58, 8896);
                String appName = AppUtils.getAppName();
                if (url.contains(sAppName) || url.contains(lAppName)) {
                    // Placeholders are left in place when the app name is empty.
                    if (!TextUtils.isEmpty(appName)) {
                        url = url.replace(decode(58, 64, 4435), appName);
                        url = url.replace(decode(64, 72, 4843), appName);
                    }
                }
            }
            return url;
        }
        
        String addCacheBuster(String origin) {
            String url = origin;
            if (!TextUtils.isEmpty(origin)) {
                try {
                    Random rand = new Random();
                    // One marker gets a random long, which may be negative; a second gets the
                    // current millis. If the first replace throws, the original URL is returned.
                    url = origin.replace(decode(164, 175, 6312), String.valueOf(rand.nextLong()));
                    url = url.replace(decode(175, 189, 1189), String.valueOf(System.currentTimeMillis()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return url;
        }
        
        @Override
        protected Void doInBackground(Void... voids) {
            // The order of these checks matters. A disabled state or an invalid URL returns before
            // anything is stored, and a record with no attempts left is only deleted, never sent.
            if (!StateManager.isEnabled()) {
                return null;
            }
            if (!isValidUrl(record.getUrl())) {
                return null;
            }
            if (record.getRetryCount() == 0) {
                store.delete(record);
                return null;
            }
            // Each pass is one attempt. Starting from 5: a failure stores 4 and loops, and so on
            // until a failure at 1 reaches 0, deletes the record and leaves the loop. That gives
            // at most five sends per run while online.
            while (record.getRetryCount() > 0 && !isCancelled()) {
                try {
                    // The count is 5 only on a fresh record, so it is written to the store before
                    // the first send. A record that is sent successfully is still stored first and
                    // then deleted.
                    if (record.getRetryCount() == 5) {
                        store.insert(record);
                    }
                    // When offline, no attempt is made and the loop breaks with the count
                    // unchanged, leaving the stored record for a later flushCache.
                    if (NetworkUtils.isConnected(getContext())) {
                        String url = replaceMacros(record.getUrl());
                        if (record.getCacheBusting()) {
                            url = addCacheBuster(url);
                        }
                        
                        NetClient<String> mFuture = NetClient.create();
                        // Retry policy built with 10000 from the image loader manager; the request
                        // goes onto that manager's shared request queue.
                        new HttpRequest(0, url, mFuture)
                                .setRetryPolicy(
                                        ImageLoaderManager.getInstance().createRetryPolicy(10000))
                                .build(ImageLoaderManager.with(getContext()).getRequestQueue());
                        Response2<String> response2 = null;
                        try {
                            // Blocks this background thread until the response arrives. Any
                            // throwable leaves response2 null, which counts as a failure below.
                            response2 = mFuture.get();
                        } catch (Throwable e) {
                            // 请求异常按失败处理
                        }
                        
                        if (response2 != null && response2.isSuccess()) {
                            store.delete(record);
                            if (Logger.isDebug()) {
                                Logger.debug(decode(72, 80, 3045), decode(80, 96, 9897) + record.getUrl());
                            }
                        } else {
                            if (Logger.isDebug()) {
                                Logger.debug(decode(96, 104, 6486), decode(104, 117, 2794) + record.getUrl());
                            }
                            // Lowers the count in memory first; the store is then updated if
                            // attempts remain, or the record is deleted if none do.
                            record.setRetryCount(record.getRetryCount() - 1);
                            if (0 != record.getRetryCount()) {
                                store.update(record);
                                continue;
                            } else {
                                store.delete(record);
                                if (Logger.isDebug()) {
                                    Logger.debug(decode(117, 125, 3647), decode(125, 149, 9764) + record.getUrl());
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    // A throwable here takes one attempt off the count before retrying.
                    record.setRetryCount(record.getRetryCount() - 1);
                    continue;
                }
                // Reached after a success, after the last failed attempt, or when there is no
                // network; each of these ends the task.
                break;
            }
            return null;
        }
        
        boolean isValidUrl(String url) {
            // Accepts only non-empty URLs starting with one of two decoded prefixes.
            return !TextUtils.isEmpty(url)
                    && ((url.startsWith(decode(149, 156, 2403))) || (url.startsWith(decode(156, 164, 2935))));
        }
        
        // 按异或密钥还原字符串
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encodedChars[start + i] ^ key);
            }
            return new String(chars);
        }
    }
    
    @Override
    public void clear() {
    }
    
    public Context getContext() {
        // Prefers the context given to the constructor.
        return context == null ? SdkContext.getContext() : context;
    }
    
    @Override
    public void sendEvents(String entrance, List<String> events, boolean enableCacheBuster) {
        // Does nothing while StateManager reports disabled, and nothing for a null or empty list.
        if (!StateManager.isEnabled()) {
            return;
        }
        
        if (CollectionUtils.isNotEmpty(events)) {
            for (String url : events) {
                // The id joins a random UUID, one decoded separator character and the current
                // millis, so two events created in the same millisecond still get different ids.
                String id = UUID.randomUUID().toString() + decode(0, 1, 8105) + System.currentTimeMillis();
                // Every new record starts with 5 attempts, the value doInBackground treats as not
                // yet stored.
                EventRecord record = new EventRecord(id, url, enableCacheBuster, 5);
                // Each URL gets its own task, with entrance as the value for the request-url
                // placeholders.
                new SendTask(record, entrance).executeOnExecutor(ExecutorManager.getInstance().getDispatchPool());
            }
        }
    }
    
    @Override
    public void flushCache(final String url) {
        if (!StateManager.isEnabled()) {
            return;
        }
        
        // Reads the store on a dispatch worker so the database query stays off the caller's
        // thread; the second argument is passed as given.
        ExecutorManager.getInstance().executeDispatch(new Runnable() {
            @Override
            public void run() {
                final List<EventRecord> records = store.loadAll();
                
                // The loaded list is handed to the main looper, and the tasks are started from
                // there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        sendRecords(records, url);
                    }
                });
                
            }
        }, 1);
        
    }
    
    private void sendRecords(List<EventRecord> records, String url) {
        if (CollectionUtils.isNotEmpty(records)) {
            for (EventRecord record : records) {
                // Records loaded here normally have counts below 5, so their tasks do not insert
                // them again.
                new SendTask(record, url).executeOnExecutor(ExecutorManager.getInstance().getDispatchPool());
            }
        }
    }
    
    private static short[] encodedChars = {8182};
    
    // 按异或密钥还原字符串
    private static String decode(int start, int end, int key) {
        // Same XOR scheme as SendTask.decode, over this class's one-element table; only the range
        // 0 to 1 is used.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
