/*
 * Keeps a size-bounded directory of cache files in an access-ordered map from file name to File,
 * and evicts the least recently used files once their total length passes a limit. The constructor
 * checks the directory, then loads the files already there on an I/O thread, oldest modification
 * time first. getOrCreate adds entries and tells listeners about them. acquire and release keep
 * per-key counts so that files in use are skipped at eviction. setMaxSize, getOrCreate on a new
 * key and the initial load each reschedule one delayed trim, and all map access goes through a
 * single write lock.
 */
package com.bytedance.sdk.openadsdk.cache3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.proxy.ProxyManager;
import com.bytedance.sdk.openadsdk.proxy.SdkManager;
import com.bytedance.sdk.openadsdk.db.CacheDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LruFileCache extends CacheManager {
    /**
     * Character table that decrypt slices into the constructor's exception text and the suffix
     * given to files waiting for deletion.
     */
    private static short[] encoded = {8210, 8278, 8283, 8256, 8210, 8284, 8263, 8286, 8286, 9805, 9808, 9793, 9819,
            9820, 9819, 9746, 9736, 2759, 2763, 2690, 2712, 2735, 2690, 2713, 2702, 2696, 2719, 2692, 2713, 2706, 2769,
            2763, 1615, 1603, 1536, 1538, 1549, 1585, 1542, 1538, 1543, 1625, 1603, 3139, 3151, 3084, 3086, 3073, 3128,
            3101, 3078, 3099, 3082, 3157, 3151, 8367, 8354, 8377, 8427, 8366, 8377, 8377, 8356, 8377, 8426, 8427, 8427,
            2743, 2798, 2807, 2794};

    public final File directory;

    /**
     * The third constructor argument, true, makes this access-ordered: each get or put moves the
     * entry to the end, so iteration runs from least to most recently used. trimTo depends on that
     * order to evict the oldest entries first.
     */
    private final LinkedHashMap<String, File> entries = new LinkedHashMap<>(0, 0.75f, true);

    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Only the write lock is used, even for lookups, because a get on an access-ordered
     * LinkedHashMap reorders it and is therefore a structural change.
     */
    private final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();

    /**
     * A concurrent set, so listeners can be added while getOrCreate or trimTo iterates it on
     * another thread.
     */
    private final Set<CacheListener> listeners =
            Collections.newSetFromMap(new ConcurrentHashMap<CacheListener, Boolean>());

    /**
     * The default is 104,857,600 bytes. The field is volatile because it can be set from any
     * thread and is read later on the I/O thread that runs trimTo.
     */
    private volatile long maxSize = 100 * 1024 * 1024;
    /**
     * Once the total is over maxSize, trimTo keeps evicting until it is at most maxSize times this
     * ratio. With the defaults that is 100 MB times 0.5, which is about 50 MB.
     */
    private volatile float trimRatio = 0.5f;

    /**
     * Counts outstanding acquire calls per key. A key's entry is removed when its count reaches
     * zero, so isHeld only needs containsKey. Each method synchronizes on the counter.
     */
    private static final class ReferenceCounter {
        private final Map<String, Integer> counts = new HashMap<>();

        synchronized void acquire(String key) {
            if (TextUtils.isEmpty(key)) return;
            Integer count = counts.get(key);
            if (count == null) {
                counts.put(key, 1);
            } else {
                counts.put(key, count + 1);
            }
        }

        synchronized void release(String key) {
            if (TextUtils.isEmpty(key)) return;
            Integer count = counts.get(key);
            // A release with no matching acquire is ignored, so a count never goes below one while
            // its entry exists.
            if (count == null) return;
            if (count == 1) {
                counts.remove(key);
            } else {
                counts.put(key, count - 1);
            }
        }

        synchronized boolean isHeld(String key) {
            if (TextUtils.isEmpty(key)) return false;
            return counts.containsKey(key);
        }
    }

    private final ReferenceCounter usageCounter = new ReferenceCounter();

    public interface CacheListener {
        void onFilesEvicted(Set<String> filesPath);
        void onFileCreated(String cachePath);
    }

    public void addListener(CacheListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * The new limit takes effect only when the trim scheduled here runs, about 10 seconds later,
     * not at once.
     */
    public void setMaxSize(final long maxSize) {
        this.maxSize = maxSize;
        scheduleTrim();
    }

    /**
     * On failure, the IOException message carries the directory's exists, isDirectory, canRead and
     * canWrite results. The load runs asynchronously, so until it finishes, lookups can miss files
     * that are already on disk.
     */
    public LruFileCache(File directory) throws IOException {
        if (directory == null || !directory.exists()
                || !directory.isDirectory()
                || !directory.canRead()
                || !directory.canWrite()) {
            throw new IOException(decrypt(55, 67, 8395) + (directory == null ? decrypt(0, 9, 8242)
                    : decrypt(9, 17, 9768) + directory.exists() + decrypt(17, 32, 2795) + directory.isDirectory()
                    + decrypt(32, 43, 1635) + directory.canRead() + decrypt(43, 55, 3183) + directory.canWrite()));
        }
        this.directory = directory;
        ExecutorManager.getInstance().executeIo(new Runnable() {
            @Override
            public void run() {
                loadExistingFiles();
            }
        }, 5);
    }

    /**
     * Pins the key so that trimTo will not evict its file until a matching release. Calls nest:
     * two acquires need two releases.
     */
    @Override
    public void acquire(String key) {
        if (!TextUtils.isEmpty(key)) {
            usageCounter.acquire(key);
        }
    }

    @Override
    public void release(String key) {
        if (!TextUtils.isEmpty(key)) {
            usageCounter.release(key);
        }
    }

    @Override
    public File getIfCached(String key) {
        // Uses tryLock only, so this returns null instead of waiting while another thread holds
        // the lock. A null result therefore doesn't prove the key is absent.
        if (writeLock.tryLock()) {
            File file = entries.get(key);
            writeLock.unlock();
            return file;
        }
        return null;
    }

    /**
     * Only a map entry is added here; nothing is written to disk. Lookup and insertion are
     * separate lock sections. Listeners receive the key, not a full path.
     */
    @Override
    public File getOrCreate(String key) {
        writeLock.lock();
        File file = entries.get(key);
        writeLock.unlock();
        if (file != null) return file;

        // The key is used directly as the file name, which matches keyOf when existing files are
        // reloaded.
        file = new File(directory, key);
        writeLock.lock();
        entries.put(key, file);
        writeLock.unlock();
        for (CacheListener listener : listeners) {
            listener.onFileCreated(key);
        }
        // Listener calls and the trim reschedule happen outside the lock.
        scheduleTrim();
        return file;
    }

    private void loadExistingFiles() {
        writeLock.lock();
        try {
            // listFiles returns null on an I/O error; that case and an empty directory both leave
            // the map unchanged.
            File[] files = this.directory.listFiles();
            if (files != null && files.length > 0) {
                final HashMap<File, Long> modified = new HashMap<>(files.length);
                final ArrayList<File> fileList = new ArrayList<>(files.length);
                for (File file : files) {
                    // Subdirectories are skipped, so only plain files count toward the size.
                    if (!file.isFile()) continue;
                    fileList.add(file);
                    // The modification times are captured once, so the comparator sees fixed
                    // values for the whole sort.
                    modified.put(file, file.lastModified());
                }
                // Oldest first, so the access-ordered map starts with the least recent files.
                Collections.sort(fileList, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        // The comparator returns the sign of the long difference rather than
                        // casting it to int, which avoids truncation. For example, times of 1,000
                        // and 3,000 give -2,000, which returns -1.
                        long res = modified.get(o1) - modified.get(o2);
                        if (res < 0) {
                            return -1;
                        } else if (res > 0) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                for (File file : fileList) {
                    String key = keyOf(file);
                    entries.put(key, file);
                }
            }
        } finally {
            writeLock.unlock();
        }
        // Files found on disk may already exceed the limit, so a trim is scheduled after loading.
        scheduleTrim();
    }

    private String keyOf(File file) {
        return file.getName();
    }

    /**
     * The handler posts this task on the main looper, and the task immediately hands trimTo to an
     * I/O thread so that disk work stays off the main thread.
     */
    private final Runnable trimTask = new Runnable() {
        @Override
        public void run() {
            ExecutorManager.getInstance().executeIo(new Runnable() {
                @Override
                public void run() {
                    trimTo(maxSize);
                }
            }, 1);
        }
    };

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Removing the task before posting it collapses bursts of calls: the trim runs once, 10
     * seconds after the last call.
     */
    private void scheduleTrim() {
        handler.removeCallbacks(trimTask);
        handler.postDelayed(trimTask, 10000L);
    }

    /**
     * Trace with a 100 MB limit and 130 MB on disk: the target becomes 50 MB. Entries are walked
     * from least recently used, and unheld files are renamed and subtracted until the total is at
     * most 50 MB. When the total is already within the limit, the early return skips listeners and
     * deletion.
     */
    private void trimTo(long maxSize) {
        final HashSet<File> filesToDelete = new HashSet<>();
        HashSet<String> evicted = null;
        writeLock.lock();
        try {
            long size = 0;
            for (Map.Entry<String, File> entry : entries.entrySet()) {
                size += entry.getValue().length();
            }
            if (size <= maxSize) return;
            long trim = (long) (maxSize * trimRatio);
            evicted = new HashSet<>();
            for (Map.Entry<String, File> entry : entries.entrySet()) {
                final File src = entry.getValue();
                // An entry whose file is gone is dropped from the map. File.length already counted
                // it as 0, so the total is unchanged.
                if (src == null || !src.exists()) {
                    evicted.add(entry.getKey());
                } else {
                    String key = keyOf(src);
                    if (!usageCounter.isHeld(key)) {
                        long len = src.length();
                        // Renamed first so the actual deletion can happen off the lock.
                        File dst = new File(src.getAbsolutePath() + decrypt(67, 71, 2714));
                        // If the rename fails, the entry stays in the map and its length still
                        // counts.
                        if (src.renameTo(dst)) {
                            filesToDelete.add(dst);
                            size -= len;
                            evicted.add(entry.getKey());
                        }
                    }
                }
                // The check runs after every entry, including held or skipped ones, so the walk
                // stops as soon as the target is reached.
                if (size <= trim) {
                    break;
                }
            }
            // Entries are removed after the walk because removing them during iteration would
            // throw ConcurrentModificationException.
            for (String key : evicted) {
                entries.remove(key);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            writeLock.unlock();
        }
        final HashSet<String> finalEvicted = evicted;
        // Listeners get the evicted keys outside the lock, before the renamed files are actually
        // deleted.
        for (CacheListener listener : listeners) {
            listener.onFilesEvicted(finalEvicted);
        }
        // The renamed files are deleted later on an I/O thread, so the lock is not held during
        // slow deletions.
        ExecutorManager.getInstance().executeIo(new Runnable() {
            @Override
            public void run() {
                for (final File del : filesToDelete) {
                    try {
                        del.delete();
                    } catch (Throwable ignored) {
                    }
                }
            }
        }, 1);
    }

    /**
     * Cancels SdkManager work, clears type-0 records in CacheDatabase, drops any pending delayed
     * trim and runs trimTo(0) on an I/O thread. With both the limit and the target at 0, every
     * unheld file is evicted, while held files stay.
     */
    public void clearAll() {
        SdkManager.getInstance().cancelAll();
        Context context = ProxyManager.getAppContext();
        if (context != null) {
            CacheDatabase.getInstance(context).clearType(0);
        }
        handler.removeCallbacks(trimTask);
        ExecutorManager.getInstance().executeIo(new Runnable() {
            @Override
            public void run() {
                trimTo(0);
            }
        }, 1);
    }

    // XOR-decodes a slice of the encoded table.
    private static String decrypt(int start, int end, int key) {
        // start is inclusive and end is exclusive. Each char is the table value XORed with key and
        // narrowed to 16 bits.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
}
