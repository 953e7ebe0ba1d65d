package com.bytedance.sdk.net.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bytedance.sdk.exception.SdkException;
import com.bytedance.sdk.imagecache.ManifestLoader;
import com.bytedance.sdk.net.util.CacheHeaders;
import com.bytedance.sdk.volley.NetResponse;
import com.bytedance.sdk.volley.RequestInfo;
import com.bytedance.sdk.volley.RequestQueue;
import com.bytedance.sdk.volley.Response2;

/**
 * Loads images by url: from the bitmap cache when it holds one, else over the request queue,
 * decoding and caching the answer. Listener calls come on the main thread.
 */
public class ImageLoader {
    private final RequestQueue queue;
    private final ManifestLoader.ManifestConfig cache;

    /** Told of one load: its start, the network answer, and the outcome (or its cancelling). */
    public interface ImageListener {
        void onStart();

        void onLoadStart(Response2<Bitmap> response);

        void onLoadSuccess(Response2<Bitmap> response);

        /** The load ended without a bitmap from the network; the container holds any cached one. */
        void onLoadError(ImageContainer container, boolean isInCache);

        void onCancel();
    }

    /** The bitmap of one load (null when there is none) and its url. */
    public static class ImageContainer {
        private final Bitmap bitmap;
        private final String url;

        public ImageContainer(Bitmap bitmap, String url) {
            this.bitmap = bitmap;
            this.url = url;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getUrl() {
            return url;
        }
    }

    public ImageLoader(RequestQueue queue, ManifestLoader.ManifestConfig cache) {
        this.queue = queue;
        this.cache = cache;
    }

    public void load(final String url, final ImageListener listener) {
        listener.onStart();
        final String key = cache.getCacheKey(url, 0, 0, ImageView.ScaleType.CENTER_INSIDE);
        Bitmap cached = key == null ? null : cache.getBitmap(key);
        if (cached != null) {
            listener.onLoadSuccess(Response2.success(cached, null));
            return;
        }
        new BitmapGet(url, new Response2.Listener<Bitmap>() {
            @Override
            public void onResponse(Response2<Bitmap> response) {
                listener.onLoadStart(response);
                if (key != null) {
                    cache.putBitmap(key, response.result);
                }
                listener.onLoadSuccess(response);
            }

            @Override
            public void onErrorResponse(Response2<Bitmap> response) {
                listener.onLoadError(new ImageContainer(null, url), false);
            }
        }).build(queue);
    }

    private static class BitmapGet extends RequestInfo<Bitmap> {
        private final Response2.Listener<Bitmap> listener;

        BitmapGet(String url, Response2.Listener<Bitmap> listener) {
            super(0, url, listener);
            this.listener = listener;
        }

        @Override
        protected Response2<Bitmap> parseNetworkResponse(NetResponse response) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
            if (bitmap == null) {
                return Response2.failure(new SdkException("not an image"));
            }
            return Response2.success(bitmap, CacheHeaders.buildCacheEntry(response));
        }

        @Override
        protected void deliverResponse(Response2<Bitmap> response) {
            listener.onResponse(response);
        }
    }
}
