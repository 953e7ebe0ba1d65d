/*
 * Deletes files one at a time in list order until the count limit from the parent class is met, so
 * the order of the caller's list decides which files go first.
 */
package com.bytedance.sdk.openadsdk.core.cache;

import com.bytedance.sdk.openadsdk.cache.CountCacheCleaner;
import com.bytedance.sdk.openadsdk.utils.FileUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * 缓存清理器：逐个删除文件，直到满足数量限制。
 */
public class CacheCleaner extends CountCacheCleaner {

    public CacheCleaner(int maxCount, int maxStorageSize) {
        super(maxCount, maxStorageSize);
    }

    @Override
    protected void trimFiles(List<File> files) {
        int n = files.size();
        if(isWithinLimit(0L, n)) {
            return;
        }
        Iterator<File> iterator = files.iterator();
        while (iterator.hasNext()) {
            File f = iterator.next();
            FileUtils.deleteFile(f);
            n--;
            // n already excludes the file just deleted; if this check never passes, every file in
            // the list is deleted.
            if(canKeepFile(f, 0L, n)) {
                break;
            }
        }
    }

}
