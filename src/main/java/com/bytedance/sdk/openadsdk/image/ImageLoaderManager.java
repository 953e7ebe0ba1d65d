/*
 * Process-wide entry point for image loading: a lazily created singleton holds an application
 * context and builds, on demand, request queues from FeatureSwitch.getDataStoreWithOptions, an
 * ImageLoader backed by DiskBitmapCache, an ImageStatsLoader and a CacheLoader for preloading. The
 * HTTP stack for each queue comes from resolveConfig, which returns the stack given to setConfig
 * if set, else a new OkHttpStack with the platform default X509 trust manager and
 * TrustedHostnameVerifier. setConfig therefore must run before the first queue is built to take
 * effect. display and displayWithCallback pass a URL through the ImageLoader to a listener,
 * usually an ImageViewCallback that writes to its view only while the view's tag still names that
 * URL.
 */
package com.bytedance.sdk.openadsdk.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bytedance.sdk.core.FeatureSwitch;
import com.bytedance.sdk.volley.api.HttpStack;
import com.bytedance.sdk.imagecache.CacheLoader;
import com.bytedance.sdk.net.imagecache.ImageLoader;
import com.bytedance.sdk.net.util.TlsSocketFactory;
import com.bytedance.sdk.volley.OkHttpStack;
import com.bytedance.sdk.volley.RetryPolicy;
import com.bytedance.sdk.net.core.UrlResolver;
import com.bytedance.sdk.volley.RequestQueue;
import com.bytedance.sdk.volley.Response2;
import com.config.R;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.image2.ImageStatsLoader;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ImageLoaderManager {
    @SuppressLint("StaticFieldLeak")
    private static volatile ImageLoaderManager instance;
    private Context context;
    private ImageLoader imageLoader;
    private RequestQueue networkQueue;
    private ImageStatsLoader reportLoader;
    private RequestQueue requestQueue;
    private RequestQueue loadQueue;
    private CacheLoader bitmapLoader;
    /**
     * Static, so one stack setting applies to every queue built afterwards.
     */
    private static HttpStack config;

    private ImageLoaderManager(Context context) {
        // Holding the application context rather than an Activity keeps the singleton from
        // retaining a screen; a null argument falls back to the SDK context.
        this.context =
                (context == null ? SdkContext.getContext() : context.getApplicationContext());
    }

    /**
     * 获取加载器实例
     *
     * @param context 上下文
     * @return 加载器实例
     */
    public static ImageLoaderManager getInstance(Context context) {
        // Only the first call's context is used; later calls return the same instance whatever
        // context they pass.
        if (instance == null) {
            synchronized (ImageLoaderManager.class) {
                if (instance == null) {
                    instance = new ImageLoaderManager(context);
                }
            }
        }
        return instance;
    }

    /** The loader made by the first getInstance(Context) call, or one on the SDK's context. */
    public static ImageLoaderManager getInstance() {
        return getInstance(SdkContext.getContext());
    }

    public static ImageLoaderManager with(Context context) {
        return getInstance(context);
    }

    /** A retry policy of the given timeout. */
    public RetryPolicy createRetryPolicy(int timeoutMs) {
        return new RetryPolicy().setTimeout(timeoutMs);
    }

    public static void setConfig(HttpStack config) {
        ImageLoaderManager.config = config;
    }

    public static HttpStack getConfig() {
        return ImageLoaderManager.config;
    }

    public static RetryPolicy createBuilder() {
        return new RetryPolicy();
    }

    private HttpStack resolveConfig() {
        if (getConfig() != null) return getConfig();
        // Each call builds a new stack, so unless setConfig was used the queues never share one
        // OkHttpStack.
        OkHttpStack stack = new OkHttpStack(new TlsSocketFactory(), defaultTrustManager(),
                TrustedHostnameVerifier.INSTANCE);

        return stack;
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default CA certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        // Reached only when no returned manager implements X509TrustManager; this and a
        // GeneralSecurityException both surface as IllegalStateException from the first queue
        // creation.
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * The queue initialisers are synchronized; the loader ones are not, so concurrent first calls
     * can each create their own loader.
     */
    private void ensureImageLoader() {
        if (imageLoader == null) {
            // The network queue is made first so the image loader and the report loader send
            // through the same queue.
            ensureNetworkQueue();
            imageLoader = new ImageLoader(networkQueue, DiskBitmapCache.create());
        }
    }

    private synchronized void ensureNetworkQueue() {
        if (networkQueue == null) {
            // Guarded by the instance lock, so concurrent callers end up with a single
            // networkQueue.
            networkQueue = FeatureSwitch.getDataStoreWithOptions(context, resolveConfig());
        }
    }

    private void ensureReportLoader() {
        if (reportLoader == null) {
            ensureNetworkQueue();
            reportLoader = new ImageStatsLoader(networkQueue);
        }
    }

    private synchronized void ensureLoadQueue() {
        if (loadQueue == null) {
            // A queue separate from networkQueue, used only by the CacheLoader that preload
            // builds.
            loadQueue = FeatureSwitch.getDataStoreWithOptions(context, resolveConfig());
        }
    }

    /**
     * 获取图片加载器
     *
     * @return 加载器
     */
    public ImageLoader getImageLoader() {
        ensureImageLoader();
        return imageLoader;
    }

    /**
     * 获取 NetQueue 实例
     *
     * @return NetQueue
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built only here and independent of networkQueue and loadQueue, so the manager can
            // hold up to three queues, each on its own stack.
            requestQueue = FeatureSwitch.getDataStoreWithOptions(context, resolveConfig());
        }
        return requestQueue;
    }

    /**
     * 获取网络请求队列实例
     *
     * @return 网络请求队列
     */
    public RequestQueue getNetworkQueue() {
        ensureNetworkQueue();
        return networkQueue;
    }

    /**
     * 获取下载队列实例
     *
     * @return 下载队列
     */
    public RequestQueue getLoadQueue() {
        ensureLoadQueue();
        return loadQueue;
    }

    /**
     * 获取监测图片实例
     *
     * @return 监测图片实例
     */
    public ImageStatsLoader getReportLoader() {
        ensureReportLoader();
        return reportLoader;
    }

    public static ImageViewCallback createCallback(String url, ImageView view, int placeHolder, int errorPic) {
        return new ImageViewCallback(view, url, placeHolder, errorPic);
    }

    public void preload(String url, CacheLoader.FileCache bitmapCache) {
        ensureLoadQueue();
        // Like the loader initialisers, bitmapLoader is created without a lock.
        if (bitmapLoader == null)
            bitmapLoader = new CacheLoader(context, loadQueue);
        bitmapLoader.load(url, bitmapCache);
    }

    public void display(String url, ImageView view) {
        // Zero placeholder and error ids mean the callback never sets a resource image and only
        // shows loaded bitmaps.
        displayWithCallback(url, view, createCallback(url, view, 0, 0));
    }

    public void registerListener(UrlResolver listener) {
        // Stores the resolver in a static FeatureSwitch field, so it affects every user of that
        // field, not only this manager.
        FeatureSwitch.dnsResolver = listener;
    }

    public void displayWithCallback(String url, ImageView imageView,
                                    ImageLoader.ImageListener listener) {
        ensureImageLoader();
        imageLoader.load(url, listener);
    }

    /**
     * Listener bound to one ImageView and URL; tagging the view with the URL in the constructor
     * lets a newer request for the same view replace this one, since every write first checks that
     * the tag still equals this URL.
     */
    static class ImageViewCallback implements ImageLoader.ImageListener {
        private ImageView view;
        private final int placeholderRes;
        private final int errorRes;
        private final String url;

        ImageViewCallback(ImageView view, String url, int placeholderRes, int errorRes) {
            this.view = view;
            this.url = url;
            this.placeholderRes = placeholderRes;
            this.errorRes = errorRes;
            if (this.view != null) {
                this.view.setTag(R.id.tag_url, url);
            }
        }

        private boolean isTagMatching() {
            if (view != null) {
                Object object = view.getTag(R.id.tag_url);
                // Example: a recycled list row asked for url A, then url B, now carries tag B, so
                // A's late result fails this check and is dropped.
                return object != null && object.equals(url);
            }
            return false;
        }

        @Override
        public void onStart() {
            // Skips work when the hosting Activity is finishing; a view whose context is not
            // itself an Activity gets no such check.
            if (view != null && view.getContext() instanceof Activity && ((Activity) view.getContext()).isFinishing())
                return;
            if (view != null && isTagMatching()) {
                if (placeholderRes != 0) view.setImageResource(placeholderRes);
            }
        }

        @Override
        public void onLoadStart(Response2<Bitmap> response) {

        }

        @Override
        public void onLoadSuccess(Response2<Bitmap> response) {
            if (view != null && view.getContext() instanceof Activity && ((Activity) view.getContext()).isFinishing())
                return;
            // A null result leaves the current image, such as the placeholder, in place.
            if (view != null && isTagMatching() && response.result != null) {
                view.setImageBitmap(response.result);
            }
        }

        @Override
        public void onLoadError(ImageLoader.ImageContainer container, boolean isInCache) {
            if (view != null && view.getContext() instanceof Activity && ((Activity) view.getContext()).isFinishing())
                return;
            // A cached bitmap that the error still delivers is shown; otherwise the error image.
            if (view != null && isTagMatching() && container.getBitmap() != null){
                view.setImageBitmap(container.getBitmap());
            } else if (view != null && errorRes != 0 && isTagMatching()) {
                view.setImageResource(errorRes);
            }
        }

        @Override
        public void onCancel() {
            // Clearing the view turns every later callback into a no-op, since each one begins
            // with a null check.
            view = null;
        }
    }
}
