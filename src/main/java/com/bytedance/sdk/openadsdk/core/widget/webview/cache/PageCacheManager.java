/*
 * Keeps stored records of offline web pages current and caps how many there are. cachePageInfo
 * turns an ad's page-cache info into RequestParams and passes them to fetchAndCache. On an I/O
 * thread, fetchAndCache fetches a JSON descriptor from the method URL and saves a JsMethodInfo
 * through PageCacheStore when the stored cache key differs. The constructor starts a RefreshTask
 * chain, and updateRefreshInterval starts another; each pass re-fetches every stored page's
 * descriptor, then waits refreshIntervalMs. scheduleCleanup queues cleanExcessPages to run one
 * minute later, and it trims stored records beyond a limit taken from settings.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import android.os.HandlerThread;
import android.text.TextUtils;

import com.bytedance.sdk.volley.Response2;
import com.bytedance.sdk.imagecache.HttpRequest;
import com.bytedance.sdk.imagecache.NetClient;
import com.bytedance.sdk.openadsdk.core.AdConfigHolder;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.data.JsMethodInfo;
import com.bytedance.sdk.openadsdk.core.settings.RequestParams;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.image.ImageLoaderManager;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * web页面离线缓存管理类
 */
class PageCacheManager {

    /**
     * Milliseconds between refresh passes: the configured expiry seconds times 1000. Each
     * RefreshTask reads it when it schedules the next task, and updateRefreshInterval replaces it.
     */
    private final AtomicLong refreshIntervalMs = new AtomicLong(SdkContext.getSettings().getConfigExpireSeconds() * 1000);

    /**
     * Set while a cleanup pass is queued, so repeated scheduleCleanup calls queue only one pass;
     * cleanExcessPages clears it after removing records.
     */
    private AtomicBoolean cleanScheduled = new AtomicBoolean(false);

    /**
     * Holds only the refresh task scheduled by the constructor or by updateRefreshInterval; tasks
     * that later reschedule themselves are not stored here.
     */
    private ScheduledFuture<?> scheduledCleanup;

    private static volatile PageCacheManager instance;

    /**
     * Source values for decodeString: each string is a slice of this array, with every entry
     * XOR-ed with a key the caller supplies.
     */
    private static short[] encodedStrings = {918, 943, 946, 942, 902, 939, 932, 932, 911, 931, 940, 931, 933, 935, 944, 1007, 918, 938, 944, 935, 931, 934, 9392, 9401, 9448, 7211, 7224, 7215, 7214, 7220, 7218, 7219, 2704, 2709, 2688, 2709, 2036, 1997, 2000, 1996, 2020, 1993, 1990, 1990, 2029, 1985, 1998, 1985, 1991, 1989, 2002, 1386, 1389, 1400, 1387, 1389, 1337, 1405, 1398, 1370, 1393, 1404, 1402, 1394, 1368, 1399, 1405, 1373, 1404, 1397, 1404, 1389, 1404, 1357, 1400, 1386, 1394, 1007, 982, 971, 983, 1023, 978, 989, 989, 1014, 986, 981, 986, 988, 990, 969, 2254, 2245, 2281, 2242, 2255, 2249, 2241, 2283, 2244, 2254, 2286, 2255, 2246, 2255, 2270, 2255, 2302, 2251, 2265, 2241, 2186, 2247, 2251, 2258, 2302, 2266, 2246, 2281, 2244, 2270, 2182, 2246, 2245, 2249, 2251, 2246, 2186, 2265, 2243, 2256, 2255, 2182, 2254, 2255, 2246, 2255, 2270, 2255, 2281, 2244, 2270, 2192, 3583, 7992, 8300, 8277, 8264, 8276, 8316, 8273, 8286, 8286, 8309, 8281, 8278, 8281, 8287, 8285, 8266, 2120, 2115, 2121, 2061, 2121, 2114, 2158, 2117, 2120, 2126, 2118, 2156, 2115, 2121, 2153, 2120, 2113, 2120, 2137, 2120, 2169, 2124, 2142, 2118, 8787, 8810, 8823, 8811, 8771, 8814, 8801, 8801, 8778, 8806, 8809, 8806, 8800, 8802, 8821, 4021, 4030, 4020, 4080, 4020, 4031, 3987, 4024, 4021, 4019, 4027, 3985, 4030, 4020, 3988, 4021, 4028, 4021, 4004, 4021, 3972, 4017, 4003, 4027, 4080, 4029, 4017, 4008, 3972, 4000, 4028, 3987, 4030, 4004, 4092, 4028, 4031, 4019, 4017, 4028, 4080, 4003, 4025, 4010, 4021, 9422};

