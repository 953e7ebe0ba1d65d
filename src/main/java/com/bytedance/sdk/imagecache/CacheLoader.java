/*
 * Coordinates file downloads by URL so that a URL already being downloaded is not downloaded
 * again. A load first joins any pending request for the URL, then falls back to a file the
 * listener already has, and only then queues a new resumable download. Pending requests live in a
 * map keyed by URL. Joining and finishing both happen under the loader's own monitor, so a
 * listener cannot join a request whose listeners have already been taken. Download callbacks fan
 * out to every listener of a request, and each listener is also asked to store the finished file.
 */
package com.bytedance.sdk.imagecache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.core.FeatureSwitch;
import com.bytedance.sdk.volley.Response2;
import com.bytedance.sdk.volley.RequestQueue;
import com.bytedance.sdk.volley.VolleyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 1. 不是第一次请求，则加到Listener并直接返回
 * 2. 从磁盘缓存中找到直接响应
 * 3. 启动网络请求下载
 */
public class CacheLoader {
    private static short[] encodedStrings = {5279, 5264, 5269, 5276, 5301, 5270, 5272, 5277, 5276, 5259};

    private Context context;

    /**
     * Cache hits are posted to the main looper, so the listener runs there and only after
     * loadFromCacheOrNetwork has returned.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final RequestQueue requestQueue;

    /**
     * Maps a URL to its in-flight request; an entry is added before the download starts and
     * removed in takeListeners when the download ends in success or error.
     */
    private final Map<String, PendingRequest> pendingRequests;


    /**
     * Registers the URL first and only then starts the download. A second load for the same URL
     * finds the entry and joins its listener list instead of downloading again.
     */
    private void startRequest(final PendingRequest request) {
        if (request == null) {
            return;
        }

        pendingRequests.put(request.url, request);
        request.startDownload();
    }

    private boolean hasPendingRequest(String url) {
        return pendingRequests.containsKey(url);
    }

