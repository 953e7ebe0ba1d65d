package com.vivo.mobilead.marterial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.vivo.mobilead.net.RequestTaskUtil;

import java.io.IOException;

/**
 * The images of the ads, by URL: loaded once from the network and kept in memory for the views.
 */
public class MaterialHelper {
    private static final MaterialHelper INSTANCE = new MaterialHelper();

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static MaterialHelper from() {
        return INSTANCE;
    }

    /** The loaded image of the URL, or null if it has not been loaded. */
    public Bitmap getBitmap(String url) {
        return url == null ? null : cache.get(url);
    }

    /**
     * The image of the URL, loaded from the network if it is not kept yet (blocking); null if it
     * cannot be loaded or decoded.
     */
    public Bitmap load(String url) {
        Bitmap bitmap = getBitmap(url);
        if (bitmap != null || url == null) {
            return bitmap;
        }
        try {
            byte[] bytes = RequestTaskUtil.get(url);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            return null;
        }
        if (bitmap != null) {
            cache.put(url, bitmap);
        }
        return bitmap;
    }
}
