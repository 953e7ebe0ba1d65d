package com.ss.android.downloadlib.util;

import android.os.AsyncTask;

public class AsyncTaskUtils {
    /** Runs the task on the thread pool, so several controllers look up their tasks at once. */
    @SafeVarargs
    public static <P> void executeTask(AsyncTask<P, ?, ?> task, P... params) {
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } catch (Exception e) {
            DownloadUtils.reportError(e);
        }
    }
}
