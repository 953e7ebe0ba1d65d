/*
 * Keeps per-ad web resource packages on disk and serves their files to a WebView. preloadMaterial
 * downloads an archive for an ad's resource URL and unzips it on an IO thread into the resource
 * directory, then loads the encrypted manifest from the directory named by the URL's MD5 into
 * memory; initCache rebuilds that in-memory map from disk once. isAdCached and
 * getWebResourceResponse return nothing until initCache sets the ready flag, and a file is served
 * only when its MD5 matches the manifest entry for its relative path. Threads share state through
 * synchronized collections and an atomic flag, and callbacks run on the main thread.
 */
package com.bytedance.sdk.openadsdk.core.cache;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.bytedance.sdk.imagecache.CacheLoader;
import com.bytedance.sdk.openadsdk.core.AdConfigHolder;
import com.bytedance.sdk.openadsdk.core.CipherUtils;
import com.bytedance.sdk.openadsdk.core.CryptoKeys;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.image.ImageLoaderManager;
import com.bytedance.sdk.openadsdk.utils.CommonUtils;
import com.bytedance.sdk.openadsdk.utils.FileUtils;
import com.bytedance.sdk.openadsdk.utils.Logger;
import com.bytedance.sdk.openadsdk.utils.MimeTypeUtils;
import com.bytedance.sdk.openadsdk.utils.ZipUtils;
import com.bytedance.sdk.volley.Response2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * WebView资源包缓存：下载整包 → 解压 → 记录与清理。
 */
public class WebResourceCache {
    /**
     * Absolute path of the cache root, filled by the first successful getCacheRoot call; it stays
     * null if resolving the path throws.
     */
    private String cachePath;
    /**
     * Timing for each ad whose download is in flight; the entry is removed when the download
     * answers or fails.
     */
    private Map<AdInfo, CacheTiming> timings = Collections.synchronizedMap(new HashMap<>());
    /**
     * Parsed manifests keyed by the name of their package directory, which is the MD5 of the
     * resource URL; each manifest maps a relative file path to that file's expected MD5.
     */
    private Map<String, JSONObject> manifests = Collections.synchronizedMap(new HashMap<>());
    /**
     * Set once initCache's scan has finished, whether or not it succeeded; lookups return nothing
     * before then.
     */
    private AtomicBoolean ready = new AtomicBoolean(false);
    /**
     * URLs with a preload in progress; a second preloadMaterial call for the same URL returns with
     * no callback while the first is still running.
     */
    private Set<String> downloading = Collections.synchronizedSet(new HashSet<>());
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile WebResourceCache instance;

    private WebResourceCache() {

    }
    /**
     * Uses the internal cache directory when external storage is removable and not in the state
     * given by the decoded constant, or when there is no external cache directory; otherwise it
     * uses the external one. The subdirectory is created if missing and its path memoized, so
     * later calls skip the storage checks. A failure is logged and the current, possibly null,
     * path is returned.
     */
    private String getCacheRoot() {
        if(!TextUtils.isEmpty(cachePath)) {
            return cachePath;
        }
        try {
            File cacheDir;
            if((!decodeString(91, 98, 6065).equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable())
                    || SdkContext.getContext().getExternalCacheDir() == null) {
                cacheDir = SdkContext.getContext().getCacheDir();
            }else {
                cacheDir = SdkContext.getContext().getExternalCacheDir();
            }
            File cacheRoot = new File(cacheDir, decodeString(98, 106, 6274));
            if(!cacheRoot.exists()) {
                cacheRoot.mkdirs();
            }
            cachePath = cacheRoot.getAbsolutePath();
        }catch (Throwable e) {
            Logger.e(decodeString(106, 119, 1545), decodeString(119, 141, 6444) + e);
        }
        return cachePath;
    }

