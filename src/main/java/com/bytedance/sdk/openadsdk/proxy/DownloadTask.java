/*
 * Downloads one URL into a cache file, resuming from the file's current length and taking hosts
 * from a HostRotator until one run finishes. run holds the file in the cache manager between
 * acquire and release, stores the elapsed time, catches every error, and then calls the finish
 * callback. downloadWithRetries walks the hosts: after response and I/O errors it goes back to the
 * loop check, while file-access, fatal and other errors stop it, and the first two are kept for
 * getError and getFatalError. downloadFile checks what is stored, requests from the current
 * offset, checks the total length, and streams 8 KB chunks to disk. Tasks are made only through
 * Builder.
 */
package com.bytedance.sdk.openadsdk.proxy;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.exception.IntentException;
import com.bytedance.sdk.exception.SdkException;
import com.bytedance.sdk.openadsdk.cache3.CacheManager;
import com.bytedance.sdk.openadsdk.db.CacheDatabase;
import com.bytedance.sdk.openadsdk.db.CacheEntry;
import com.bytedance.sdk.openadsdk.proxy.exception.FatalDownloadException;
import com.bytedance.sdk.openadsdk.proxy.exception.ResponseException;
import com.bytedance.sdk.openadsdk.proxy.exception.TaskCancelledException;
import com.bytedance.sdk.openadsdk.proxy.net.HttpResponse;
import com.bytedance.sdk.openadsdk.cache4.ProxyUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.List;

class DownloadTask extends BaseDownloadTask {

