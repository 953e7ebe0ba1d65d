package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.downloader.DownloadComponents;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs the chunk workers of a download on the chunk pool.
 */
public final class ThreadPoolHelper {
    private ThreadPoolHelper() {
    }

    public static List<Future> submitAll(List<Runnable> runnables) {
        ExecutorService pool = DownloadComponents.getScanPool();
        List<Future> futures = new ArrayList<>(runnables.size());
        for (Runnable runnable : runnables) {
            futures.add(pool.submit(runnable));
        }
        return futures;
    }

    /**
     * Takes back from the pool's queue a submitted worker that has not started, so the caller
     * can run it on its own thread; null when there is none.
     */
    public static Runnable takeUnstartedTask(List<Future> futures) {
        ExecutorService pool = DownloadComponents.getScanPool();
        if (futures == null || !(pool instanceof ThreadPoolExecutor)) {
            return null;
        }
        for (Future future : futures) {
            if (future instanceof Runnable && !future.isDone()
                    && ((ThreadPoolExecutor) pool).getQueue().remove(future)) {
                futures.remove(future);
                return (Runnable) future;
            }
        }
        return null;
    }

    public static void invokeAll(List<Callable<Object>> callables) throws InterruptedException {
        DownloadComponents.getScanPool().invokeAll(callables);
    }
}
