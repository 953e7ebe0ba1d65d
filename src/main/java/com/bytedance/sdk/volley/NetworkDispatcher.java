package com.bytedance.sdk.volley;

import android.os.Process;

import com.bytedance.sdk.exception.SdkException;
import com.bytedance.sdk.volley.api.Network;
import com.bytedance.sdk.volley.api.ResponseCache;
import com.bytedance.sdk.volley.api.ResponseDelivery;

import java.util.concurrent.BlockingQueue;

/**
 * Thread that takes requests from the network queue, performs them, parses the answers, stores
 * cacheable ones and posts the results.
 */
public class NetworkDispatcher extends Thread {
    private final BlockingQueue<RequestInfo<?>> queue;
    private final Network network;
    private final ResponseCache cache;
    private final ResponseDelivery delivery;
    private volatile boolean quit = false;

    public NetworkDispatcher(BlockingQueue<RequestInfo<?>> queue, Network network, ResponseCache cache,
                             ResponseDelivery delivery) {
        this.queue = queue;
        this.network = network;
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
        while (true) {
            try {
                processRequest(queue.take());
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
            }
        }
    }

    private <T> void processRequest(RequestInfo<T> request) {
        request.addMarker("network-queue-take");
        if (request.isCanceled()) {
            request.finish("network-discard-cancelled");
            return;
        }
        try {
            NetResponse networkResponse = network.performRequest(request);
            request.addMarker("network-http-complete");
            // A 304 after the cached copy was already delivered needs no second delivery.
            if (networkResponse.notModified && request.hasHadResponseDelivered()) {
                request.finish("not-modified");
                return;
            }
            Response2<T> response = request.parseNetworkResponse(networkResponse);
            request.addMarker("network-parse-complete");
            if (request.shouldCache() && response.cacheEntry != null) {
                cache.put(request.getCacheKey(), response.cacheEntry);
                request.addMarker("network-cache-written");
            }
            delivery.postResponse(request, response);
        } catch (SdkException e) {
            delivery.postError(request, e);
        } catch (Exception e) {
            VolleyLog.e(e, "Unhandled exception %s", e.toString());
            delivery.postError(request, new SdkException(e));
        }
    }
}
