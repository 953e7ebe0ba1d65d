/*
 * Static entry points that web view code uses for offline content. They answer whether the offline
 * resource cache is usable, serve a cached resource file as a WebResourceResponse when its hash
 * still matches, wipe the offline cache, and forward page-level operations to PageCacheManager.
 * initOffline creates both singletons, which starts the resource manager's background setup.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import android.webkit.WebResourceResponse;

import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.data.JsMethodInfo;
import com.bytedance.sdk.openadsdk.core.data.OfflineConfig;
import com.bytedance.sdk.openadsdk.core.settings.RequestParams;
import com.bytedance.sdk.openadsdk.utils.CommonUtils;
import com.bytedance.sdk.openadsdk.utils.FileUtils;
import com.bytedance.sdk.openadsdk.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.util.Set;

public class OfflineWebUtils {
    private static short[] encodedStrings = {2578, 2579, 2561, 2634, 2655, 9862, 9862, 9878, 9899, 9916, 9907, 9919, 9915, 9905, 1498, 1496, 1481, 1437, 1493, 1481, 1488, 1489, 1437, 1514, 1496, 1503, 1519, 1496, 1486, 1490, 1480, 1487, 1502, 1496, 1519, 1496, 1486, 1485, 1490, 1491, 1486, 1496, 1437, 1496, 1487, 1487, 1490, 1487};

    public static boolean isOfflineEnabled() {
        return OfflineResourceManager.getInstance().isAvailable();
    }

    public static void registerOfflineUrls(Set<String> urls) {
        PageCacheManager.getInstance().removePagesExcept(urls);
    }

    /**
     * The stored config is cleared first, then the parent of the resource directory is deleted,
     * which removes the whole offline tree. If there is no parent, only the directory itself is
     * deleted. getCacheDir2 may create the directory just before it is deleted. All errors are
     * swallowed.
     */
    public static void clearOfflineCache() {
        try {
            ContentValidator.clearConfig();
            final File dir = OfflineResourceManager.getCacheDir2();
            if (dir == null || !dir.exists()) return;

            if (dir.getParentFile() != null) FileUtils.deleteFile(dir.getParentFile());
            else FileUtils.deleteFile(dir);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns null when the ad or its settings are missing. Otherwise it looks up the page by the
     * settings' function URL.
     */
    public static JsMethodInfo findOfflineEntry(AdInfo adInfo) {
        if (adInfo == null || adInfo.getSettings() == null) return null;

        final String pageUrl = adInfo.getSettings().getFunctionUrl();
        return PageCacheManager.getInstance().findPage(pageUrl);
    }

    /**
     * Returns null when offline mode is off, the URL is not listed, the file's hash no longer
     * matches, or opening the file or building the response fails. A null urlType also ends in the
     * catch and returns null.
     */
    public static WebResourceResponse loadOfflineResponse(String url, UrlClassifier.UrlType urlType) {
        File file = null;

        if (isOfflineEnabled()) {
            // Only the first entry for the URL counts; its cached file must match the expected hash
            for (OfflineConfig.Resource entry : getOfflineData().getResources()) {
                if (entry.getUrl() == null || !entry.getUrl().equals(url)) continue;

                // The file name is the MD5 of the URL, the same scheme OfflineResourceManager uses
                // when downloading.
                final String key = CommonUtils.md5(entry.getUrl());
                file = new File(OfflineResourceManager.getCacheDir2(), key);
                final String md5 = CommonUtils.fileMd5(file);
                // The hash is checked on every request, so a file changed after verification is
                // not served.
                if (entry.getMd5() == null || !entry.getMd5().equals(md5)) {
                    file = null;
                }
                break;
            }
        }

        if (file != null) {
            try {
                return new WebResourceResponse(urlType.getMimeType(), decodeText(0, 5, 2663), new FileInputStream(file));
            } catch (Throwable tr) {
                Logger.warn(decodeText(5, 14, 9938), decodeText(14, 48, 1469), tr);
            }
        }

        return null;
    }

    public static void addCacheEntry(RequestParams params) {
        PageCacheManager.getInstance().fetchAndCache(params, "");
    }

    public static OfflineConfig getOfflineData() {
        return OfflineResourceManager.getInstance().getConfig();
    }

    public static JsMethodInfo findEntry(String url) {
        return PageCacheManager.getInstance().findPage(url);
    }

    public static String getCacheUrl() {
        return PageCacheStore.getCacheKey();
    }

    public static void flushOfflineCache() {
        PageCacheManager.getInstance().scheduleCleanup();
    }

    public static void addOfflineRequest(AdInfo adInfo) {
        PageCacheManager.getInstance().cachePageInfo(adInfo);
    }

    /**
     * Creating the OfflineResourceManager schedules its load, verify and sync task.
     */
    public static void initOffline() {
        OfflineResourceManager.getInstance();
        PageCacheManager.getInstance();
    }

    public static void resetOffline() {
        PageCacheManager.getInstance().updateRefreshInterval();
    }

    /**
     * Same XOR decoding as the other classes. end is exclusive.
     */
    private static String decodeText(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
