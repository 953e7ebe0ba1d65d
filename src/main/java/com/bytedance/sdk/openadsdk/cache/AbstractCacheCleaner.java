/*
 * Shared cleanup flow for one cache folder. scheduleDelete wraps a DeleteTask in a
 * PriorityFutureTask and hands it to the IO executor. On that thread the file is touched, and the
 * parent folder's fresh listing goes to the subclass's trimFiles. Subclasses decide when a listing
 * is over budget and when deleting may stop through isWithinLimit and canKeepFile. getCachedFile
 * finds a file in a folder by exact name.
 */
package com.bytedance.sdk.openadsdk.cache;

import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.executor.PriorityFutureTask;
import com.bytedance.sdk.openadsdk.executor.PriorityTask;
import com.bytedance.sdk.openadsdk.utils.FileUtils;
import com.bytedance.sdk.openadsdk.utils.Logger;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base cache cleaner: touches a file on the IO executor, then trims the files of its folder.
 */
public abstract class AbstractCacheCleaner implements CacheStrategy {

    private static short[] encodedChars = {8752, 8752, 8738, 8721, 8712, 8712, 8759, 8711,
            8726, 8705, 8705, 8714, 8754, 8717, 8704, 8705, 8715, 8741, 8704, 8749, 8713,
            8724, 8712, 641, 644, 657, 644, 662, 657, 650, 663, 640, 674, 640, 657, 709, 715,
            715, 715, 715, 715, 715, 715, 715, 715, 642, 640, 657, 709, 646, 644, 646, 653,
            640, 709, 659, 652, 641, 640, 650, 715, 715, 715, 715, 1227, 1269, 1266, 1219,
            1262, 1268, 1260, 1217, 1262, 1259, 1250, 9525, 9507, 9522, 9482, 9511, 9525,
            9522, 9483, 9513, 9506, 9519, 9504, 9519, 9507, 9506, 9480, 9513, 9521, 9475,
            9524, 9524, 9513, 9524};

    /**
     * Returns at once; the touch and trim happen later on an IO thread, and the outer PriorityTask
     * reuses the wrapped task's priority so the executor orders it by that value.
     */
    @Override
    public void scheduleDelete(final File file) {
        PriorityFutureTask<Void> task = new PriorityFutureTask<Void>(
                new DeleteTask(file), 1, 2);
        ExecutorManager.getInstance().executeIoTask(new PriorityTask(task.getPriority()) {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    /**
     * Linear scan that returns the first file whose name equals md5 exactly, logging the hit; it
     * returns null when the listing is null, empty or has no match.
     */
    private File findCachedFile(String md5, File cacheFolder) {
        List<File> cache = FileUtils.listFiles(cacheFolder);
        if (cache != null && cache.size() > 0) {
            for (File file : cache) {
                if (file != null) {
                    if (md5.equals(file.getName())) {
                        Logger.error(decode(0, 23, 8804), decode(23, 64, 741));
                        return file;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sums File.length over the list, so a file that no longer exists adds 0; for example, files
     * of 3 and 5 bytes give 8.
     */
    long totalSize(List<File> list) {
        long result = 0;
        for (File f : list) {
            result += f.length();
        }
        return result;
    }

    /**
     * A failed touch is logged and swallowed so the trim still runs.
     */
    private void deleteAndRescan(File file) {
        try {
            FileUtils.touchFile(file);
        } catch (Throwable t) {
            Logger.error(decode(64, 75, 1159), decode(75, 98, 9542), t);
        }
        // The whole folder containing the file is re-listed after the touch, so trimFiles sees its
        // current contents.
        trimFiles(FileUtils.listFiles(file.getParentFile()));
    }

    /**
     * Receives the folder's current listing; in CountCacheCleaner and SizeCacheCleaner, list order
     * decides which files are deleted first.
     */
    protected abstract void trimFiles(List<File> list);

    /**
     * Subclasses call it with the total bytes first and the file count second; true means no
     * trimming is needed.
     */
    protected abstract boolean isWithinLimit(long count, int size);

    /**
     * Checked after each deletion attempt with the updated totals; true ends the trim loop.
     */
    protected abstract boolean canKeepFile(File file, long count, int size);

    /**
     * Overridable lookup that delegates to the private name scan; SizeCacheCleaner overrides it.
     */
    public File getCachedFile(final String md5, File cacheFolder) {
        return findCachedFile(md5, cacheFolder);
    }

    /**
     * Callable run by the future task; it returns null because Void has no value.
     */
    private class DeleteTask implements Callable<Void> {
        private final File file;

        private DeleteTask(File file) {
            this.file = file;
        }

        @Override
        public Void call() throws Exception {
            deleteAndRescan(file);
            return null;
        }
    }

    /**
     * XORs each entry in [from, end) with the key and keeps the low 16 bits as a char, so the
     * result has end - from chars.
     */
    private static String decode(int from, int end, int keyIntValue) {
        char[] result = new char[end - from];

        for (int index = 0; index < end - from; index++) {
            result[index] = (char) (encodedChars[from + index] ^ keyIntValue);
        }

        return new String(result);
    }
}
