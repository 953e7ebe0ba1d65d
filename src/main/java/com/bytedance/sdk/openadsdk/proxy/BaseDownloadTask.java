/*
 * Shared base for the proxy's download tasks. It holds a run state that moves once from running to
 * cancelled or done by compare-and-set, counters for bytes and elapsed time, and the per-task
 * settings that subclasses fill in: url, file path, headers, connection and host rotator.
 * openRequest builds and runs one HTTP request for a host entry. updateProgress turns byte counts
 * into a percentage and posts only rising values to the listener on the main thread. Subclasses
 * call throwIfCancelled between steps and markDone when they finish.
 */
package com.bytedance.sdk.openadsdk.proxy;

import com.bytedance.sdk.openadsdk.cache3.CacheManager;
import com.bytedance.sdk.openadsdk.cache3.SimpleFileCache;
import com.bytedance.sdk.openadsdk.db.CacheDatabase;
import com.bytedance.sdk.openadsdk.proxy.exception.TaskCancelledException;
import com.bytedance.sdk.openadsdk.proxy.info.ComponentInfo;
import com.bytedance.sdk.openadsdk.proxy.net.HttpClient;
import com.bytedance.sdk.openadsdk.proxy.net.HttpClientFactory;
import com.bytedance.sdk.openadsdk.proxy.net.HttpRequest;
import com.bytedance.sdk.openadsdk.proxy.net.HttpResponse;
import com.bytedance.sdk.openadsdk.cache4.ProxyUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

abstract class BaseDownloadTask implements Task {

    /**
     * Character table read only by decode. Each string is a slice of it, XORed with the key given
     * at the call.
     */
    private static short[] encoded = {8091, 8086, 8082, 8087, 8166, 8149, 8154, 8147, 8145, 8198, 8234, 8235, 8235,
            8224, 8230, 8241, 8236, 8234, 8235, 7951, 7981, 7984, 7975, 7974, 8050, 7964, 7984, 7985, 7985, 7994, 7996,
            7979, 7990, 7984, 7985, 9468, 9435, 9415, 9408, 6343, 6388, 6395, 6386, 6384, 8555, 8521, 8523, 8512, 8525,
            8453, 8555, 8519, 8518, 8540, 8538, 8519, 8516, 1033, 1032, 1098, 1028, 1030, 1028, 1039, 1026};

    /**
     * The state only leaves 0, so whichever of cancel and markDone runs first wins, and the other
     * then has no effect.
     */
    private final AtomicInteger state = new AtomicInteger(0); // 任务状态：0 - RUNNING, 1 - CANCELLED, 2 - DONE

    protected final AtomicInteger downloadedBytes = new AtomicInteger(); // 已下载的字节数

    protected final AtomicLong elapsedMs = new AtomicLong();

    /**
     * One-shot flag read at the end of openRequest. When it is set, it is cleared and no request
     * is sent.
     */
    protected volatile boolean interrupted = false;
    protected ComponentInfo listener;

    public final long taskId;
    protected final CacheDatabase cache;

    protected volatile CacheManager cacheManager;
    protected volatile String url;
    protected volatile String filePath;
    protected volatile List<ProxyConfig.HttpHeader> headers;
    protected volatile ProxyConfig connection;
    protected volatile HostRotator connectionQueue;

    /**
     * Highest percent already posted, guarded by this object's monitor. It starts at -1 so that 0
     * can be the first value reported.
     */
    private int lastPercent = -1;

    /**
     * Counter shared by all tasks in the process, so the first task gets id 1.
     */
    private static final AtomicLong idCounter = new AtomicLong();

    public BaseDownloadTask(CacheManager source, CacheDatabase cache) {
        this.taskId = idCounter.incrementAndGet();
        cacheManager = source;
        this.cache = cache;
    }

    protected void markDone() {
        state.compareAndSet(0, 2);
    }

    public boolean isDone() {
        return state.get() == 2;
    }

    public boolean isCancelled() {
        return state.get() == 1;
    }

