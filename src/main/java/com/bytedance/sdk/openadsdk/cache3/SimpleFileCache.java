/*
 * Maps each key straight to a file of that name in a directory, with no index, size limit or
 * eviction. Lookup and creation are identical and neither touches the disk. clearAll cancels
 * SdkManager work, clears type-1 database records and deletes the files.
 */
package com.bytedance.sdk.openadsdk.cache3;

import android.content.Context;

import com.bytedance.sdk.openadsdk.proxy.ProxyManager;
import com.bytedance.sdk.openadsdk.proxy.SdkManager;
import com.bytedance.sdk.openadsdk.db.CacheDatabase;
import com.bytedance.sdk.openadsdk.cache4.ProxyUtils;

import java.io.File;

public class SimpleFileCache extends CacheManager {

    /**
     * The caller sets this field; clearAll needs it to be set before it runs.
     */
    public File directory;

    @Override
    public File getIfCached(String key) {
        return fileFor(key);
    }

    @Override
    public File getOrCreate(String key) {
        return fileFor(key);
    }

    /**
     * Runs clearAll off the caller's thread.
     */
    public void clearAsync() {
        ProxyUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                clearAll();
            }
        });
    }

    public void clearAll() {
        SdkManager.getInstance().cancelAll();
        Context context = ProxyManager.getAppContext();
        if (context != null) {
            CacheDatabase.getInstance(context).clearType(1);
        }
        // Only the top-level entries are deleted; subdirectories that are not empty remain,
        // because File.delete fails on them.
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                file.delete();
            } catch (Throwable ignored) {
            }
        }
    }

    File fileFor(String key) {
        return new File(directory, key);
    }
}
