/*
 * Delivers image bytes for a URL to ImageListener callbacks, merging concurrent loads of the same
 * image into one network request. loadWithScale posts onStart on the main thread, then runs
 * loadInternal on an IO executor. loadInternal serves a cache hit from ImageCache, or else joins
 * or creates a PendingRequest keyed by the cache key. The BitmapRequest listener built in
 * createRequest forwards partial data to every waiting listener. On the final result it removes
 * the pending entry and notifies each listener once through notifyListeners.
 */
package com.bytedance.sdk.openadsdk.image2;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bytedance.sdk.exception.SdkException;
import com.bytedance.sdk.volley.RequestQueue;
import com.bytedance.sdk.volley.Response2;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageStatsLoader {
    private final RequestQueue requestQueue;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by image cache key; an entry lives from the first cache miss until the final response
     * or error removes it.
     */
    private final Map<String, PendingRequest> pendingRequests = Collections.synchronizedMap(new HashMap());

    /**
     * Each listener gets its own ImageResponse, carrying data on success or the error otherwise;
     * the list is cleared afterwards so no listener is notified twice.
     */
    private void notifyListeners(final String tag, final String url, final PendingRequest pendingRequest) {
        if(pendingRequest != null) {
            // Success needs both a null error and non-null data, so a response with no result is
            // reported as an error.
            final boolean isSuccess = pendingRequest.isSuccess();
            if(pendingRequest.listeners != null) {
                Iterator iterator = pendingRequest.listeners.iterator();

                while(iterator.hasNext()) {
                    final ImageListener listener = (ImageListener)iterator.next();
                    if(listener != null) {
                        if(isSuccess) {
                            listener.onSuccess(new ImageResponse(pendingRequest.data, listener, tag, url));
                        } else {
                            listener.onError(new ImageResponse(pendingRequest.error, listener, tag, url));
                        }
                    }
                }

                pendingRequest.listeners.clear();
            }
        }
    }

    private void loadInternal(final String url, final ImageListener listener, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        final String cacheKey = ImageCache.getInstance().getCacheKey(url, maxWidth, maxHeight, scaleType);
        final ImageCache.CacheEntry entry = ImageCache.getInstance().loadEntry(cacheKey);
        ImageResponse response;
        // Cache hits skip the network but still report onPartialData and then onSuccess, in that
        // order, on the main thread.
        if(entry != null && entry.data != null) {
            response = new ImageResponse(entry.data, listener, cacheKey, url);
            this.mainHandler.post(new Runnable() {
                public void run() {
                    if(listener != null) {
                        listener.onPartialData(url, entry.data);
                    }
                    if(listener != null) {
                        listener.onSuccess(response);
                    }
                }
            });
        } else {
            // Holding the map's lock makes lookup and insert one step, so two misses for the same
            // key start only one request. The removes in the callbacks take the same lock through
            // the synchronized map.
            synchronized (this.pendingRequests) {
            PendingRequest pending = this.pendingRequests.get(cacheKey);
            if(pending != null) {
                // A later caller just waits on the request already in flight.
                pending.addListener(listener);
            } else {
                BitmapRequest request = this.createRequest(url, maxWidth, maxHeight, scaleType, cacheKey);
                PendingRequest newPending = new PendingRequest(request, listener);
                this.pendingRequests.put(cacheKey, newPending);
                this.requestQueue.add(request);
            }
            }

        }
    }

    private BitmapRequest createRequest(final String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, final String cacheKey) {
        // This config reaches the decoder only when both sizes are zero; see
        // BitmapRequest.decodeResponse.
        Bitmap.Config config = Bitmap.Config.RGB_565;
        BitmapRequest.BitmapListener listener = new BitmapRequest.BitmapListener() {

            @Override
            public void onPartialData(String url, byte[] data) {
                // Uses get, not remove, because the final response is still to come; the list is
                // copied so that listeners joining meanwhile do not disturb the loop.
                PendingRequest pendingRequest = pendingRequests.get(cacheKey);
                if (pendingRequest != null) {
                    for (ImageListener listener : new ArrayList<ImageListener>(pendingRequest.listeners)) {
                        if (listener != null) {
                            listener.onPartialData(url, data);
                        }
                    }
                }
            }

            @Override
            public void onResponse(Response2<byte[]> response) {
                // Removing first means any load for this key that arrives from now on starts a new
                // request instead of joining a finished one.
                PendingRequest pendingRequest = pendingRequests.remove(cacheKey);
                if (pendingRequest != null) {
                    pendingRequest.result = response;
                    pendingRequest.data = response.result;
                    notifyListeners(cacheKey, url, pendingRequest);
                }
            }

            @Override
            public void onErrorResponse(Response2<byte[]> response) {
                PendingRequest pendingRequest = pendingRequests.remove(cacheKey);
                if (pendingRequest != null) {
                    pendingRequest.result = response;
                    pendingRequest.error = response.error;
                    notifyListeners(cacheKey, url, pendingRequest);
                }
            }
        };

        return new BitmapRequest(url, listener, maxWidth, maxHeight, scaleType, config);
    }

    public ImageStatsLoader(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public static EmptyImageListener newEmptyListener() {
        return new EmptyImageListener();
    }

    /**
     * Tracks one network request and the listeners waiting on it; data or error is filled in when
     * the request completes.
     */
    static class PendingRequest {
        BitmapRequest request;
        byte[] data;
        SdkException error;
        Response2 result;
        /**
         * Synchronized because IO threads add listeners while the request callbacks read and clear
         * the list.
         */
        List<ImageStatsLoader.ImageListener> listeners = Collections.synchronizedList(new ArrayList());

        boolean isSuccess() {
            return this.error == null && this.data != null;
        }

        void addListener(ImageStatsLoader.ImageListener listener) {
            // Null listeners are dropped, so the constructor accepts a null first listener.
            if(listener != null) {
                this.listeners.add(listener);
            }
        }

        public PendingRequest(BitmapRequest request, ImageStatsLoader.ImageListener listener) {
            this.request = request;
            this.addListener(listener);
        }
    }

    /**
     * Defaults the scale type to CENTER_INSIDE.
     */
    public void load(String url, ImageListener listener, int maxWidth, int maxHeight) {
        this.loadWithScale(url, listener, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE);
    }

    public void loadWithScale(final String url, final ImageListener listener, final int maxWidth, final int maxHeight, final ImageView.ScaleType scaleType) {
        // onStart is posted before the lookup is queued; both then run asynchronously on different
        // threads.
        if(listener != null) {
            mainHandler.post(new Runnable() {
                public void run() {
                    if(listener != null) {
                        listener.onStart();
                    }

                }
            });
        }

        ExecutorManager.getInstance().executeIo(new Runnable() {
            @Override
            public void run() {
                ImageStatsLoader.this.loadInternal(url, listener, maxWidth, maxHeight, scaleType);
            }
        }, 5);
    }

    public interface ImageListener {
        void onStart();

        void onSuccess(ImageStatsLoader.ImageResponse response);

        void onPartialData(String url, byte[] data);

        void onError(ImageStatsLoader.ImageResponse response);
    }

    /**
     * No-op listener for loading an image into the cache without handling any callbacks.
     */
    public static class EmptyImageListener implements ImageListener {
        EmptyImageListener() {
        }

        @Override
        public void onStart() {
            ;
        }

        @Override
        public void onSuccess(ImageResponse response) {

        }

        @Override
        public void onPartialData(String url, byte[] data) {
            ;
        }

        @Override
        public void onError(ImageResponse response) {
            ;
        }
    }

    /**
     * Result handed to each listener; the chosen constructor sets either data or error and leaves
     * the other null.
     */
    public static class ImageResponse {
        private final byte[] data;
        private final SdkException error;
        private final ImageListener listener;
        private final String key;
        private final String url;

        public ImageResponse(byte[] data, ImageListener listener, String key, String url) {
            this.data = data;
            this.listener = listener;
            this.key = key;
            this.url = url;
            this.error = null;
        }

        public ImageResponse(SdkException error, ImageListener listener, String key, String url) {
            this.error = error;
            this.listener = listener;
            this.key = key;
            this.url = url;
            this.data = null;
        }
    }
}