    /**
     * 直接获取图片缓存
     */
    public synchronized void loadFromCacheOrNetwork(final String url,
                                       final FileCache cacheListener, final boolean portrait) {
        // An empty or null URL is ignored and the listener is never called.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 在任务队列中，加到监听列表中
        if (hasPendingRequest(url)) {
            PendingRequest request = pendingRequests.get(url);
            if (request != null) {
                // A joining listener is only added; it gets progress and the result from the
                // download already running, with no cache lookup of its own.
                request.addListener(cacheListener);
                return;
            }
        }

        // 优先从缓存中找到
        final File file = cacheListener != null ? cacheListener.getCachedFile(url) : null;
        // A hit reports full progress (length, length) and then success with the file;
        // putCachedFile is not called on this path.
        if (file != null && cacheListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cacheListener.onProgress(file.length(), file.length());
                    cacheListener.onResponse(Response2.success(file, null));
                }
            });
            return;
        }

        // 从网络获取
        PendingRequest request = createRequest(url, cacheListener, portrait);
        startRequest(request);
    }

    class PendingRequest {
        private static short[] encodedStrings = {7283, 7260, 7257, 7248, 7289, 7258, 7252, 7249, 7248, 7239, 7190};

        /**
         * 图片的URL
         */
        String url;
        /**
         * 本地文件路径
         */
        String filePath;

        boolean portrait;

        /**
         * 需要支持断点续传的文件下载
         */
        ResumableFileRequest downloadRequest;
        /**
         * Created lazily by addListener as a synchronized list; it stays null when the request was
         * made with a null listener, and the callbacks treat that as having no listeners.
         */
        List<FileCache> listeners;

        void startDownload() {

            // The progress listener handed to the download fans each callback out to this
            // request's listeners. It catches and logs whatever a listener throws, so one failing
            // listener does not stop the others.
            downloadRequest = new ResumableFileRequest(filePath, url, new ResumableFileRequest.DownloadProgressListener() {
                private static short[] encodedStrings = {778, 773, 768, 777, 844, 768, 771, 781, 776, 777, 798, 844, 771, 770, 808,
                        771, 795, 770, 768, 771, 781, 776, 828, 798, 771, 779, 798, 777, 799, 799, 844, 777, 798, 798,
                        771, 798, 3082, 3077, 3072, 3081, 3148, 3072, 3075, 3085, 3080, 3081, 3102, 3148, 3075, 3074,
                        3134, 3081, 3103, 3100, 3075, 3074, 3103, 3081, 3148, 3081, 3102, 3102, 3075, 3102, 3008, 3023,
                        3018, 3011, 2950, 3018, 3017, 3015, 3010, 3011, 3028, 2950, 3030, 3027, 3026, 3040, 3023, 3018,
                        3011, 2950, 3011, 3028, 3028, 3017, 3028, 6630, 6633, 6636, 6629, 6560, 6636, 6639, 6625, 6628,
                        6629, 6642, 6560, 6639, 6638, 6597, 6642, 6642, 6639, 6642, 6610, 6629, 6643, 6640, 6639, 6638,
                        6643, 6629, 6560, 6629, 6642, 6642, 6639, 6642};

                @Override
                public void onProgress(long downloadedBytes, long totalBytes) {
                    if (listeners != null) {
                        // Iterates over a snapshot, so a listener added by a concurrent join
                        // during the loop cannot break the iteration; it gets the next progress
                        // call instead.
                        for (ResumableFileRequest.DownloadProgressListener listener : copyListeners()) {
                            try {
                                listener.onProgress(downloadedBytes, totalBytes);
                            } catch (Throwable t) {
                                VolleyLog.e(t, decodeString(0, 36, 876));
                            }
                        }
                    }
                }

                @Override
                public void onResponse(Response2<File> response) {

                    // Each listener first gets the response, then is asked to store the file under
                    // the URL. The URL is removed first so a later load starts a new request.
                    for (FileCache listener : takeListeners()) {
                        try {
                            listener.onResponse(response);
                        } catch (Throwable t) {
                            VolleyLog.e(t, decodeString(36, 64, 3180));
                        }
                        try {
                            // response.result is the final file that
                            // ResumableFileRequest.deliverResponse puts into the success response.
                            listener.putCachedFile(url, response.result);
                        } catch (Throwable throwable) {
                            VolleyLog.e(throwable, decodeString(64, 89, 2982));
                        }
                    }
                }

                @Override
                public void onErrorResponse(Response2<File> error) {
                    // On error the URL is removed the same way as on success, so the next load
                    // retries the download.
                    for (ResumableFileRequest.DownloadProgressListener listener : takeListeners()) {
                        try {
                            listener.onErrorResponse(error);
                        } catch (Throwable t) {
                            VolleyLog.e(t, decodeString(89, 122, 6528));
                        }
                    }
                }

                // 用异或密钥还原编码过的字符串
                private static String decodeString(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encodedStrings[start + i] ^ key);
                    }
                    return new String(chars);
                }
            });
            // The tag is a fixed prefix followed by the URL, so it differs for each URL.
            downloadRequest.setTag(decodeString(0, 11, 7221) + url);
            // Queued only after the callbacks are wired; results come back through the listener
            // above.
            requestQueue.add(downloadRequest);
        }

        private List<FileCache> copyListeners() {
            synchronized (listeners) {
                // The copy is taken under the list's own lock, which Collections.synchronizedList
                // requires for traversal.
                return new ArrayList<FileCache>(listeners);
            }
        }

        /**
         * Ends the request: under the loader's lock the URL is removed and the listeners are taken,
         * so no load can join it once its listeners are called.
         */
        private List<FileCache> takeListeners() {
            synchronized (CacheLoader.this) {
                pendingRequests.remove(url);
                return listeners == null ? new ArrayList<FileCache>() : copyListeners();
            }
        }

        /**
         * Synchronized on the request so that two threads cannot each create a list at the same
         * time. A null listener is ignored.
         */
        synchronized void addListener(FileCache listener) {
            if (listener == null) {
                return;
            }
            if (listeners == null) {
                listeners = Collections.synchronizedList(new ArrayList<FileCache>());
            }
            listeners.add(listener);
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof PendingRequest) {
                // Two requests are equal when their URLs are equal; for any other object this
                // falls back to identity.
                return ((PendingRequest) o).url.equals(this.url);
            }
            return super.equals(o);
        }

        PendingRequest(String url, String filePath, FileCache listener, boolean portrait) {
            this.url = url;
            this.filePath = filePath;
            this.portrait = portrait;
            // A null first listener leaves listeners null.
            addListener(listener);
        }

        // 用异或密钥还原编码过的字符串
        private static String decodeString(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encodedStrings[start + i] ^ key);
            }
            return new String(chars);
        }

    }

    private String getCacheDirectory() {
        // Downloads without a caller-chosen path go into a fixed subdirectory of the directory
        // FeatureSwitch returns; mkdirs does nothing when that directory already exists.
        File cacheDirPath = new File(FeatureSwitch.getCacheDirectory(context), decodeString(0, 10, 5369));
        cacheDirPath.mkdirs();
        return cacheDirPath.getAbsolutePath();
    }

    private PendingRequest createRequest(String url, FileCache cacheListener, boolean portrait) {
        String filePath = null;

        File file = null;
        if (cacheListener != null) {
            // The listener may choose where the download goes; null means the default location is
            // used.
            file = cacheListener.getDownloadFile(url);
        }
        if (file == null) {
            // The default file name is the Base64 of the URL's bytes. Each distinct URL therefore
            // gets its own file, and the same URL always maps to the same path, so a later
            // download finds the same partial temp file.
            String fileName = new String(Base64.encode(url.getBytes(), Base64.DEFAULT));
            filePath = new File(getCacheDirectory(), fileName).getAbsolutePath();
        } else {
            filePath = file.getAbsolutePath();
        }

        return new PendingRequest(url, filePath, cacheListener, portrait);
    }


    public void load(String url, FileCache listener) {
        // Shorthand that always passes portrait as true.
        loadFromCacheOrNetwork(url, listener, true);
    }

    public CacheLoader(Context context, RequestQueue requestQueue) {
        this.context = context;
        this.requestQueue = requestQueue;
        // 使用同步的映射
        this.pendingRequests = Collections.synchronizedMap(new LinkedHashMap<String, PendingRequest>());
    }

    // 用异或密钥还原编码过的字符串
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }


    /**
     * Callback contract for a load: besides progress and the response, it answers cache lookups,
     * may choose the download path, and receives the finished file to store.
     */
    public interface FileCache extends ResumableFileRequest.DownloadProgressListener {
        /**
         * A non-null result is delivered at once as the response; null leads to a download or to
         * joining one.
         */
        File getCachedFile(String fileURL);

        File getDownloadFile(String fileURL);

        /**
         * Called for each listener right after its onResponse, with the file from the response;
         * the caller catches and logs any exception.
         */
        void putCachedFile(String fileURL, File file);
    }
}
