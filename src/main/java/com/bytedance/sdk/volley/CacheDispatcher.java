package com.bytedance.sdk.volley;

import android.os.Process;

import com.bytedance.sdk.volley.api.ResponseCache;
import com.bytedance.sdk.volley.api.ResponseDelivery;

import java.util.concurrent.BlockingQueue;

/**
 * Thread that answers cacheable requests from the cache and passes misses and expired entries on
 * to the network queue. A soft-expired entry is delivered and then refreshed from the network.
 */
public class CacheDispatcher extends Thread {
    private final BlockingQueue<RequestInfo<?>> cacheQueue;
    private final BlockingQueue<RequestInfo<?>> networkQueue;
    private final ResponseCache cache;
    private final ResponseDelivery delivery;
    private volatile boolean quit = false;

    public CacheDispatcher(BlockingQueue<RequestInfo<?>> cacheQueue, BlockingQueue<RequestInfo<?>> networkQueue,
                           ResponseCache cache, ResponseDelivery delivery) {
        this.cacheQueue = cacheQueue;
        this.networkQueue = networkQueue;
        this.cache = cache;
        this.delivery = delivery;
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        cache.initialize();
        while (true) {
            try {
                processRequest(cacheQueue.take());
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
            }
        }
    }

    private <T> void processRequest(final RequestInfo<T> request) throws InterruptedException {
        request.addMarker("cache-queue-take");
        if (request.isCanceled()) {
            request.finish("cache-discard-canceled");
            return;
        }
        ResponseCache.CacheEntry entry = cache.get(request.getCacheKey());
        if (entry == null) {
            request.addMarker("cache-miss");
            networkQueue.put(request);
            return;
        }
        if (entry.isExpired()) {
            request.addMarker("cache-hit-expired");
            request.setCacheEntry(entry);
            networkQueue.put(request);
            return;
        }
        request.addMarker("cache-hit");
        Response2<T> response = request.parseNetworkResponse(
                new NetResponse(entry.statusCode, entry.data, false, 0, entry.allResponseHeaders));
        if (!entry.refreshNeeded()) {
            delivery.postResponse(request, response);
            return;
        }
        request.addMarker("cache-hit-refresh-needed");
        request.setCacheEntry(entry);
        response.intermediate = true;
        delivery.postResponse(request, response, new Runnable() {
            @Override
            public void run() {
                try {
                    networkQueue.put(request);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
    }
}
