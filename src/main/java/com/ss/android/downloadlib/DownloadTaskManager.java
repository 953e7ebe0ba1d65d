/*
 * Tracks download controllers by request key and keeps a pool of released controllers for reuse.
 * bindTask reuses the controller for a key, takes one from the pool or creates a new one; each
 * path binds context, listener and request model and then calls start. releaseTask moves a
 * controller into the pool once removing its listener returns true. At most once every two
 * minutes, pooled controllers that are not started and are over two minutes old get their event
 * committed and are dropped. The dispatch methods post to the main thread, so listeners are always
 * called there.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.download.api.model.ComponentInfo;
import com.ss.android.download.info.DownloadInfoSource;
import com.ss.android.download.info.DownloadRequestSource;
import com.ss.android.download.api.model.ManifestLoader;
import com.ss.android.download.api.model.callback.DownloadTaskCallback;
import com.ss.android.downloadlib.core.DownloadActions;
import com.ss.android.downloadlib.core.DownloadController;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.exception.DownloadException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载事件管理器
 */
public class DownloadTaskManager implements DownloadTaskListener {

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built manager.
     */
    private static volatile DownloadTaskManager instance;

    private DownloadTaskManager() {
        // Bound to the main looper; every dispatch method posts through this handler.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            synchronized (DownloadTaskManager.class) {
                if (instance == null) {
                    instance = new DownloadTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * Always creates a new controller and stores it under the request key, replacing any earlier
     * entry for that key.
     */
    private void createAndStoreTask(Context context, int listenerId, ManifestLoader provider, DownloadRequestSource params) {
        if (params == null) {
            return;
        }
        final DownloadActions actions = new DownloadController();
        actions.bindContext(context).addListener(listenerId, provider).bindModel(params).start();
        tasksByKey.put(params.getKey(), actions);
    }

    /**
     * Synchronized so that two callers cannot take the same pooled controller. It re-checks the
     * pool because it may have emptied since bindTask looked, and falls back to creating a
     * controller.
     */
    private synchronized void reuseOrCreateTask(Context context, int listenerId, ManifestLoader provider, DownloadRequestSource params) {
        if (pendingTasks.size() <= 0) {
            createAndStoreTask(context, listenerId, provider, params);
        } else {
            DownloadActions actions = pendingTasks.remove(0);
            actions.bindContext(context).addListener(listenerId, provider).bindModel(params).start();
            tasksByKey.put(params.getKey(), actions);
        }
    }

    /**
     * 120000 ms is two minutes. Controllers that are not started and whose start time is older
     * than that are committed and collected first, then removed in one removeAll call.
     */
    private void recycleIdleTasks() {
        long currentTime = System.currentTimeMillis();
        List<DownloadActions> idleTasks = new ArrayList<>();
        for (DownloadActions task : pendingTasks) {
            if (!task.isStarted()) {
                if (currentTime - task.getStartTime() > 120000) {
                    task.commitEvent();
                    idleTasks.add(task);
                }
            }
        }
        if (!idleTasks.isEmpty()) {
            pendingTasks.removeAll(idleTasks);
        }
    }

    /**
     * Throttles cleanup to once per 120000 ms. lastCleanupTime starts at 0, so the first call
     * always proceeds; a call 60000 ms after a run returns at once.
     */
    private void cleanupIfDue() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastCleanupTime < 120000) return;
        lastCleanupTime = currentTime;
        if (!pendingTasks.isEmpty()) {
            recycleIdleTasks();
        }
    }

    @Override
    public void bindTask(Context context, int listenerId, ManifestLoader provider, DownloadRequestSource params) {
        // A null request or an empty key is ignored, so every stored controller has a non-empty
        // key.
        if (params == null || TextUtils.isEmpty(params.getKey())) {
            return;
        }
        DownloadActions existingTask = tasksByKey.get(params.getKey());
        if (existingTask != null) {
            // An active controller for the key is rebound and restarted without touching the pool.
            existingTask.bindContext(context).addListener(listenerId, provider).bindModel(params).start();
        } else {
            // This unsynchronized emptiness check is only a shortcut; reuseOrCreateTask checks
            // again under its lock.
            if (pendingTasks.isEmpty()) {
                createAndStoreTask(context, listenerId, provider, params);
            } else {
                reuseOrCreateTask(context, listenerId, provider, params);
            }
        }
    }