    /**
     * Character table read only by this class's decode, in slices XORed with a per-call key.
     */
    private static short[] encoded = {325, 336, 342, 334, 321, 323, 350, 329, 328, 334, 341, 382, 358, 383, 381, 382, 368,
            373, 325, 368, 354, 378, 4149, 4148, 4219, 4149, 4158, 4152, 4158, 4136, 4136, 4154, 4137, 4130, 4219, 4143,
            4148, 4219, 4159, 4148, 4140, 4149, 4151, 4148, 4154, 4159, 4219, 4157, 4148, 4137, 4219, 7101, 7089, 7154,
            7152, 7154, 7161, 7156, 7089, 7159, 7160, 7165, 7156, 7089, 7138, 7160, 7147, 7156, 7083, 7089, 8861, 8849,
            8924, 8912, 8905, 8843, 8849, 3800, 3789, 3787, 3795, 3804, 3806, 3779, 3796, 3797, 3795, 3784, 3811, 3835,
            3810, 3808, 3811, 3821, 3816, 3800, 3821, 3839, 3815, 523, 516, 513, 520, 589, 521, 514, 538, 515, 513, 514,
            524, 521, 589, 526, 514, 512, 541, 513, 520, 537, 520, 577, 589, 518, 520, 532, 599, 589, 5688, 5690, 5675,
            2697, 2716, 2714, 2690, 2701, 2703, 2706, 2693, 2692, 2690, 2713, 2738, 2730, 2739, 2737, 2738, 2748, 2745,
            2697, 2748, 2734, 2742, 8401, 8445, 8444, 8422, 8439, 8444, 8422, 8383, 8414, 8439, 8444, 8437, 8422, 8442,
            8370, 8444, 8445, 8422, 8370, 8447, 8435, 8422, 8433, 8442, 8382, 8370, 8445, 8446, 8438, 8360, 8370, 9884,
            9872, 7320, 7316, 7391, 7377, 7373, 7310, 7316, 7261, 7281, 7280, 7274, 7291, 7280, 7274, 7219, 7250, 7291,
            7280, 7289, 7274, 7286, 7230, 7280, 7281, 7274, 7230, 7283, 7295, 7274, 7293, 7286, 7218, 7230, 7281, 7282,
            7290, 7230, 7282, 7291, 7280, 7289, 7274, 7286, 7204, 7230, 7993, 7989, 8059, 8048, 8034, 7989, 8057, 8048,
            8059, 8050, 8033, 8061, 7983, 7989, 6095, 6083, 6033, 6018, 6036, 6056, 6022, 6042, 6105, 6083, 31, 19, 80,
            70, 65, 65, 86, 93, 71, 102, 65, 95, 9, 19, 800, 812, 892, 894, 873, 890, 869, 867, 889, 895, 837, 866, 874,
            867, 822, 812, 2219, 2222, 2237, 8878, 8875, 6111, 6090, 6092, 6100, 6107, 6105, 6084, 6099, 6098, 6100,
            6095, 6116, 6140, 6117, 6119, 6116, 6122, 6127, 6111, 6122, 6136, 6112, 8621, 8623, 8632, 8625, 8626, 8636,
            8633, 8701, 8622, 8617, 8636, 8623, 8617, 8701, 8635, 8623, 8626, 8624, 8679, 8701, 9839, 9850, 9852, 9828,
            9835, 9833, 9844, 9827, 9826, 9828, 9855, 9812, 9804, 9813, 9815, 9812, 9818, 9823, 9839, 9818, 9800, 9808,
            6445, 6438, 6462, 6439, 6437, 6438, 6440, 6445, 6501, 6505, 6436, 6438, 6459, 6444, 6505, 6445, 6440, 6461,
            6440, 6505, 6459, 6444, 6442, 6444, 6432, 6463, 6444, 6445, 6501, 6505, 6442, 6460, 6459, 6459, 6444, 6439,
            6461, 6410, 6440, 6442, 6433, 6444, 6415, 6432, 6437, 6444, 6426, 6432, 6451, 6444, 6515, 6505, 714, 710,
            651, 647, 670, 732, 710, 5228, 5241, 5247, 5223, 5224, 5226, 5239, 5216, 5217, 5223, 5244, 5207, 5199, 5206,
            5204, 5207, 5209, 5212, 5228, 5209, 5195, 5203, 2691, 2689, 2702, 2691, 2693, 2700, 2752, 2691, 2689, 2700,
            2700, 7278, 7291, 7293, 7269, 7274, 7272, 7285, 7266, 7267, 7269, 7294, 7253, 7245, 7252, 7254, 7253, 7259,
            7262, 7278, 7259, 7241, 7249, 9830, 9837, 9845, 9836, 9838, 9837, 9827, 9830, 9762, 9841, 9847, 9825, 9825,
            9831, 9831, 9830, 9774, 9762, 9836, 9837, 9762, 9836, 9831, 9831, 9830, 9762, 9846, 9837, 9762, 9825, 9827,
            9836, 9825, 9831, 9838, 9762, 9825, 9827, 9838, 9838, 4389, 4393, 4475, 4456, 4478, 4418, 4460, 4464, 4403,
            4393, 1405, 1393, 1316, 1315, 1341, 1387, 1393, 4341, 4320, 4326, 4350, 4337, 4339, 4334, 4345, 4344, 4350,
            4325, 4302, 4310, 4303, 4301, 4302, 4288, 4293, 4341, 4288, 4306, 4298, 3535, 3533, 3522, 3535, 3529, 3520,
            3468, 3535, 3533, 3520, 3520, 785, 772, 770, 794, 789, 791, 778, 797, 796, 794, 769, 810, 818, 811, 809,
            810, 804, 801, 785, 804, 822, 814, 3145, 3164, 3162, 3138, 3149, 3151, 3154, 3141, 3140, 3138, 3161, 3186,
            3178, 3187, 3185, 3186, 3196, 3193, 3145, 3196, 3182, 3190, 2575, 2605, 2594, 2607, 2601, 2592, 2601, 2600,
            6781, 6760, 6766, 6774, 6777, 6779, 6758, 6769, 6768, 6774, 6765, 6726, 6750, 6727, 6725, 6726, 6728, 6733,
            6781, 6728, 6746, 6722, 1653, 1649, 1650, 1646, 1646, 1642, 1594, 1657, 1659, 1654, 1654, 1594, 1657, 1659,
            1652, 1657, 1663, 1654, 1663, 1662, 8147, 8134, 8128, 8152, 8151, 8149, 8136, 8159, 8158, 8152, 8131, 8168,
            8176, 8169, 8171, 8168, 8166, 8163, 8147, 8166, 8180, 8172, -17665, -17686, -17684, -17676, -17669, -17671,
            -17692, -17677, -17678, -17676, -17681, -17724, -17700, -17723, -17721, -17724, -17718, -17713, -17665,
            -17718, -17704, -17728, -23034, -23021, -23019, -23027, -23038, -23040, -23011, -23030, -23029, -23027,
            -23018, -22979, -23003, -22980, -22978, -22979, -22989, -22986, -23034, -22989, -23007, -22983};

    /**
     * Byte limit for this task; 0 or less means read to the end of the stream. It is also passed
     * to openRequest as the limit.
     */
    private final int expectedLength;

    /**
     * Set when a host run throws FatalDownloadException; volatile so a reader on another thread
     * sees it after the task ends.
     */
    private volatile FatalDownloadException fatalError;
    private volatile FileAccessor.FileAccessException error;

