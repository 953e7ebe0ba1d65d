/*
 * Provides a process-wide thread pool for download work, reached through a lazily initialised
 * holder singleton. execute wraps each task so that its exceptions are printed instead of
 * escaping, and it catches submission failures. executeSafely only hands work to the pool when
 * called on the main thread. clearCachedData uses the pool to clear a fixed list of shared
 * preference files and then force-stop every task held by the default cache source, all under a
 * class-wide lock.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.ss.android.downloadlib.core.DownloadGlobals;
import com.ss.android.downloadlib.util.DownloadUtils;
import com.ss.android.socialbase.downloader.downloader.DownloadCacheSource;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.impls.DefaultDownloadCacheSource;
import com.ss.android.socialbase.downloader.listener.NamedThreadFactory;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载相关任务的线程池
 */
public class DownloadExecutor {

    /**
     * 初始化线程池
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            0,
            Integer.MAX_VALUE,
            30L,
            TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new NamedThreadFactory(DownloadLib.class.getName() + decode(0, 11, 8250))
    );

    /**
     * 清空缓存包括用户权限数据以及正在下载中的任务
     */
    public void clearCachedData() {
        // The clearing runs on the pool, so clearCachedData returns before anything is cleared.
        DownloadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The class lock serialises concurrent clearing runs against each other.
                synchronized (DownloadExecutor.class) {
                    Context context = null;
                    // Any failure, including a null app context, is swallowed, and the remaining
                    // steps of that run are skipped.
                    try {
                        context = DownloadGlobals.getAppContext();
                        // Eight preference file names, each built from a slice of the anonymous
                        // class's own table.
                        String[] sharePrefStrings = new String[]{decode(0, 20, -17720), decode(20, 44, -20828), decode(44, 67, -21304), decode(67, 86, -18809), decode(86, 107, -24518), decode(107, 118, -18140), decode(118, 143, -26464), decode(143, 159, -26533)};
                        for (String sharePrefString : sharePrefStrings) {
                            SharedPreferences sharedPreferences = context.getSharedPreferences(sharePrefString, Context.MODE_PRIVATE);

                            if (sharedPreferences != null) {
                                // apply writes asynchronously, so the cleared contents may not be
                                // on disk yet when this run ends.
                                sharedPreferences.edit().clear().apply();
                            }
                        }

                        DownloadCacheSource dispatcher = DownloadComponents.getDispatcher();
                        // Only the default cache source exposes its info map; with any other
                        // implementation, running tasks are not stopped.
                        if (dispatcher instanceof DefaultDownloadCacheSource) {
                            DefaultDownloadCacheSource coreDispatcher = (DefaultDownloadCacheSource) dispatcher;
                            SparseArray<DownloadInfo2> downloadTaskMap = coreDispatcher.getDownloadInfoMap();
                            // Walks the indices from last to first. Each key is read with keyAt,
                            // its info is looked up by that key, and null entries are skipped.
                            for (int i = downloadTaskMap.size() - 1; i >= 0; i--) {
                                int downloadId = downloadTaskMap.keyAt(i);
                                DownloadInfo2 taskInfo = downloadTaskMap.get(downloadId);
                                if (taskInfo != null) {
                                    // Stops the task by the info's own id through the manager for
                                    // the application context.
                                    DownloadManager.getInstance(context).forceStopTask(taskInfo.getId());
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // 清理失败时忽略
                    }
                }
            }

            // Same XOR slicing as the outer decode, but reading the anonymous class's own table.
            private static String decode(int startIndex, int endIndex, int key) {
                final char[] decoded = new char[endIndex - startIndex];
                for (int i = 0; i < endIndex - startIndex; i++) {
                    decoded[i] = (char) (decodeTable[startIndex + i] ^ key);
                }
                return new String(decoded);
            }
            private static short[] decodeTable = {-17733, -17736, -17769, -17751, -17748, -17769, -17748, -17753, -17729, -17754, -17756, -17753, -17751, -17748, -17769, -17747, -17730, -17747, -17754, -17732, -20777, -20780, -20741, -20800, -20789, -20781, -20790, -20792, -20789, -20795, -20800, -20741, -20798, -20787, -20790, -20787, -20777, -20788, -20741, -20793, -20795, -20793, -20788, -20799, -21317, -21320, -21353, -21332, -21331, -21340, -21335, -21327, -21353, -21337, -21320, -21331, -21318, -21335, -21316, -21343, -21337, -21338, -21353, -21343, -21338, -21330, -21337, -18700, -18697, -18728, -18701, -18701, -18717, -18712, -18704, -18711, -18709, -18712, -18714, -18717, -18718, -18699, -18728, -18710, -18717, -18766, -24503, -24502, -24475, -24492, -24485, -24489, -24481, -24475, -24493, -24492, -24503, -24498, -24485, -24490, -24490, -24481, -24482, -24475, -24485, -24502, -24502, -18103, -18099, -18089, -18105, -18053, -18105, -18101, -18102, -18110, -18099, -18109, -26413, -26416, -26369, -26431, -26428, -26369, -26423, -26418, -26413, -26412, -26431, -26420, -26420, -26369, -26430, -26431, -26429, -26421, -26369, -26428, -26423, -26431, -26420, -26417, -26425, -26584, -26581, -26620, -26566, -26581, -26581, -26561, -26572, -26580, -26571, -26569, -26572, -26566, -26561, -26562, -26583};
        });
    }

    public void execute(Runnable command) {
        try {
            // Exceptions thrown by the task are printed inside the wrapper; rejection is caught
            // here.
            final Runnable task = command;
            // submit returns a Future that is discarded. Because the wrapper catches everything,
            // that Future never carries a failure.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } catch (Throwable e) {
                        // Task exceptions are printed and swallowed, so the submitting code never
                        // sees them.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 在主线程调用时提交到线程池执行，否则直接在当前线程执行
     *
     * @param command 要执行的 runnable
     */
    public void executeSafely(Runnable command) {
        // On the main thread, the command is queued to the pool and this method returns at once.
        // On any other thread it runs synchronously on the caller, and its exceptions propagate,
        // unlike with execute.
        if (DownloadUtils.isMainThread()) {
            execute(command);
        } else {
            command.run();
        }
    }

    /**
     * 获取线程池
     *
     * @return 线程池
     */
    public ThreadPoolExecutor getExecutor() {
        // The pool has zero core threads, no practical maximum, and a 30-second idle timeout. Its
        // SynchronousQueue hands each submission straight to a thread, creating a new one when
        // none is idle.
        return executor;
    }

    /**
     * Holder idiom: INSTANCE is created when the holder class is first initialised on the first
     * getInstance call, and the JVM's class initialisation makes that thread-safe.
     */
    private static class InstanceHolder {

        private static DownloadExecutor INSTANCE = new DownloadExecutor();
    }

    private DownloadExecutor() {}

    public static DownloadExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Produces endIndex - startIndex chars by XORing table entries with key; decode(0, 11, key)
     * spans the whole 11-entry table for the thread name suffix.
     */
    private static String decode(int startIndex, int endIndex, int key) {
        final char[] decoded = new char[endIndex - startIndex];
        for (int i = 0; i < endIndex - startIndex; i++) {
            decoded[i] = (char) (decodeTable[startIndex + i] ^ key);
        }
        return new String(decoded);
    }

    private static short[] decodeTable = {8215, 8302, 8274, 8264, 8287, 8283, 8286, 8298, 8277, 8277, 8278};
}