    /**
     * 清理超出数量上限的离线页缓存记录
     */
    private void cleanExcessPages() {
        Logger.debug(decodeString(36, 51, 1952), decodeString(51, 77, 1305));
        if (SdkContext.getSettings() == null) return;
        // The limit is three times the configured maximum cache count; a zero or negative result
        // turns trimming off.
        int maxCount = SdkContext.getSettings().getMaxCacheCount() * 3;
        if (maxCount <= 0) return;
        List<JsMethodInfo> allPages = PageCacheStore.getInstance().loadAllPages();
        // Nothing is trimmed when the store is empty or holds no more records than the limit.
        if (allPages.isEmpty() || maxCount >= allPages.size()) {
            Logger.debug(decodeString(185, 200, 8711), decodeString(200, 245, 4048) + maxCount + decodeString(245, 246, 9442) + allPages.size());
            return;
        }
        // Number of records to keep: the total minus three quarters of the limit, truncated. With
        // a limit of 30 and 50 records, 50 - 22.5 = 27.5, so 27 are kept.
        int count = (int) (allPages.size() - maxCount * 0.75f);
        Logger.debug(decodeString(77, 92, 955), decodeString(92, 144, 2218) + maxCount + decodeString(144, 145, 3539) + allPages.size() + decodeString(145, 146, 7956) + count);
        Set<String> keys = new HashSet<>();
        // Keeps the first count records in the order loadAllPages returned them; removePagesExcept
        // then deletes the others, subject to the store's own checks.
        for (int i = 0; i < count; i++) {
            keys.add(allPages.get(i).getUrl());
        }
        removePagesExcept(keys);
        Logger.debug(decodeString(146, 161, 8248), decodeString(161, 185, 2093));
        // Clearing the flag lets the next scheduleCleanup call queue another pass.
        cleanScheduled.set(false);
    }


    /**
     * Does nothing when the ad or its page-cache info is null. The slot type, turned into a
     * string, becomes the ad key. The url, method URL and cache key go into the params' key, value
     * and extra fields, which fetchAndCache reads back.
     */
    public void cachePageInfo(AdInfo ad) {
        if (ad == null || ad.getPageCacheInfo() == null) return;
        String url = ad.getPageCacheInfo().getUrl();
        String methodUrl = ad.getPageCacheInfo().getMethodUrl();
        String cacheKey = ad.getPageCacheInfo().getCacheKey();
        String adKey = AdUtils.getSlotType(ad.getAdSlot()) + "";
        RequestParams params = RequestParams.create().setKey(url).setExtra(cacheKey).setValue(methodUrl);
        fetchAndCache(params, adKey);
    }

    /**
     * 热更时间更新
     */
    public void updateRefreshInterval() {
        // Reschedules only when the configured period has actually changed. The new task runs at
        // once with zero delay and then repeats on the new period.
        long newInterval = SdkContext.getSettings().getConfigExpireSeconds() * 1000;
        if (refreshIntervalMs.get() != newInterval) {
            if (scheduledCleanup != null && scheduledCleanup.isCancelled()) {
                scheduledCleanup.cancel(true);
            }
            refreshIntervalMs.set(newInterval);
            scheduledCleanup = ExecutorManager.getInstance().scheduleDelayed(new RefreshTask(1), 0);
        }
    }

