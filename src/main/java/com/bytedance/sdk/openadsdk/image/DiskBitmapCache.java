/*
 * Two-level bitmap cache: the inherited BitmapMemoryCache is checked first, and a directory under
 * the SDK cache directory backs it on disk, with each key used directly as a file name. Reads
 * promote disk hits into memory; writes go to memory at once and to disk through a temporary file
 * that is renamed into place, after which the file is handed to the cleaner for scheduled
 * deletion. getCacheKey supplies those file names by hashing the URL and remembering the result.
 * Instances come only from create().
 */
package com.bytedance.sdk.openadsdk.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bytedance.sdk.core.FeatureSwitch;
import com.bytedance.sdk.imagecache.BitmapMemoryCache;
import com.bytedance.sdk.openadsdk.cache.CacheStrategy;
import com.bytedance.sdk.openadsdk.cache.SizeCacheCleaner;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.utils.CommonUtils;
import com.bytedance.sdk.openadsdk.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.WeakHashMap;

class DiskBitmapCache extends BitmapMemoryCache {
    private static short[] encoded = {4217, 4212, 4206, 4214, 4180, 4208, 4220, 4218, 4216, 2355, 2334, 2308, 2332, 2366, 2330, 2326, 2320, 2322, 2356, 2326, 2324, 2335, 2322, 8995, 9006, 9012, 9004, 8974, 9002, 8998, 8992, 8994, 8964, 8998, 8996, 9007, 8994, 9063, 8992, 8994, 9011, 8965, 9006, 9011, 9002, 8998, 9015, 9063, 8994, 9013, 9013, 9000, 9013, 9063, 281, 323, 346, 327, 9171, 9214, 9188, 9212, 9182, 9210, 9206, 9200, 9202, 9172, 9206, 9204, 9215, 9202, 7905, 7916, 7926, 7918, 7884, 7912, 7908, 7906, 7904, 7878, 7908, 7910, 7917, 7904, 7845, 7925, 7920, 7921, 7879, 7916, 7921, 7912, 7908, 7925, 7845, 7904, 7927, 7927, 7914, 7927, 7845};
    /**
     * Static and filled on first use, so the directory path is resolved once per process and
     * shared by every instance.
     */
    private static String cacheDir;
    private final CacheStrategy diskCache;
    /**
     * Weak keys let entries drop once a URL string is no longer referenced elsewhere, so a miss
     * here only costs a rehash.
     */
    private WeakHashMap<String, String> fileNameCache = new WeakHashMap<>();
    private DiskBitmapCache() {
        diskCache = new SizeCacheCleaner();
    }

    /**
     * Get the cache directory.
     *
     * @return directory path.
     */
    private static String getCacheDir() {
        // The mkdirs result is ignored: if creation fails the path is still stored, and later file
        // reads simply miss.
        if (TextUtils.isEmpty(cacheDir)) {
            File file = new File(FeatureSwitch.getCacheDirectory(SdkContext.getContext()), decodeString(0, 9, 4125));
            boolean mkdirs = file.mkdirs();
            cacheDir = file.getAbsolutePath();
        }
        return cacheDir;
    }
    @Override
    public Bitmap getBitmap(String key) {
        Bitmap bitmap = super.getBitmap(key);
        if (bitmap != null)
            return bitmap;
        // The key is resolved relative to the cache directory, so it must be a plain file name
        // such as the hash from getCacheKey.
        File file = new File(getCacheDir(), key);
        if (!file.exists())
            return null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // Decoding from the descriptor with no options gives a full-size bitmap; a file that
            // does not decode yields null and stays on disk.
            bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, null);
            if (bitmap != null) {
                super.putBitmap(key, bitmap);
                return bitmap;
            }
        } catch (Throwable e) {
            Logger.error(decodeString(9, 23, 2423), decodeString(23, 54, 9031), e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached with null when decoding returned null or threw.
        return bitmap;
    }
    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        if (bitmap == null) return;
        super.putBitmap(key, bitmap);
        File file = new File(getCacheDir(), key);
        // An existing non-empty file counts as current, so putting a bitmap again under the same
        // key updates memory but does not rewrite disk.
        if (file.exists() && file.isFile() && file.length() > 0)
            return;
        // Writing to a sibling temporary file first keeps a half-written JPEG from appearing under
        // the final name that getBitmap reads.
        File tmpFile = new File(file + decodeString(54,58,311));
        boolean delete = tmpFile.delete();
        FileOutputStream fos = null;
        try {
            boolean newFile = tmpFile.createNewFile();
            fos = new FileOutputStream(tmpFile);
            // Encoded as JPEG at quality 100; JPEG stores no alpha channel, so a bitmap read back
            // from disk has none.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // If the rename fails, the temporary file remains and the final file is absent, yet
            // scheduling below still runs.
            if (tmpFile.exists() && tmpFile.length() > 0) {
                boolean renameTo = tmpFile.renameTo(file);
            }
            // Hands the file to the cleaner created in the constructor, which decides when it is
            // removed.
            diskCache.scheduleDelete(file);
        } catch (Throwable e) {
            Logger.error(decodeString(58,72,9111), decodeString(72,103,7813), e);
            // Both the temporary file and any final file are removed so a failed write leaves no
            // partial entry on disk.
            delete = tmpFile.delete();
            boolean delete1 = file.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public String getCacheKey(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        // Width, height and scale type are ignored, so one URL maps to one file whatever size is
        // requested.
        if (TextUtils.isEmpty(url))
            return null;
        String fileName = fileNameCache.get(url);
        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        fileName = CommonUtils.hashKey(url);
        fileNameCache.put(url, fileName);
        return fileName;
    }

    public static DiskBitmapCache create() {
        return new DiskBitmapCache();
    }

    private static String decodeString(int start, int end, int xor) {
        char[] buf = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buf[i] = (char) (xor ^ encoded[start + i]);
        }
        return new String(buf);
    }
}
