/*
 * Keeps downloaded image bytes in two tiers: an in-memory LRU bounded by total byte length, and
 * one file per key in a subdirectory of the SDK cache directory. save writes to memory (except
 * GIFs) and to disk through a temporary file. loadEntry checks memory first and then reads the
 * file, while getCacheFile exposes the disk copy directly. getCacheKey maps a URL to the key that
 * all of these use and memoizes it. The public instance methods synchronize on the single shared
 * instance, which also covers the lazily set static directory path.
 */
package com.bytedance.sdk.openadsdk.image2;

import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.bytedance.sdk.core.FeatureSwitch;
import com.bytedance.sdk.openadsdk.cache.CacheStrategy;
import com.bytedance.sdk.openadsdk.cache.SizeCacheCleaner;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.utils.CommonUtils;
import com.bytedance.sdk.openadsdk.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.WeakHashMap;

public class ImageCache {

    private static short[] encoded = {6514, 6527, 6501, 6525, 6481, 6527, 6512, 7640, 7620, 7620, 7616, 7619, 4122, 4102, 4102, 4098, 4097, 1691, 1671, 1671, 1667, 7448, 7478, 7481, 7452, 7486, 7484, 7479, 7482, 7892, 7898, 7893, 7920, 7890, 7888, 7899, 7894, 7827, 7902, 7935, 7873, 7878, 7920, 7890, 7888, 7899, 7894, 7837, 7875, 7878, 7879, 7827, 7894, 7873, 7873, 7900, 7873, 7827, 9117, 9159, 9182, 9155, 8296, 8262, 8265, 8300, 8270, 8268, 8263, 8266, 4085, 4091, 4084, 4049, 4083, 4081, 4090, 4087, 4018, 4085, 4087, 4070, 4018, 4087, 4064, 4064, 4093, 4064, 4018};
    /**
     * URL-to-key memo; weak keys let an entry disappear once its URL string is no longer
     * referenced, after which the key is simply recomputed.
     */
    private WeakHashMap<String, String> pathCache = new WeakHashMap();
    private static String cacheDir;
    /**
     * Bounded at 5 * 1024 * 1024 = 5,242,880 bytes of image data, since sizeOf counts bytes per
     * entry.
     */
    private final LruCache<String, CacheEntry> memoryCache = new LruCache<String,CacheEntry>(5 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, ImageCache.CacheEntry entry) {
            int size = 0;
            if (entry.data != null) {
                size += entry.data.length;
            }

            // 如果没有数据 size 为 0，无法计数
            return size > 0 ? size : super.sizeOf(key, entry);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, ImageCache.CacheEntry oldValue, ImageCache.CacheEntry newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // On eviction the entry's data is cleared, so a caller still holding that entry sees
            // null data; callers check data for null before using it.
            if (evicted && oldValue != null) {
                oldValue.data = null;
            }
        }
    };
    /**
     * Disk housekeeping; each save whose write completes without throwing passes its target file
     * here.
     */
    private final CacheStrategy diskCache = new SizeCacheCleaner();

    public static class CacheEntry {
        byte[] data;

        public CacheEntry(byte[] data) {
            this.data = data;
        }
    }

    /**
     * Computed on first use and then reused; called only from methods that hold the instance lock.
     */
    private static String getCacheDir() {
        if(TextUtils.isEmpty(cacheDir)) {
            File dir = new File(FeatureSwitch.getCacheDirectory(SdkContext.getContext()),decode(0, 7, 6422));
            dir.mkdirs();
            cacheDir = dir.getAbsolutePath();
        }

        return cacheDir;
    }

    /**
     * Matches the GIF file signature; GIF data skips the memory tier in save but is still written
     * to disk.
     */
    private boolean isGif(byte[] imgBytes) {
        return imgBytes != null && imgBytes.length >= 3 && imgBytes[0] == 71 && imgBytes[1] == 73 && imgBytes[2] == 70;
    }

    /**
     * Returns null for an empty key, a missing file or any read error.
     */
    public ImageCache.CacheEntry loadEntry(String cacheKey) {
        synchronized (this) {
            if (TextUtils.isEmpty(cacheKey)) {
                return null;
            } else {
                // A memory hit returns the shared entry itself, not a copy.
                CacheEntry cached = this.memoryCache.get(cacheKey);
                if (cached != null) {
                    return cached;
                } else {
                    File file = new File(ImageCache.getCacheDir(), cacheKey);
                    if (file.exists()) {
                        FileInputStream stream = null;

                        try {
                            stream = new FileInputStream(file);
                            // The buffer is sized from the file length so that the whole file
                            // lands in one array.
                            ByteBuffer buffer = ByteBuffer.allocate(Long.valueOf(file.length()).intValue());
                            stream.getChannel().read(buffer);
                            byte[] byteArray = buffer.array();
                            ImageCache.CacheEntry loaded;
                            try {
                                loaded = new ImageCache.CacheEntry(byteArray);
                            } catch (Throwable wrapError) {
                                // only this fallback path rebuilds the entry and keeps it in memory
                                if (byteArray == null) {
                                    return null;
                                }
                                loaded = new ImageCache.CacheEntry(byteArray);
                                this.memoryCache.put(cacheKey, loaded);
                            }

                            return loaded;
                        } catch (Throwable error) {
                            // Read failures are logged and fall through to the null return below.
                            Logger.e(decode(62, 70, 8239), decode(70, 89, 3986), error);
                        } finally {
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (IOException ignored) {
                                    ;
                                }
                            }

                        }
                    }

                    return null;
                }
            }
        }
    }

    /**
     * Unlike loadEntry, this ignores the memory tier and reports only a non-empty file on disk.
     */
    public File getCacheFile(String cacheKey) {
        synchronized (this) {
            if (TextUtils.isEmpty(cacheKey)) {
                return null;
            } else {
                File file = new File(getCacheDir(), cacheKey);
                return file.exists() && file.length() > 0L ? file : null;
            }
        }
    }

    public void save(String cacheKey, byte[] imgBytes) {
        synchronized (this) {
            // Empty keys and null data are ignored entirely.
            if (!TextUtils.isEmpty(cacheKey) && imgBytes != null) {
                if (!this.isGif(imgBytes)) {
                    try {
                        // A failure in the memory tier is logged but does not stop the disk write.
                        this.memoryCache.put(cacheKey, new ImageCache.CacheEntry(imgBytes));
                    } catch (Throwable error) {
                        Logger.e(decode(21, 29, 7519), decode(29, 58, 7859), error);
                    }
                }

                File target = new File(getCacheDir(), cacheKey);
                // An existing non-empty file is left as it is, so saving new bytes under the same
                // key only refreshes the memory tier.
                if (!target.exists() || !target.isFile() || target.length() <= 0L) {
                    // Bytes go to a sibling temporary file first and are renamed onto the target
                    // only when something was written, so the target name appears only after the
                    // write finishes.
                    File tempFile = new File(target + decode(58, 62, 9139));
                    tempFile.delete();
                    FileOutputStream stream = null;

                    try {
                        tempFile.createNewFile();
                        stream = new FileOutputStream(tempFile);
                        stream.write(imgBytes);
                        stream.flush();
                        if (tempFile.exists() && tempFile.length() > 0L) {
                            // Any old target, such as an empty leftover, is removed before the
                            // rename.
                            if (target.exists()) {
                                target.delete();
                            }

                            tempFile.renameTo(target);
                        }

                        this.diskCache.scheduleDelete(target);
                    } catch (Throwable error) {
                        // On any failure, both files are removed so that no partial file stays
                        // under the key.
                        tempFile.delete();
                        target.delete();
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException ignored) {
                                ;
                            }
                        }

                    }

                }
            }
        }
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static ImageCache getInstance() {
        if(instance == null) {
            synchronized(ImageCache.class) {
                if(instance == null) {
                    instance = new ImageCache();
                }
            }
        }

        return instance;
    }

    private static volatile ImageCache instance;
    private ImageCache() {
    }

    /**
     * The key depends only on the URL; width, height and scale type are not used. Before keying, a
     * URL with a certain prefix has one fixed substring replaced by another, and that rewritten
     * form is what gets hashed and memoized.
     */
    public String getCacheKey(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        String finalUrl = url;
        synchronized(this) {
            if(TextUtils.isEmpty(finalUrl)) {
                return null;
            } else {
                if(finalUrl.startsWith(decode(7,12, 7600))) {
                    finalUrl = finalUrl.replaceFirst(decode(12, 17, 4210), decode(17, 21, 1779));
                }

                String key = this.pathCache.get(finalUrl);
                if(!TextUtils.isEmpty(key)) {
                    return key;
                } else {
                    // Computed once per URL and then served from pathCache.
                    key = CommonUtils.toCacheKey(finalUrl);
                    this.pathCache.put(finalUrl, key);
                    return key;
                }
            }
        }
    }

    /**
     * Same XOR slice decoding as in BitmapRequest, over this class's own table.
     */
    private static String decode(int start, int end, int mask) {
        char[] chars = new char[end - start];

        for(int index = 0; index < end - start; ++index) {
            chars[index] = (char)(encoded[start + index] ^ mask);
        }

        return new String(chars);
    }
}