    @Override
    public void updateTask(String key, long progress, int status, DownloadInfoSource params, ComponentInfo listener) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        DownloadActions task = tasksByKey.get(key);
        if (task != null) {
            task.bindExtraParams(params).bindAdEventListener(listener).handleAction(progress, status);
        }
    }

    @Override
    public void updateTaskProgress(String eventTag, long progress, int status) {
        updateTask(eventTag, progress, status, null, null);
    }

    @Override
    public void releaseTask(String tag, int listenerId) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        DownloadActions task = tasksByKey.get(tag);
        if (task != null) {
            // The controller moves to the pool and leaves the map only when removeListener returns
            // true. The throttled cleanup runs whenever the key was found.
            if (task.removeListener(listenerId)) {
                pendingTasks.add(task);
                tasksByKey.remove(tag);
            }
            cleanupIfDue();
        }
    }

    @Override
    public void setTaskPaused(String eventTag, boolean paused) {
        if (TextUtils.isEmpty(eventTag)) {
            return;
        }
        DownloadActions task = tasksByKey.get(eventTag);
        if (task != null) {
            // Passes the paused flag straight to cancelDownload on the active controller for the
            // tag.
            task.cancelDownload(paused);
        }
    }

    public DownloadController getFileTask(String eventTag) {
        // Returns null for an empty map, an empty tag, an unknown tag or a controller that is not
        // a DownloadController.
        if (tasksByKey == null || tasksByKey.size() == 0 || TextUtils.isEmpty(eventTag)) return null;
        DownloadActions actionsController = tasksByKey.get(eventTag);
        if (actionsController instanceof DownloadController) {
            return (DownloadController) actionsController;
        } else {
            return null;
        }
    }

    @Override
    public void addListener(DownloadTaskCallback listener) {
        // Null listeners are dropped, but duplicates are kept, so a listener added twice is called
        // twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void dispatchDownloadStart(final DownloadInfo2 task, final String eventTag) {
        // Captured task and tag are delivered later on the main thread, not on the calling thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadTaskCallback listener : listeners) {
                    listener.onDownloadStart(task, eventTag);
                }
            }
        });
    }

    public void dispatchDownloadSuccess(final DownloadInfo2 task, final String eventTag) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadTaskCallback listener : listeners) {
                    listener.onDownloadSuccess(task, eventTag);
                }
            }
        });
    }

    public void dispatchDownloadCreated(final DownloadInfo2 task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadTaskCallback listener : listeners) {
                    listener.onDownloadCreated(task);
                }
            }
        });
    }

    public void dispatchDownloadEvent(final DownloadRequestSource params,
                                      final ComponentInfo listener,
                                      final DownloadInfoSource extra) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadTaskCallback l : listeners) {
                    l.onDownloadEvent(params, listener, extra);
                }
            }
        });
    }

    public void dispatchDownloadError(final DownloadInfo2 task, final DownloadException error,
                                      final String eventTag) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadTaskCallback listener : listeners) {
                    listener.onDownloadError(task, error, eventTag);
                }
            }
        });
    }

    /**
     * Pool of released controllers. It is copy-on-write so that recycleIdleTasks iterates a
     * snapshot while releaseTask may add to it concurrently.
     */
    private final List<DownloadActions> pendingTasks = new CopyOnWriteArrayList<>();
    /**
     * Active controllers keyed by request key; the concurrent map allows unsynchronized lookups
     * from any thread.
     */
    private final Map<String, DownloadActions> tasksByKey = new ConcurrentHashMap<>();

    /**
     * Copy-on-write, so each posted dispatch loop iterates a snapshot even if listeners are added
     * during delivery.
     */
    private final CopyOnWriteArrayList<DownloadTaskCallback> listeners = new CopyOnWriteArrayList<>();

    private final Handler mainHandler;
    /**
     * Wall-clock milliseconds of the last cleanup run; 0 until the first one.
     */
    private long lastCleanupTime;
}