    /**
     * Returns null without touching the network when interrupted is set, so callers must check for
     * null. offset and limit go through ProxyUtils.formatContentRange, and a null result means no
     * range header is sent.
     */
    protected HttpResponse openRequest(HostRotator.HostEntry host, int offset, int limit, String method) throws IOException {
        HttpClient client = HttpClientFactory.getInstance().createClient();
        HttpRequest request = new HttpRequest();
        Map<String, String> headers = new HashMap<>();
        request.url = host.host;

        // GET is the default. Only the one name matched below switches it to HEAD, compared
        // without regard to case.
        request.method = HttpRequest.GET;
        if (decode(0, 4, 8147).equalsIgnoreCase(method)) {
            request.method = HttpRequest.HEAD;
        }
        // 设置请求头
        List<ProxyConfig.HttpHeader> requestHeaders = this.headers;
        if (requestHeaders != null && !requestHeaders.isEmpty()) {
            for (ProxyConfig.HttpHeader header : requestHeaders) {
                // Caller headers whose key matches any of four fixed names, ignoring case, are
                // dropped. The rest are copied, and a later duplicate key replaces an earlier one.
                if (decode(4, 9, 8116).equalsIgnoreCase(header.key) ||
                        decode(9, 19, 8261).equalsIgnoreCase(header.key) ||
                        decode(19, 35, 8031).equalsIgnoreCase(header.key) ||
                        decode(35, 39, 9396).equalsIgnoreCase(header.key)) {
                    continue;
                }
                headers.put(header.key, header.value);
            }
        }
        String range = ProxyUtils.formatContentRange(offset, limit);
        if (range != null) {
            // Written after the caller headers, so it overwrites any copied header with the same
            // key.
            headers.put(decode(39, 44, 6293), range);
        }
        if (ProxyManager.serverEnabled) {
            headers.put(decode(44, 57, 8488), decode(57, 65, 1127));
        }
        SdkManager dm = SdkManager.getInstance();
        LocalProxyServer pm = LocalProxyServer.getInstance();
        // A null connection selects the SdkManager handlers, otherwise the LocalProxyServer ones.
        // Each handler present resolves a header value from the host's rank.
        boolean async = connection == null;

        ProxyHandler cal = async ? dm.getHandler() : pm.getHandler();
        ProxyHandler fallbackCal = async ? dm.getFallbackHandler() : pm.getFallbackHandler();
        if (cal != null || fallbackCal != null) {
            String calHeader;
            if (cal != null) {
                calHeader = cal.resolve(host.rank);
                request.primaryHeader = calHeader;
            }
            if (fallbackCal != null) {
                calHeader = fallbackCal.resolve(host.rank);
                request.fallbackHeader = calHeader;
            }
        }
        request.headers = headers;
        // Checked only after the whole request is built, so a flag set during building still stops
        // the send.
        if (interrupted) {
            interrupted = false;
            return null;
        }
        return client.execute(request);
    }

    /**
     * Taken from the connection's endpoint when a connection is set. Without one, a
     * SimpleFileCache source gives 1 and any other source gives 0.
     */
    protected int getRequestMode() {
        return connection != null ? connection.endpoint.mode : (cacheManager instanceof SimpleFileCache ? 1 : 0);
    }

    protected boolean shouldNotifyProgress() {
        return getRequestMode() == 1;
    }

    protected void updateProgress(final int contentLength, int downloaded) {
        if (contentLength <= 0 || downloaded < 0) {
            return;
        }
        int priority = ProxyManager.priority;
        int current = getRequestMode();
        // Continues only when priority is 1, or when priority is 2 and the mode is 1. For example,
        // priority 2 with mode 0 returns here.
        if (priority != 1 && (priority != 2 || current != 1)) {
            return;
        }
        // For example, 3000 of 8000 bytes gives 37.5, which is truncated to 37. A count past the
        // stated length is clamped to 100.
        int percent = (int) (downloaded / (float) contentLength * 100f);
        if (percent > 100) {
            percent = 100;
        }
        // The compare and the store share one lock, so concurrent calls never post the same
        // percentage twice or post a lower one.
        synchronized (this) {
            if (percent <= lastPercent) {
                return;
            }
            lastPercent = percent;
        }
        final int reportedPercent = percent;
        ProxyUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // listener is read when the runnable runs, not when it is posted, so it may be
                // null by then.
                if (listener != null) {
                    listener.onProgress(connectionQueue, reportedPercent);
                }
            }
        });
    }

    protected void throwIfCancelled() throws TaskCancelledException {
        if (isCancelled()) {
            throw new TaskCancelledException();
        }
    }

    @Override
    public void cancel() {
        state.compareAndSet(0, 1);
    }

    /**
     * Hook that does nothing here; subclasses call it with the mode check result, the url and the
     * error.
     */
    protected void onError(Boolean shouldNotify, String url, Throwable e) {
    }

    // 按区间取出编码数据并与密钥异或还原字符串
    private static String decode(int start, int end, int key) {
        // Builds end - start chars, each one a table entry XORed with key. end must not exceed the
        // table length.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