    private final TaskCallback listener2;

    /**
     * This is the task itself, so it is the same monitor that updateProgress locks. Waiters on it
     * are woken after each written chunk when a connection is set.
     */
    final Object lock;

    final Object tag;

    /**
     * Collects settings for a DownloadTask. Setters for required values reject null or empty input
     * at once, and build checks again that source, cache, url, file path and provider were set.
     * Connection, length, headers, listener and tag are optional.
     */
    static final class Builder {
        /**
         * Character table read only by Builder.decode.
         */
        private static short[] encoded = {780, 782, 780, 775, 778, 847, 850, 850, 847, 769, 794, 771, 771, 4844, 4842,
                4776, 4789, 4789, 4776, 4838, 4861, 4836, 4836, 9899, 9900, 9906, 9901, 9982, 9911, 9901, 9982, 9915,
                9907, 9902, 9898, 9895, 7395, 7408, 7398, 7386, 7412, 7400, 7345, 7340, 7340, 7345, 7423, 7396, 7421,
                7421, 6132, 6138, 6118, 6079, 6050, 6050, 6079, 6129, 6122, 6131, 6131};

        CacheManager cacheSource;
        String url;
        int length;
        ProxyConfig connection;
        HostRotator connectionProvider;
        String filePath;
        List<ProxyConfig.HttpHeader> headers;
        CacheDatabase cache;

        Object tag;

        TaskCallback listener;