    /**
     * 拉取并更新指定页面的缓存信息
     */
    public void fetchAndCache(RequestParams params, String adKey) {
        // The lock covers only the checks and the handoff to the I/O executor. The network fetch
        // and the save run later on that executor, outside this lock.
        synchronized (this) {
            if (params == null) return;
            final String url = params.key;
            final String methodUrl = params.value;
            final String cacheKey = params.extra;
            // An empty ad key falls back to AdConfigHolder's default ad key.
            if (TextUtils.isEmpty(adKey)) adKey = AdConfigHolder.getInstance().getDefaultAdKey();
            final String finalAdKey = adKey;
            // The url, the method URL and the cache key must all be non-empty, or nothing is
            // fetched.
            if (TextUtils.isEmpty(methodUrl) || TextUtils.isEmpty(cacheKey)
                    || TextUtils.isEmpty(url)) {
                return;
            }
            ExecutorManager.getInstance().executeIo(new Runnable() {
                // Source values for this task's own decodeString, which works like the outer one
                // but reads this array.
                private final short[] encodedStrings = {-20401, -20410, -20457, -21555, -21538, -21559, -21560, -21550, -21548, -21547, -26155, -26160, -26171, -26160};

                @Override
                public void run() {
                    // Looks up the stored record by page url, first in memory and then in the
                    // database.
                    JsMethodInfo cache = findPage(url);
                    // 已经下载过
                    if (cache != null && cacheKey.equals(cache.getCacheKey())) {
                        // When the stored cache key matches, no fetch is made. Resources are only
                        // resynced, and only when offline mode is reported off.
                        if (!OfflineWebUtils.isOfflineEnabled())
                            OfflineResourceManager.getInstance().syncResources(true);
                        return;
                    }
                    // A null result covers a network failure, a non-success response or a body
                    // that does not parse as JSON.
                    JSONObject json = fetchJson(methodUrl);
                    if (json == null) return;
                    String newCacheKey = json.optString(decodeString(0, 3, -20446));
                    String updateArr = json.optString(decodeString(3, 10, -21573));
                    String staticUrl = json.optString(decodeString(10, 14, -26191));
                    // The descriptor must carry a cache key, a resources string and a static URL;
                    // if any is empty, the update is abandoned without saving.
                    if (TextUtils.isEmpty(newCacheKey) || TextUtils.isEmpty(updateArr) || TextUtils.isEmpty(staticUrl))
                        return;
                    JsMethodInfo xInfo = new JsMethodInfo().setAdKey(finalAdKey).setUrl(url).setCacheKey(newCacheKey).setMethodUrl(methodUrl).setStaticUrl(staticUrl).setResources(updateArr);
                    // The record is saved before the resource check, so it is stored even when
                    // ContentValidator rejects the resources string. Resources are resynced only
                    // when the validator accepts it.
                    PageCacheStore.getInstance().savePage(xInfo);
                    if (ContentValidator.isValid(updateArr)) {
                        xInfo.setResources(updateArr);
                        OfflineResourceManager.getInstance().syncResources(true);
                    }
                }

                private String decodeString(int i, int i2, int i3) {
                    char[] cArr = new char[(i2 - i)];
                    for (int i4 = 0; i4 < i2 - i; i4++) {
                        cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
                    }
                    return new String(cArr);
                }
            }, 10);
        }
    }

    /**
     * Runs on the refresh task's thread. For each stored record with a method URL, it fetches the
     * descriptor and skips the record if the descriptor is incomplete or the cache key is
     * unchanged. Otherwise it replaces the cache key and static URL, replaces the resources only
     * when ContentValidator accepts them, and saves the record back.
     */
    private void refreshCachedPages() {
        List<JsMethodInfo> methodInfoList = PageCacheStore.getInstance().loadAllPages();
        if (methodInfoList.isEmpty()) return;
        for (JsMethodInfo xInfo : methodInfoList) {
            if (TextUtils.isEmpty(xInfo.getMethodUrl())) continue;
            JSONObject json = fetchJson(xInfo.getMethodUrl());
            if (json == null) continue;
            String newCacheKey = json.optString(decodeString(22, 25, 9437));
            String updateArr = json.optString(decodeString(25, 32, 7261));
            String staticUrl = json.optString(decodeString(32, 36, 2804));
            if (TextUtils.isEmpty(newCacheKey) || TextUtils.isEmpty(updateArr) || TextUtils.isEmpty(staticUrl))
                continue;
            // A matching cache key means the stored page is already current.
            if (newCacheKey.equals(xInfo.getCacheKey())) continue;
            xInfo.setCacheKey(newCacheKey).setStaticUrl(staticUrl);
            if (ContentValidator.isValid(updateArr)) {
                xInfo.setResources(updateArr);
                OfflineResourceManager.getInstance().syncResources(true);
            }
            PageCacheStore.getInstance().savePage(xInfo);
        }
    }

