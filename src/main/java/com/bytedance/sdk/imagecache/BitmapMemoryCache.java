/*
 * Keeps decoded bitmaps in memory under string keys, using an LRU cache whose budget is a
 * sixteenth of the heap limit and whose entries are weighed in bytes. Reads and writes catch and
 * log any throwable, so a cache problem yields a miss or a skipped store instead of an exception.
 */
package com.bytedance.sdk.imagecache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.bytedance.sdk.volley.VolleyLog;

/**
 * 内存缓存
 */
public class BitmapMemoryCache implements ManifestLoader.ManifestConfig {
    private static short[] encodedStrings = {4060, 4093, 4094, 4089, 4077, 4084, 4076, 4049, 4085, 4089, 4095, 4093, 4059, 4089,
            4091, 4080, 4093, 4024, 4095, 4093, 4076, 4024, 4090, 4081, 4076, 4085, 4089, 4072, 4024, 4093, 4074, 4074,
            4087, 4074, 4837, 4804, 4807, 4800, 4820, 4813, 4821, 4840, 4812, 4800, 4806, 4804, 4834, 4800, 4802, 4809,
            4804, 4737, 4817, 4820, 4821, 4737, 4803, 4808, 4821, 4812, 4800, 4817, 4737, 4804, 4819, 4819, 4814, 4819};

    public BitmapMemoryCache() {
        // The budget is in bytes because sizeOf below also returns bytes; with a 256 MB heap limit
        // it comes to 16 MB.
        int lruSize = Long.valueOf(Runtime.getRuntime().maxMemory()).intValue() / 16;
        bitmapCache = new LruCache<String, Bitmap>(lruSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return sizeOfBitmap(key, value);
            }

            protected int sizeOfBitmap(String key, Bitmap value) {
                // Bytes per row times number of rows: a 100 by 100 bitmap with 400-byte rows
                // weighs 40,000 bytes.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    protected LruCache<String, Bitmap> bitmapCache;

    @Override
    public Bitmap getBitmap(String normalCacheKey) {
        // Stays null both on a miss and when the lookup throws.
        Bitmap bitmap = null;
        try {
            bitmap = bitmapCache.get(normalCacheKey);
        } catch (Throwable e) {
            VolleyLog.e(e, decodeString(0, 34, 3992));
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String normalCacheKey, Bitmap bitmap) {
        // An empty or null key or a null bitmap is ignored, because LruCache rejects null keys and
        // values.
        if (!TextUtils.isEmpty(normalCacheKey) && bitmap != null) {
            try {
                bitmapCache.put(normalCacheKey, bitmap);
            } catch (Throwable throwable) {
                VolleyLog.e(throwable, decodeString(34, 68, 4769));
            }
        }
    }

    @Override
    public String getCacheKey(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        return null;
    }

    // 用异或密钥还原编码过的字符串
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
