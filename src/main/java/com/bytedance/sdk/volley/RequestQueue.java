package com.bytedance.sdk.volley;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.core.FeatureSwitch;
import com.bytedance.sdk.volley.api.Network;
import com.bytedance.sdk.volley.api.ResponseCache;
import com.bytedance.sdk.volley.api.ResponseDelivery;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request dispatch queue with a thread pool of dispatchers.
 *
 * Calling {@link #add(RequestInfo)} will enqueue the given RequestInfo for
 * dispatch, resolving from either cache or network on a worker thread,
 * and then delivering the response through the configured delivery.
 */
public class RequestQueue {
    private static short[] encoded = {634, 639, 639, 566, 623, 628, 566, 618, 622, 638, 622, 638};

    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encoded[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    /** Used for generating monotonically-increasing sequence numbers for requests. */
    private final AtomicInteger sequenceGenerator = new AtomicInteger();

    /**
     * The set of all requests currently being processed by this RequestQueue. A RequestInfo
     * is added here when it is queued and removed when it finishes.
     */
    private final Set<RequestInfo<?>> currentRequests = new HashSet<>();

    /** The cache triage queue. */
    private final PriorityBlockingQueue<RequestInfo<?>> cacheQueue =
        new PriorityBlockingQueue<RequestInfo<?>>();

    /** The queue of requests that are actually going out to the network. */
    private final PriorityBlockingQueue<RequestInfo<?>> networkQueue =
        new PriorityBlockingQueue<RequestInfo<?>>();

    /** Number of network request dispatcher threads to start. */
    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    /** Cache interface for retrieving and storing responses. */
    private final ResponseCache cache;

    /** Network interface for performing requests. */
    private final Network network;

    /** Response delivery mechanism. */
    private final ResponseDelivery delivery;

    /** The network dispatchers. */
    private NetworkDispatcher[] networkDispatchers;

    /** The cache dispatcher. */
    private CacheDispatcher cacheDispatcher;

    /** Callbacks for dispatching events. */
    private final List<RequestFinishedListener> finishedListeners =
            new ArrayList<>();

    private final List<RequestEventListener> eventListeners =
            new ArrayList<>();

    /**
     * Creates the worker pool. Processing will not begin until {@link #start()} is called.
     *
     * @param cache A cache for storing responses
     * @param network A Network interface for performing HTTP requests
     * @param threadPoolSize Number of network dispatcher threads to create
     * @param delivery A ResponseDelivery interface for posting responses and errors
     */
    public RequestQueue(ResponseCache cache, Network network, int threadPoolSize,
            ResponseDelivery delivery) {
        this.cache = cache;
        this.network = network;
        // The array length fixes how many network dispatchers start. A size of 0 starts none, so
        // uncacheable requests are never sent, and a negative size throws
        // NegativeArraySizeException.
        this.networkDispatchers = new NetworkDispatcher[threadPoolSize];
        this.delivery = delivery;
    }

    /**
     * Creates the worker pool. Processing will not begin until {@link #start()} is called.
     *
     * @param cache A cache for storing responses
     * @param network A Network interface for performing HTTP requests
     * @param threadPoolSize Number of network dispatcher threads to create
     */
    public RequestQueue(ResponseCache cache, Network network, int threadPoolSize) {
        this(cache, network, threadPoolSize,
                new ExecutorDelivery(new Handler(Looper.getMainLooper())));
    }

    /**
     * Creates the worker pool. Processing will not begin until {@link #start()} is called.
     *
     * @param cache A cache for storing responses
     * @param network A Network interface for performing HTTP requests
     */
    public RequestQueue(ResponseCache cache, Network network) {
        this(cache, network, DEFAULT_NETWORK_THREAD_POOL_SIZE);
    }

    /**
     * Starts the dispatchers in this queue.
     */
    public void start() {
        // Stopping first means calling start() again does not leave the previous dispatcher
        // threads running alongside the new ones.
        stop();  // Make sure any currently running dispatchers are stopped.
        // Create the cache dispatcher and start it.
        cacheDispatcher = new CacheDispatcher(cacheQueue, networkQueue, cache, delivery);
        cacheDispatcher.start();

        // Create network dispatchers (and corresponding threads) up to the pool size.
        for (int i = 0; i < networkDispatchers.length; i++) {
            NetworkDispatcher networkDispatcher = new NetworkDispatcher(networkQueue, network,
                    cache, delivery);
            networkDispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }
    }

    /**
     * Stops the cache and network dispatchers.
     */
    public void stop() {
        if (cacheDispatcher != null) {
            cacheDispatcher.quit();
        }
        // Empty slots are skipped, so stop() is safe before the first start().
        for (NetworkDispatcher networkDispatcher : networkDispatchers) {
            if (networkDispatcher != null) {
                networkDispatcher.quit();
            }
        }
    }

    /**
     * Gets a sequence number.
     */
    public int getSequenceNumber() {
        // Numbers start at 1 and increase by one per call, across all threads.
        return sequenceGenerator.incrementAndGet();
    }

    /**
     * Adds a RequestInfo to the dispatch queue.
     * @param <T>
     * @param request The request to service
     * @return The passed-in request
     */
    public <T> RequestInfo<T> add(RequestInfo<T> request) {
        // The filter runs before the request is registered and queued, so both dispatchers only
        // ever see the filtered URL.
        applyUrlFilter(request);
        // Tag the request as belonging to this queue and add it to the set of current requests.
        request.setStartTime();
        request.setRequestQueue(this);
        // currentRequests is a plain HashSet, so every access must hold its lock; finish() removes
        // under the same lock.
        synchronized (currentRequests) {
            currentRequests.add(request);
        }

        // Process requests in the order they are added.
        request.setSequence(getSequenceNumber());
        // Adds a decoded marker to the request's marker log.
        request.addMarker(decode(0, 12, 539));
        sendRequestEvent(request, RequestEventListener.REQUEST_QUEUE);

        // If the request is uncacheable, skip the cache queue and go straight to the network.
        if (!request.shouldCache()) {
            // Network-only requests never pass the cache dispatcher, so no cached entry is
            // consulted for them.
            networkQueue.add(request);
            return request;
        }

        // Cacheable requests go through the cache dispatcher first.
        cacheQueue.add(request);

        return request;
    }

    /**
     * The URL stays unchanged when there is no filter, or when the filter returns null or empty. A
     * null request, or one with an empty URL, is ignored.
     */
    public <T> void applyUrlFilter(RequestInfo<T> request) {
        if (request != null && !TextUtils.isEmpty(request.getUrl())) {
            String url = request.getUrl();
            if (FeatureSwitch.getCallback() != null) {
                String filteredUrl = FeatureSwitch.getCallback().getConfigValue(url);
                if (!TextUtils.isEmpty(filteredUrl)) {
                    request.setUrl(filteredUrl);
                }
            }
        }
    }

    void sendRequestEvent(RequestInfo<?> request, int event) {
        // Listeners are called while holding the list's lock, on whatever thread raised the event.
        // A slow listener therefore delays every other event.
        synchronized (eventListeners) {
            for (RequestEventListener listener : eventListeners) {
                listener.onRequestEvent(request, event);
            }
        }
    }

    /**
     * Called when processing of the given request has finished.
     */
    <T> void finish(RequestInfo<T> request) {
        // Remove from the set of requests currently being processed.
        synchronized (currentRequests) {
            // Removal happens before the listeners run, so a listener never finds the request
            // still in currentRequests.
            currentRequests.remove(request);
        }

        synchronized (finishedListeners) {
          for (RequestFinishedListener<T> listener : finishedListeners) {
            listener.onRequestFinished(request);
          }
        }

        sendRequestEvent(request, RequestEventListener.REQUEST_QUEUE_FINISH);
    }

    /**
     * Callback interface for completed requests.
     */
    @Deprecated
    public interface RequestFinishedListener<T> {
        /** Called when a request has finished processing. */
        public void onRequestFinished(RequestInfo<T> request);
    }

    public static interface RequestEventListener {
        /**
         * Fired after a request has been added to the queue.
         */
        public static final int REQUEST_QUEUE = 0;
        /**
         * Event codes passed to onRequestEvent: 0 when a request is queued and 5 when it finishes.
         */
        public static final int REQUEST_QUEUE_FINISH = 5;

        /**
         * 请求事件触发器
         */
        public void onRequestEvent(RequestInfo<?> request, int event);
    }
}
