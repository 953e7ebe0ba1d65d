package com.bytedance.sdk.imagecache;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Holds the contract of a bitmap cache that an image loader reads and fills.
 */
public final class ManifestLoader {
    private ManifestLoader() {
    }

    public interface ManifestConfig {
        Bitmap getBitmap(String cacheKey);

        void putBitmap(String cacheKey, Bitmap bitmap);

        String getCacheKey(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType);
    }
}
