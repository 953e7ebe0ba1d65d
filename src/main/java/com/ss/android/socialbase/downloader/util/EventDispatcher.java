/*
 * Fans one download event out to each non-null listener in a sparse array, turning an integer
 * event code into the matching listener callback. Nothing is sent unless the multi-process flag is
 * true and the array is non-empty. The array is cloned under its own lock, so the callbacks run on
 * a snapshot without holding that lock. Any throwable is printed rather than passed to the caller.
 */
package com.ss.android.socialbase.downloader.util;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.ipc.DownloadListener2;
import com.ss.android.socialbase.downloader.ipc.LogDownloadListener;

public class EventDispatcher {

    public static void dispatch(final int event, SparseArray<DownloadListener2> listenerArray, boolean isMultiProcess, DownloadInfo2 downloadInfo, DownloadException exception) {
        try {
            if (!isMultiProcess) return;
            if (listenerArray == null) return;
            if (listenerArray.size() <= 0) return;
            final SparseArray<DownloadListener2> listeners;
            // The clone is only consistent if code that changes the array also locks on the same
            // array object.
            synchronized (listenerArray) {
                listeners = listenerArray.clone();
            }

            for (int i = 0; i < listeners.size(); i++) {
                // The loop indexes 0 to size-1 and looks each listener up by its key, so gaps
                // between key values do not matter.
                DownloadListener2 listener = listeners.get(listeners.keyAt(i));
                if (listener != null) {
                    // Codes with no case, such as 0 or 3, match nothing and reach no listener.
                    switch (event) {
                        case -7:
                            // Only LogDownloadListener instances get onFinished; other listeners
                            // ignore this code.
                            if (listener instanceof LogDownloadListener) {
                                ((LogDownloadListener) listener).onFinished(downloadInfo);
                            }
                            break;
                        case -6:
                            listener.onDeleted(downloadInfo);
                            break;
                        case -5:
                        case -2:
                            listener.onPending(downloadInfo);
                            break;
                        case -4:
                            listener.onRetrying(downloadInfo);
                            break;
                        case -3:
                            listener.onPaused(downloadInfo);
                            break;
                        // Only codes -1, 5 and 7 pass the exception on; for example, event 5 calls
                        // onFailed(downloadInfo, exception).
                        case -1:
                            listener.onWarning(downloadInfo, exception);
                            break;
                        case 1:
                            listener.onStarted(downloadInfo);
                            break;
                        case 2:
                            listener.onSuccessful(downloadInfo);
                            break;
                        case 4:
                            listener.onProgress(downloadInfo);
                            break;
                        case 5:
                            listener.onFailed(downloadInfo, exception);
                            break;
                        case 6:
                            listener.onCanceled(downloadInfo);
                            break;
                        case 7:
                            listener.onInterrupted(downloadInfo, exception);
                            break;
                    }
                }
            }
        } catch (Throwable ex) {
            // A listener that throws ends the loop, so listeners after it in the snapshot miss
            // this event.
            ex.printStackTrace();
        }
    }

}