    /**
     * Sends a request through ImageLoaderManager's shared request queue with response caching off,
     * then reads the result from client. Returns null unless the response succeeded with a
     * non-null body. Any exception, including a body that is not a JSON object, is printed and
     * also yields null.
     */
    private JSONObject fetchJson(String methodUrl) {
        NetClient<String> client = NetClient.create();
        new HttpRequest(0, methodUrl, client).setShouldCache(false).build(ImageLoaderManager.getInstance(SdkContext.getContext()).getRequestQueue());
        try {
            Response2<String> response = client.getResponse();
            if (response != null && response.isSuccess() && response.result != null) {
                return new JSONObject(response.result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 单例定义
     */
    public static PageCacheManager getInstance() {
        // Double-checked locking on a volatile field, so concurrent first calls still create one
        // instance.
        if (instance == null) {
            synchronized (PageCacheManager.class) {
                if (instance == null) {
                    instance = new PageCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creating the singleton queues the first refresh pass with zero delay, so refreshing begins
     * with the first getInstance call.
     */
    private PageCacheManager() {
        HandlerThread handlerThread = new HandlerThread(decodeString(0, 22, 962));
        handlerThread.start();
        scheduledCleanup = ExecutorManager.getInstance().scheduleDelayed(new RefreshTask(1), 0);
    }

    /**
     * Periodic refresh job. Only type 1 does work: it refreshes every stored page and then
     * schedules a new type-1 task after the current refreshIntervalMs, so the chain repeats with
     * no end condition. Any other type does nothing.
     */
    private class RefreshTask implements Runnable {

        private int taskType = 0;

        public RefreshTask(int type) {
            taskType = type;
        }

        @Override
        public void run() {
            if (taskType == 1) {
                refreshCachedPages();
                ExecutorManager.getInstance().scheduleDelayed(new RefreshTask(1), refreshIntervalMs.get());
            }
        }
    }

    /**
     * 查找离线包
     */
    public JsMethodInfo findPage(String url) {
        // A null or empty url returns null without touching the store.
        if (TextUtils.isEmpty(url)) return null;
        return PageCacheStore.getInstance().findPage(url);
    }

    /**
     * 删除不在指定集合中的缓存记录
     */
    public void removePagesExcept(Set<String> validKeys) {
        // Any Throwable from the store is swallowed, so the cleanup task does not propagate it.
        try {
            PageCacheStore.getInstance().removePagesExcept(validKeys);
        } catch (Throwable e) {
        }
    }

    /**
     * 激活清理的方法，1分钟后如有需要则清理
     */
    public void scheduleCleanup() {
        // getAndSet flips the flag atomically, so only the first caller after a reset queues the
        // job. The job runs after 60 * 1000 ms, which is one minute.
        if (!cleanScheduled.getAndSet(true)) {
            ExecutorManager.getInstance().scheduleDelayed(new Runnable() {
                @Override
                public void run() {
                    cleanExcessPages();
                }
            }, 60 * 1000);
        }
    }

    /**
     * Builds a string of length i2 - i whose k-th char is encodedStrings[i + k] XOR i3. i is
     * inclusive and i2 exclusive, so (22, 25, key) yields three chars from entries 22, 23 and 24.
     */
    private static String decodeString(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
        }
        return new String(cArr);
    }

}