        Builder setUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException(decode(36, 50, 7313));
            }
            this.url = url;
            return this;
        }

        Builder setConnection(ProxyConfig connection) {
            this.connection = connection;
            return this;
        }

        Builder setProvider(HostRotator connectionProvider) {
            if (connectionProvider == null) {
                throw new IllegalArgumentException(decode(23, 36, 9950));
            }
            this.connectionProvider = connectionProvider;
            return this;
        }

        /**
         * Not checked; 0 or a negative value turns the limit off in DownloadTask.
         */
        Builder setLength(int length) {
            this.length = length;
            return this;
        }

        Builder setHeaders(List<ProxyConfig.HttpHeader> headers) {
            this.headers = headers;
            return this;
        }

        Builder setSource(CacheManager source) {
            if (source == null) {
                throw new IllegalArgumentException(decode(0, 13, 879));
            }
            cacheSource = source;
            return this;
        }

        Builder setCache(CacheDatabase cache) {
            if (cache == null) {
                throw new IllegalArgumentException(decode(13, 23, 4744));
            }
            this.cache = cache;
            return this;
        }

        Builder setFilePath(String filePath) {
            if (TextUtils.isEmpty(filePath)) {
                throw new IllegalArgumentException(decode(50, 61, 6047));
            }
            this.filePath = filePath;
            return this;
        }

        Builder setListener(TaskCallback listener) {
            this.listener = listener;
            return this;
        }

        Builder setTag(Object obj) {
            tag = obj;
            return this;
        }

        /**
         * Throws IllegalArgumentException with no message when a required setter was never called,
         * for example setUrl.
         */
        DownloadTask build() {
            if (cacheSource == null || cache == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath) || connectionProvider == null) {
                throw new IllegalArgumentException();
            }
            return new DownloadTask(this);
        }

        // 按区间取出编码数据并与密钥异或还原字符串
        private static String decode(int start, int end, int key) {
            // Same XOR scheme as the outer decode, over the Builder's own table.
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(chars);
        }

    }

    /**
     * Called once at the end of run, on the thread that ran the task, after the file is released,
     * whether or not the download succeeded.
     */
    public interface TaskCallback {
        void onTaskFinished(DownloadTask task);
    }

    /**
     * Copies the builder fields; the headers list is stored by reference.
     */
    DownloadTask(Builder builder) {
        super(builder.cacheSource, builder.cache);
        expectedLength = builder.length;
        listener2 = builder.listener;
        // lock is this task, so code holding the task can wait on it for new data.
        lock = this;

        this.url = builder.url;
        this.filePath = builder.filePath;
        this.headers = builder.headers;
        this.connectionQueue = builder.connectionProvider;
        connection = builder.connection;
        tag = builder.tag;
    }

    @Override
    public void run() {
        // Every exception from the download is caught below, so the release that follows always
        // runs after this acquire.
        cacheManager.acquire(filePath);

        long ts = SystemClock.elapsedRealtime();
        try {
            if (false) {
                throw (IntentException) null;
            }
            downloadWithRetries();
        } catch (TaskCancelledException e) {
            if (ProxyManager.debug) {
                Log.w(decode(696, 718, -22958), Log.getStackTraceString(e));
            }
        } catch (IntentException e) {
            e.printStackTrace();
        } catch (SdkException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            if (ProxyManager.debug) {
                Log.e(decode(674, 696, -17749), Log.getStackTraceString(e));
            }
        }
        // Covers the whole host loop, including failed attempts and the time lost to cancellation.
        elapsedMs.set(SystemClock.elapsedRealtime() - ts);
        cacheManager.release(filePath);

        // Runs after release, so the callback sees the file no longer held by this task.
        if (listener2 != null) {
            listener2.onTaskFinished(this);
        }
    }

    FatalDownloadException getFatalError() {
        return fatalError;
    }

    FileAccessor.FileAccessException getError() {
        return error;
    }

    /**
     * Returns true when downloadFile returns normally for some host. That includes its early
     * exits: data already complete, a null response, or the limit reached. The value is not used
     * by run. Cancellation is checked before each host, so a cancelled task throws out to run.
     */
    private boolean downloadWithRetries() throws TaskCancelledException {
        boolean success = false;
        while (true) {
            if (!connectionQueue.hasMore()) {
                break;
            }
            throwIfCancelled();
            HostRotator.HostEntry host = connectionQueue.next();
            try {
                downloadFile(host);
                success = true;
                break;
            } catch (ResponseException e) {
                // The host is marked failed; the loop then checks hasMore and cancellation again.
                // downloadFile's finally has already cancelled the task if the response had
                // arrived.
                host.markFailed();
                onError(shouldNotifyProgress(), url, e);
            } catch (IOException e) {
                // Timeouts mark the host slow, then go through the same handling as other I/O
                // errors.
                if (e instanceof SocketTimeoutException) {
                    host.markSlow();
                }
                // Any failure after a response arrives cancels the task in downloadFile's finally.
                // So an error during streaming lands here, and the next pass stops in
                // throwIfCancelled. Only errors from openRequest itself reach the next host.
                if (isCancelled()) {
                    if (ProxyManager.debug) {
                        if (decode(602, 610, 2636).equalsIgnoreCase(e.getMessage())) {
                            Log.w(decode(610, 632, 6697), decode(632, 652, 1562));
                            continue;
                        }
                        Log.e(decode(652, 674, 8071), Log.getStackTraceString(e));
                    }
                    continue;
                }
                onError(shouldNotifyProgress(), url, e);
                continue;
            } catch (FileAccessor.FileAccessException e) {
                // File write errors are stored and end the loop, with no other host tried.
                error = e;
                onError(shouldNotifyProgress(), url, e);
                break;
            } catch (FatalDownloadException e) {
                // Stored for getFatalError; no other host is tried.
                fatalError = e;
                if (ProxyManager.debug) {
                    Log.e(decode(580, 602, 3101), Log.getStackTraceString(e));
                }
                break;
            } catch (Throwable e) {
                if (ProxyManager.debug) {
                    Log.e(decode(558, 580, 837), Log.getStackTraceString(e));
                }
                break;
            }
        }
        return success;
    }

    /**
     * Appends to the file from its current length, so an earlier partial run is continued, not
     * repeated. Each normal return leaves the task's state as set by markDone or by cancel in the
     * finally, except the early returns before the request.
     */
    private void downloadFile(HostRotator.HostEntry host) throws TaskCancelledException, FatalDownloadException, FileAccessor.FileAccessException, IOException {
        FileAccessor fa = null;
        CacheEntry entry;
        HttpResponse hr;
        int length = 0;  // 要下载的文件总大小
        int downloaded = 0;
        boolean success = false;
        long offset = 0;
        File tempFile = cacheManager.getOrCreate(filePath);
        // The resume offset is the number of bytes already on disk.
        offset = tempFile.length();
        // For example, expectedLength 512000 with a 600000-byte file means enough is already
        // stored, so nothing is requested and the state is left as it was.
        if (expectedLength > 0 && offset >= expectedLength) {
            if (ProxyManager.debug) {
                Log.i(decode(0, 22, 273), decode(22, 51, 4187) + filePath + decode(51, 70, 7057) + offset + decode(70, 77, 8881) + expectedLength);
            }
            return;
        }

        int mode = getRequestMode();

        // The entry is keyed by path and mode. A file already as long as its stored total needs no
        // request.
        entry = cache.get(filePath, mode);
        if (entry != null && offset >= entry.cachedLength) {
            if (ProxyManager.debug) {
                Log.i(decode(77, 99, 3724), decode(99, 128, 621) + filePath);
            }
            return;
        }

        // Progress counts the whole file, so it starts from the bytes already present.
        downloaded = (int) offset;
        throwIfCancelled();

        // The request starts at the offset and is limited by expectedLength. A null response means
        // the interrupted flag was set, and the method returns with nothing written.
        hr = openRequest(host, downloaded, expectedLength, decode(128, 131, 5759));
        if (null == hr) {
            return;
        }
        try {
            InputStream is;
            throwIfCancelled();
            // A non-null result is a failure message, turned into a ResponseException that names
            // the url and host.
            String response = ProxyUtils.validateResponse(hr, (connection == null) && ProxyManager.active, true);
            if (response != null) {
                throw new ResponseException(response + decode(508, 518, 4361) + url + decode(518, 525, 1361) + host);
            }
            length = ProxyUtils.getContentLength(hr);

            // 检查文件总大小是否有改变
            if (entry != null) {
                // A stored total that differs from the new content length throws
                // FatalDownloadException. downloadWithRetries keeps it and tries no other host.
                if (entry.cachedLength != length) {
                    if (ProxyManager.debug) {
                        Log.e(decode(131, 153, 2781), decode(153, 184, 8338) + entry.cachedLength + decode(184, 186, 9904) + length + decode(186, 193, 7348) + filePath);
                    }
                    throw new FatalDownloadException(decode(193, 231, 7198) + entry.cachedLength + decode(231, 245, 7957) + length + decode(245, 255, 6115) + url + decode(255, 269, 51) + host + decode(269, 285, 780) + entry.source);
                }
            }

            // The entry is created or refreshed from this response and then read back. Its total
            // drives progress, and a missing entry gives 0, which updateProgress ignores.
            ProxyUtils.getOrCreateCacheEntry(hr, cache, filePath, mode);
            entry = cache.get(filePath, mode);
            length = entry == null ? 0 : entry.cachedLength;
            is = hr.getStream();
            // The open mode passed to FileAccessor depends on ProxyManager.preloadEnabled.
            fa = new FileAccessor(tempFile, ProxyManager.preloadEnabled ? decode(285, 288, 2265) : decode(288, 290, 8924));
            fa.seek(offset); // 定位到文件末尾
            if (ProxyManager.debug) {
                Log.i(decode(290, 312, 6027), decode(312, 332, 8669) + offset);
            }
            byte[] buffer = new byte[8 * 1024];
            while (true) {
                int readLen = is.read(buffer);
                // A negative read means end of stream; only then is the download counted as
                // complete.
                if (readLen < 0) {
                    break;
                }
                throwIfCancelled();
                // A zero-length read writes nothing and moves no counter, but still reaches the
                // limit and cancel checks.
                if (readLen > 0) {
                    fa.write(buffer, 0, readLen);
                    downloaded += readLen;
                    if (connection != null) {
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    }
                    // Shared counter that adds bytes from every host attempt, unlike downloaded,
                    // which counts from the file offset.
                    downloadedBytes.addAndGet(readLen);
                    updateProgress(length, downloaded);
                }

                // The last chunk may pass the limit. For example, with offset 0, limit 10000 and
                // full 8192-byte reads, the loop stops at 16384 bytes. Returning here skips
                // markDone, so the finally cancels the task, yet downloadWithRetries still reports
                // success.
                if (expectedLength > 0) {
                    if (downloaded >= expectedLength) {
                        if (ProxyManager.debug) {
                            Log.w(decode(332, 354, 9787), decode(354, 406, 6473) + downloaded + decode(406, 413, 742) + expectedLength);
                        }
                        return;
                    }
                }

                throwIfCancelled();
            }
            // Reached only at end of stream, so this is the one path that marks the task done.
            success = true;
            markDone();
            if (ProxyManager.debug) {
                Log.i(decode(446, 468, 7226), decode(468, 508, 9730));
            }
        } finally {
            // Runs on every exit, closing the stream and file. Any exit without success, whether
            // an exception or an early return inside the try, cancels the task if it is still
            // running.
            ProxyUtils.closeQuietly(hr.getStream());
            if (fa != null) {
                fa.close();
            }
            if (!success) {
                cancel();
                if (ProxyManager.debug) {
                    Log.w(decode(525, 547, 4257), decode(547, 558, 3500));
                }
            }
        }
    }

    // 按区间取出编码数据并与密钥异或还原字符串
    private static String decode(int start, int end, int key) {
        // Same XOR scheme as the Builder's decode, over this class's table.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

}