    /**
     * Resource subdirectory of the cache root, created on demand; each package lives in a child
     * directory named by the MD5 of its URL.
     */
    private String getResourceDir() {
        File dir = new File(getCacheRoot(), decodeString(76, 81, 2710));
        if(!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Sets the modification time to now. When setLastModified reports failure, it renames the file
     * onto itself and logs if the time is still older; a missing file is left alone and errors are
     * swallowed.
     */
    private void touchFile(File file) {
        try{
            if(file.exists()){
                long now = System.currentTimeMillis();
                if(!file.setLastModified(now)) {
                    file.renameTo(file);
                    if(file.lastModified() < now) {
                        Logger.d(decodeString(23, 36, 4503), decodeString(36, 55, 9003) + new Date(file.lastModified()) + decodeString(55, 76, 7007) + file.getAbsolutePath());
                    }
                }
            }
        }catch (Throwable e) {

        }
    }

    /**
     * Refreshes the directory's timestamp, then hands the directory to the web cache cleaner from
     * AdConfigHolder; a failure from the cleaner is ignored, so it cannot turn a finished unpack
     * into a failure.
     */
    private void recordUsage(File cacheDir) {
        touchFile(cacheDir);
        try {
            AdConfigHolder.getInstance().getWebCacheCleaner().scheduleDelete(cacheDir);
        }catch (Throwable ignored) {
        }
    }

    /**
     * Calls the callback directly on the main thread and posts it there from any other thread, so
     * LoadCallback always runs on the main looper; a null callback is skipped.
     */
    private void notifyCallback(final LoadCallback callback, final boolean success) {
        if(Looper.myLooper() == Looper.getMainLooper()) {
            if (callback != null) {
                callback.onResult(success);
            }
        }else if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(success);
                    }
                }
            });
        }
    }

    /**
     * Turns the page URL into the prefix that getWebResourceResponse strips from a resource URL.
     * If splitting on the decoded separator (a regex, as String.split takes) gives exactly two
     * parts and the first part ends with either decoded suffix, only the first part is kept; a
     * decoded fragment is then removed everywhere. Empty input gives null.
     */
    private String normalizeResourceUrl(String url) {
        String config = url;
        if(TextUtils.isEmpty(url)) {
            return null;
        }
        String[] arr = url.split(decodeString(0, 2, 3116));
        if(arr != null && arr.length == 2) {
            if(arr[0] != null && arr[0].endsWith(decodeString(2, 3, 3635))) {
                config = arr[0];
            }
            if(arr[0] != null && arr[0].endsWith(decodeString(3, 13, 431))) {
                config = arr[0];
            }
        }
        config = config.replace(decodeString(13, 23, 3885), "");
        return config;
    }

    /**
     * Reads the file, decrypts its text with the key from CryptoKeys and parses the result as
     * JSON. With loadMap set, a non-empty result is also stored in manifests under the parent
     * directory's name, which is the cache key. A missing, unreadable or empty file, an empty
     * decrypt result, or any exception gives null.
     */
    private JSONObject readManifest(File manifestFile, boolean loadMap) {
        try {
            if(manifestFile != null && manifestFile.exists() && manifestFile.isFile() && manifestFile.canRead()) {
                byte[] bytes = FileUtils.readBytes(manifestFile);
                if(bytes != null && bytes.length > 0) {
                    String str = CipherUtils.decrypt(new String(bytes), CryptoKeys.getDecryptKey());
                    if(!TextUtils.isEmpty(str)) {
                        JSONObject json = new JSONObject(str);
                        if(loadMap && json.length() > 0) {
                            manifests.put(manifestFile.getParentFile().getName(), json);
                        }
                        return json;
                    }
                }
            }
        }catch (Throwable throwable) {
            return null;
        }
        return null;
    }

    /**
     * True only when the directory lists an entry with the decoded name; callers take this as the
     * sign that a package has been unpacked there. A null, missing or empty directory gives false.
     */
    private boolean hasResourceFiles(File dir) {
        if(dir == null || !dir.isDirectory()) {
            return false;
        }
        String[] files = dir.list();
        if(files != null && files.length > 0) {
            return Arrays.asList(files).contains(decodeString(81, 91, 2904));
        }
        return false;
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The trailing
     * separator keeps out a sibling that shares the prefix: with base /c/ab, /c/abc/x fails while
     * /c/ab/x passes. The directory itself also fails.
     */
    private boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base + File.separator);
    }

    /**
     * Looks up the manifest by cache key and the entry by the same relative path that built the
     * file; a path absent from the manifest gives an empty string from optString. The comparison
     * ignores case.
     */
    private boolean verifyFileChecksum(String cacheKey, String path, File file) {
        if(file == null || !file.exists()) {
            return false;
        }
        JSONObject json = manifests.get(cacheKey);
        if(json == null) {
            return false;
        }
        String checksum = json.optString(path);
        return checksum != null && checksum.equalsIgnoreCase(CommonUtils.fileMd5(file));
    }

    /**
     * Loads every package manifest on disk into manifests on an IO thread, then sets ready;
     * returns at once if ready is already set.
     */
    public void initCache(){
        if(ready.get()) {
            return;
        }
        ExecutorManager.getInstance().executeIo(new Runnable() {
            // This table and the decodeString below shadow the outer class's own, so the decode
            // call in run reads this table.
            private final short[] encodedStrings = {-18192, -18192, -18213, -18197, -18188, -18207, -18198, -18213, -18203,
                    -18208, -18213, -18185, -18208, -18193, -18213, -18201, -18196, -18207, -18201, -18193, -18213,
                    -18186, -18207, -18185, -18262, -18208, -18203, -18192};

            @Override
            public void run() {
                try {
                    String resourceDir = getResourceDir();
                    if(TextUtils.isEmpty(resourceDir)) {
                        return;
                    }
                    File resourceFile = new File(resourceDir);
                    if(!resourceFile.exists() || !resourceFile.isDirectory()) {
                        return;
                    }
                    File[] children = resourceFile.listFiles();
                    if(children == null) {
                        return;
                    }
                    for(File child : children) {
                        try {
                            // Each child directory is expected to hold a manifest with the decoded
                            // name; a failure on one child skips only that child.
                            File manifestFile = new File(child, decodeString(0, 28, -18300));
                            readManifest(manifestFile, true);
                        }catch (Throwable err) {

                        }
                    }
                }catch (Throwable th){

                }finally {
                    // Set in finally, so lookups are enabled even when the directory is missing or
                    // the scan throws; packages whose manifest did not load then count as not
                    // cached.
                    ready.set(true);
                }
            }

            private String decodeString(int start, int end, int key) {
                char[] sb = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    sb[i] = (char) (encodedStrings[start + i] ^ key);
                }
                return new String(sb);
            }
        },5);
    }

    /**
     * An ad counts as cached only when initCache has finished, a manifest for the MD5 of its
     * resource URL is in memory, and the package directory holds the entry checked by
     * hasResourceFiles; any exception gives false.
     */
    public boolean isAdCached(AdInfo ad) {
        if (!ready.get()) {
            return false;
        }
        if(ad == null || ad.getResourceInfo() == null || ad.getResourceInfo().getUrl() == null) {
            return false;
        }

        try {
            String cacheKey = CommonUtils.md5(ad.getResourceInfo().getUrl());
            JSONObject json = manifests.get(cacheKey);
            if(json == null) {
                return false;
            }
            File cacheDir = new File(getResourceDir(), cacheKey);
            return hasResourceFiles(cacheDir);
        }catch (Throwable t) {
            return false;
        }
    }

    /**
     * pageUrl selects the package directory through its MD5, url gives the prefix removed from
     * resourceUrl, and what is left is the file's relative path. For example, with prefix P and
     * resource URL P + js/a.js, the file is js/a.js under the package directory; it is served only
     * if the manifest's entry for js/a.js matches its MD5. Any failure or mismatch returns null.
     */
    public WebResourceResponse getWebResourceResponse(String pageUrl, String url, String resourceUrl) {
        try {
            String normalizedUrl;
            if(!ready.get()) {
                return null;
            }
            if(TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(url) || TextUtils.isEmpty(resourceUrl)) {
                return null;
            }
            normalizedUrl = resourceUrl;
            try {
                // For a resource URL with the decoded prefix and separator, only the part before
                // the separator is kept, minus one trailing character when that part ends with the
                // decoded one; if this throws, the original URL is used.
                if(resourceUrl.startsWith(decodeString(141, 145, 2080)) && resourceUrl.contains(decodeString(145, 146, 1551))) {
                    String[] arr = resourceUrl.split(decodeString(146, 148, 9580));
                    if(arr != null && arr.length > 0 && arr[0] != null) {
                        if(arr[0].endsWith(decodeString(148, 149, 9689))) {
                            normalizedUrl = arr[0].substring(0, arr[0].length() - 1);
                        }else {
                            normalizedUrl = arr[0];
                        }
                    }
                }
            }catch (Throwable th){
                normalizedUrl = resourceUrl;
            }
            // The MIME type comes from the trimmed URL, and a URL with no known type is not
            // served.
            String mime = MimeTypeUtils.getMimeType(SdkContext.getContext(), normalizedUrl);
            if(TextUtils.isEmpty(mime)) {
                return null;
            }
            String cacheKey = CommonUtils.md5(pageUrl);
            if(TextUtils.isEmpty(cacheKey)) {
                return null;
            }
            File cacheDir = new File(getResourceDir(), cacheKey);
            if(!hasResourceFiles(cacheDir)) {
                return null;
            }
            String resLoc = normalizeResourceUrl(url);
            if(TextUtils.isEmpty(resLoc)) {
                return null;
            }
            // replace removes every occurrence of the prefix, not only a leading one; an empty
            // result means the request was for the prefix itself.
            String filePath = normalizedUrl.replace(resLoc,"");
            if(TextUtils.isEmpty(filePath)) {
                return null;
            }
            File file = new File(cacheDir, filePath);
            // Rejects relative paths that resolve outside the package directory, such as ones that
            // climb out with .. segments.
            if(!isInsideDir(cacheDir, file)) {
                return null;
            }
            if(verifyFileChecksum(cacheKey, filePath, file)) {
                // The decoded constant is passed as the character encoding, and the opened stream
                // becomes the response body.
                return new WebResourceResponse(mime, decodeString(149, 154, 5556), new FileInputStream(file));
            }
        }catch (Throwable th){
            // Any throwable, including IO errors from resolving canonical paths or opening the
            // file, is logged and ends in a null result.
            Logger.logThrowable(decodeString(154, 167, 7957), decodeString(167, 193, 4278), th);
        }
        return null;
    }

    /**
     * Told whether a preload ended with a usable package; notifyCallback delivers it on the main
     * thread.
     */
    public interface LoadCallback {
        void onResult(boolean success);
    }

    /**
     * Outcomes are checked in order. An ad without a resource URL reports -701 and fails. A URL
     * already in downloading returns with no callback. An already unpacked package reports -702,
     * refreshes its timestamp and succeeds without a download. Otherwise any leftover directory is
     * deleted and the archive is fetched, and onResponse or onErrorResponse reports the result.
     */
    public void preloadMaterial(final AdInfo ad, final LoadCallback callback) {
        if(ad == null || ad.getResourceInfo() == null || TextUtils.isEmpty(ad.getResourceInfo().getUrl())) {
            CacheStatsReporter.reportError(SdkContext.getContext(), ad, -701, null);
            notifyCallback(callback, false);
            return;
        }
        final String url = ad.getResourceInfo().getUrl();
        if(!downloading.add(url)) {
            return;
        }

        // Timing is keyed by the ad so onResponse can find it and record the download end.
        final CacheTiming timing = new CacheTiming().setStartTime(System.currentTimeMillis());
        timings.put(ad, timing);
        CacheStatsReporter.reportEvent(SdkContext.getContext(), ad);

        // The MD5 of the URL names both the package directory and the downloaded archive file.
        final String fileName = CommonUtils.md5(url);
        final File cacheFile = new File(getResourceDir(), fileName);
        if(hasResourceFiles(cacheFile)) {
            CacheStatsReporter.reportError(SdkContext.getContext(), ad, -702, null);
            touchFile(cacheFile);
            // Per-URL state is cleared before the callback, so the same URL can be preloaded again
            // later.
            timings.remove(ad);
            downloading.remove(url);
            notifyCallback(callback, true);
            return;
        }else {
            try{
                // A directory without the marker entry counts as incomplete and is removed before
                // the download.
                FileUtils.deleteFile(cacheFile);
            }catch (Throwable ignored) {

            }
        }
        downloading.add(url);
        ImageLoaderManager.getInstance(SdkContext.getContext()).preload(url, new CacheLoader.FileCache() {
            private final short[] encodedStrings = {1319, 1395, 1376, 1401};

            @Override
            public void onResponse(Response2<File> response) {
                // The URL stays in downloading until the archive is unpacked or the attempt
                // fails, so a failed attempt can be retried.
                CacheTiming remove = timings.remove(ad);
                if(remove != null) {
                    remove.setEndTime(System.currentTimeMillis());
                }
                // A response without a file fails with -700, or with response.ttl when that is
                // non-zero; Long.intValue keeps only the low 32 bits of ttl.
                if(response == null || response.result == null) {
                    int code = -700;
                    if(response != null && response.ttl != 0) {
                        code = Long.valueOf(response.ttl).intValue();
                    }
                    CacheStatsReporter.reportError(SdkContext.getContext(), ad, code, null);
                    downloading.remove(url);
                    notifyCallback(callback, false);
                    return;
                }

                final File zipFile = response.result;
                final CacheTiming timing = remove;
                // Unzipping runs on an IO thread, and the archive is deleted afterwards whether or
                // not it succeeded.
                ExecutorManager.getInstance().executeIo(new Runnable() {
                    private final short[] encodedStrings = {-18228, -18228, -18201, -18217, -18232, -18211, -18218,
                            -18201, -18215, -18212, -18201, -18229, -18212, -18221, -18201, -18213, -18224, -18211,
                            -18213, -18221, -18201, -18230, -18211, -18229, -18282, -18212, -18215, -18228,
                            -23442, -23470, -23457, -23481, -23457, -23460, -23470, -23461, -23427, -23457,
                            -23459, -23466, -23461, -20486, -20511, -20491, -20506, -20481, -20561, -20502,
                            -20483, -20483, -20512, -20483, -20555, -20561};

                    @Override
                    public void run() {
                        // Stays true unless unzipping, timing reporting or usage recording throws;
                        // a throw reports -704 with the exception message.
                        boolean success = true;
                        try{
                            if(timing != null) {
                                timing.setUnpackStartTime(System.currentTimeMillis());
                            }
                            ZipUtils.unzip(zipFile.getAbsolutePath(), getResourceDir());
                            if(timing != null) {
                                timing.setUnpackEndTime(System.currentTimeMillis());
                            }
                            // When the timing entry was missing, both durations are sent as 0.
                            CacheStatsReporter.reportTiming(SdkContext.getContext(), ad, timing != null? timing.getDownloadDuration() : 0, timing != null? timing.getUnpackDuration(): 0);
                            recordUsage(cacheFile);
                        }catch (Throwable e) {
                            Logger.logThrowable(decodeString(28, 41, -23490), decodeString(41, 54, -20593), e);
                            CacheStatsReporter.reportError(SdkContext.getContext(), ad, -704, e.getMessage());
                            success = false;
                        }
                        if(success) {
                            try{
                                // Only a successful unpack reads the manifest from the package
                                // directory and stores it, and isAdCached and
                                // getWebResourceResponse both need that stored manifest.
                                File manifestFile = new File(cacheFile, decodeString(0, 28, -18248));
                                readManifest(manifestFile, true);
                            }catch (Throwable e) {

                            }
                        }
                        try{
                            zipFile.delete();
                        }catch (Throwable ignored) {

                        }
                        // The URL is released before the callback, so a callback that retries is
                        // not dropped as a duplicate.
                        downloading.remove(url);
                        notifyCallback(callback, success);
                    }

                    private String decodeString(int start, int end, int key) {
                        char[] sb = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            sb[i] = (char) (encodedStrings[start + i] ^ key);
                        }
                        return new String(sb);
                    }
                }, 5);
            }

            @Override
            public void onErrorResponse(Response2<File> response) {
                downloading.remove(url);
                timings.remove(ad);
                // The error code uses a non-zero response.ttl first, then a non-zero HTTP status
                // from the error's response, and falls back to -700; the message comes from the
                // error when there is one.
                int code = -700;
                String msg = null;
                if(response != null) {
                    if(response.ttl != 0) {
                        code = Long.valueOf(response.ttl).intValue();
                    }else if(response.error != null && response.error.response != null && response.error.response.statusCode != 0) {
                        code = response.error.response.statusCode;
                    }

                    if(response.error != null) {
                        msg = response.error.getMessage();
                    }
                }
                CacheStatsReporter.reportError(SdkContext.getContext(), ad, code, msg);
                notifyCallback(callback, false);
            }

            @Override
            public File getDownloadFile(String url) {
                // The archive goes in the cache root, not the resource directory, named by the
                // URL's MD5 plus a decoded suffix; the url argument is not used.
                return new File(getCacheRoot(), fileName+ decodeString(0, 4, 1289));
            }

            @Override
            public void putCachedFile(String url, File file) {

            }

            @Override
            public File getCachedFile(String url) {
                return null;
            }

            @Override
            public void onProgress(long cur, long total) {

            }

            private String decodeString(int start, int end, int key) {
                char[] sb = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    sb[i] = (char) (encodedStrings[start + i] ^ key);
                }
                return new String(sb);
            }
        });
    }

    /**
     * Wall-clock millisecond marks for one preload. An unset mark stays 0, so a duration means
     * something only once both of its marks are set; for example, a start of 1000 and a download
     * end of 1750 give 750.
     */
    private static class CacheTiming{
        long startTime;
        long downloadEndTime;
        long unpackStartTime;
        long unpackEndTime;

        public long getDownloadDuration() {
            return downloadEndTime - startTime;
        }

        public long getUnpackDuration() {
            return unpackEndTime - unpackStartTime;
        }

        public CacheTiming setUnpackEndTime(long unpackEndTime) {
            this.unpackEndTime = unpackEndTime;
            return this;
        }

        public CacheTiming setUnpackStartTime(long unpackStartTime) {
            this.unpackStartTime = unpackStartTime;
            return this;
        }

        public CacheTiming setEndTime(long endTime) {
            this.downloadEndTime = endTime;
            return this;
        }

        public CacheTiming setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }
    }

    /**
     * Lazily creates the single instance with double-checked locking on the class.
     */
    public static WebResourceCache getInstance() {
        if(instance == null) {
            synchronized (WebResourceCache.class) {
                if(instance == null) {
                    instance = new WebResourceCache();
                }
            }
        }
        return instance;
    }

    /**
     * Table for the outer class's decoded strings; each call site reads its own slice with its own
     * key.
     */
    private static short[] encodedStrings = new short[]{3184, 3091, 3612, 454, 449, 459, 458, 471, 385, 455, 475, 450, 451, 3908, 3907, 3913, 3912, 3925, 3843, 3909, 3929, 3904, 3905, 4551, 4603, 4598, 4590, 4598, 4597, 4603, 4594, 4564, 4598, 4596, 4607, 4594, 9063, 9034, 9048, 9055, 8971, 9030, 9028, 9039, 9026, 9037, 9026, 9038, 9039, 8971, 9039, 9034, 9055, 9038, 8971, 7039, 6966, 6956, 7039, 6961, 6960, 6955, 7039, 6956, 6970, 6955, 7039, 6969, 6960, 6957, 7039, 6969, 6966, 6963, 6970, 7039, 2801, 2807, 2811, 2803, 2789, 2865, 2870, 2876, 2877, 2848, 2934, 2864, 2860, 2869, 2868, 6108, 6110, 6084, 6111, 6085, 6100, 6101, 6386, 6382, 6371, 6395, 6371, 6368, 6382, 6375, 1625, 1637, 1640, 1648, 1640, 1643, 1637, 1644, 1610, 1640, 1642, 1633, 1644, 6469, 6466, 6469, 6488, 6412, 6494, 6467, 6467, 6488, 6412, 6492, 6477, 6488, 6468, 6412, 6473, 6494, 6494, 6467, 6494, 6422, 6412, 2120, 2132, 2132, 2128, 1584, 9520, 9555, 9718, 5569, 5568, 5586, 5529, 5516, 8005, 8057, 8052, 8044, 8052, 8055, 8057, 8048, 8022, 8052, 8054, 8061, 8048, 4294, 4314, 4311, 4303, 4311, 4308, 4314, 4307, 4246, 4319, 4312, 4290, 4307, 4292, 4309, 4307, 4294, 4290, 4246, 4307, 4292, 4292, 4313, 4292, 4236, 4246};
    /**
     * Decodes the entries from start up to end - 1 by XOR-ing each with key and keeping the low 16
     * bits as a char.
     */
    private static String decodeString(int start, int end, int key) {
        char[] sb = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            sb[i] = (char) (WebResourceCache.encodedStrings[start + i] ^ key);
        }
        return new String(sb);
    }
}
