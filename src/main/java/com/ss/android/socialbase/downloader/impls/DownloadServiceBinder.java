/*
 * Exposes one download engine to other processes as the Stub of downloader.IDownloadService, so
 * each remote call lands here and is passed on. Nearly every method reads the engine field and
 * makes one engine call, often under a different name than the IPC method. When that field is
 * null, the method returns a fixed default (false, 0, 0L or null) or does nothing. Calls that
 * carry IPC callback or listener objects convert them through DownloadAdapters first, and
 * int-coded listener kinds go through DownloadUtils.toSegmentKind. getRetryCount and
 * setSegmentEnabled skip the engine and use the DownloadDispatcher singleton instead.
 */
package com.ss.android.socialbase.downloader.impls;

import android.app.Notification;

import com.ss.android.socialbase.downloader.downloader.DownloadDispatcher;
import com.ss.android.socialbase.downloader.downloader.DownloadEngine;
import com.ss.android.socialbase.downloader.entity.DownloadInfo;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.ipc.IDownloadService;
import com.ss.android.socialbase.downloader.ipc.IDownloadTaskHandler;
import com.ss.android.socialbase.downloader.ipc.IDownloadTaskService;
import com.ss.android.socialbase.downloader.ipc.IRemoteNotifier;
import com.ss.android.socialbase.downloader.ipc.UriResolver;
import com.ss.android.socialbase.downloader.util.DownloadAdapters;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

import java.util.List;

/**
 * Binder handed to clients of the download service process. Each IPC method forwards to one
 * DownloadEngine and converts IPC-side types (entity.IDownloadService, IDownloadTaskService, ipc.IDownloadService,
 * IRemoteNotifier) to engine types and back.
 */
public class DownloadServiceBinder extends com.ss.android.socialbase.downloader.downloader.IDownloadService.Stub {
    /**
     * Source values for decode. It is declared before TAG because static initializers run in
     * textual order, and TAG's initializer reads this array.
     */
    private static short[] ENCODED = {8273};
    /**
     * Built once at class load from the one-element slice [0, 1) of ENCODED, so TAG is a
     * one-character string.
     */
    private static String TAG = decode(0, 1, 8252);
    /**
     * Created per binder with the argument true. Being final, it gives every method of one binder
     * the same engine for that binder's whole lifetime.
     */
    private final DownloadEngine engine = new DownloadManagerImpl(true);

    /**
     * Reports the engine's isServiceRunning result, or false with no engine.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public boolean isIdle() {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return false;
        }
        return downloadEngine.isServiceRunning();
    }

    /**
     * Returns the engine's record for task id i as the engine gives it, or null with no engine.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public DownloadInfo2 getTask(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return null;
        }
        return downloadEngine.getDownloadInfo(i);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public List<DownloadInfo2> getTasksByTag(String str) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return null;
        }
        return downloadEngine.getStoredTasks(str);
    }

    /**
     * Reads the engine's task segments for i and wraps them with wrapUriProvider to get the IPC
     * UriResolver type.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public UriResolver getSettings(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return null;
        }
        return DownloadAdapters.wrapUriProvider(downloadEngine.getTaskSegments(i));
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void registerListener(com.ss.android.socialbase.downloader.entity.IDownloadService taskHandle) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        // The IPC-side task store is converted to the engine's task store form. The engine never
        // sees the handle itself.
        downloadEngine.updateTaskInfo(DownloadAdapters.toDownloadInfo(taskHandle));
    }

    /**
     * With no engine the answer is 0, so a caller cannot tell that case from an engine status of
     * 0.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public int getStatus(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return 0;
        }
        return downloadEngine.getTaskStatus(i);
    }

    /**
     * Delegates to getStoredTasksByType, while getTasksByTag above uses getStoredTasks.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public List<DownloadInfo2> getTasksByGroup(String str) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return null;
        }
        return downloadEngine.getStoredTasksByType(str);
    }

    /**
     * The answer comes from the engine's hasPendingTasks.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public boolean hasActiveTasks() {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return false;
        }
        return downloadEngine.hasPendingTasks();
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public IDownloadService getCallback(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return null;
        }
        // The engine callback is wrapped into the IPC ipc.IDownloadService type. registerCallback
        // does the reverse with wrapResultHandler.
        return DownloadAdapters.wrapResultCallback(downloadEngine.getTaskInfo(i));
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public IDownloadTaskHandler getConnectionInfo(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return null;
        }
        // The engine's connection info is wrapped into the IPC IDownloadTaskHandler type before it
        // is returned.
        return DownloadAdapters.toTaskHandle(downloadEngine.getDownloadSpec(i));
    }

    /**
     * Answers with the engine's isForegroundRunning value.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public boolean isPaused() {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return false;
        }
        return downloadEngine.isForegroundRunning();
    }

    /**
     * Forwards to removeTaskChunks for task i; this method makes no other call for the retry.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void retry(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.removeTaskChunks(i);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void resume(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.resumeTask(i);
    }

    /**
     * The answer comes from the engine's hasTask for id i.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public boolean isPending(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return false;
        }
        return downloadEngine.hasTask(i);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void removeTasks(List<String> list) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.removeTasks(list);
    }

    /**
     * The ids i and i2 and flag z go to the engine unchanged. The engine receives a wrapper made
     * by wrapDownloadListener rather than the IPC listener object.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void addTaskListener(int i, int i2, IDownloadTaskService downloadListener, int i3, boolean z) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        // The listener type travels as an int over IPC and is turned back into the engine's
        // enum-like type here. removeTaskListener uses the same conversion.
        downloadEngine.addTaskListener(i, i2, DownloadAdapters.wrapDownloadListener(downloadListener), DownloadUtils.toSegmentKind(i3), z);
    }

    /**
     * The answer comes from the engine's isTaskPaused.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public boolean isBlocked(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return false;
        }
        return downloadEngine.isTaskPaused(i);
    }

    /**
     * Returns 0 with no engine, otherwise the engine's id for the (str, str2) pair.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public int findTaskId(String str, String str2) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return 0;
        }
        return downloadEngine.findTaskId(str, str2);
    }

    /**
     * Delegates to getTasksByPath with the same string.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public List<DownloadInfo2> getTasksByDomain(String str) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return null;
        }
        return downloadEngine.getTasksByPath(str);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void pause(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.pauseTask(i);
    }

    /**
     * Hands one segment to the engine's addChunk.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void addSegment(DownloadInfo downloadSegment) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.addChunk(downloadSegment);
    }

    /**
     * Passes id and flag straight to setTaskEnabled.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void setDownloadEnabled(int i, boolean z) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.setTaskEnabled(i, z);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void stop(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.stopTask(i);
    }

    /**
     * The answer comes from the engine's isTaskRunning.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public boolean isDownloading(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return false;
        }
        return downloadEngine.isTaskRunning(i);
    }

    /**
     * The boolean comes from the engine's checkTask for the given record.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public boolean addTask(DownloadInfo2 downloadInfo) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return false;
        }
        return downloadEngine.checkTask(downloadInfo);
    }

    /**
     * Forwards id and flag to the engine's cancelTask.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void setNotifyEnabled(int i, boolean z) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.cancelTask(i, z);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public List<DownloadInfo> getSegments(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return null;
        }
        return downloadEngine.getTaskChunks(i);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public DownloadInfo2 findTask(String str, String str2) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return null;
        }
        return downloadEngine.getTaskByNameAndPath(str, str2);
    }

    /**
     * Uses the same listener and kind conversions as addTaskListener, with the same argument
     * order.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void removeTaskListener(int i, int i2, IDownloadTaskService downloadListener, int i3, boolean z) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.removeTaskListener(i, i2, DownloadAdapters.wrapDownloadListener(downloadListener), DownloadUtils.toSegmentKind(i3), z);
    }

    /**
     * Inverse of getCallback: the IPC callback is wrapped by wrapResultHandler and passed to
     * setTaskInfo for task i.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void registerCallback(int i, IDownloadService downloadCallback) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.setTaskInfo(i, DownloadAdapters.wrapResultHandler(downloadCallback));
    }

    /**
     * Delegates to the engine's pauseAll.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void stopAll() {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.pauseAll();
    }

    /**
     * Passes the task id, a second int and a long count straight to updateTaskBytes.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void updateBytes(int i, int i2, long j) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.updateTaskBytes(i, i2, j);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public List<DownloadInfo2> getTasksByUrl(String str) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return null;
        }
        return downloadEngine.getTasksByUrl(str);
    }

    /**
     * The first argument to the engine is always true; only z comes from the caller.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void setForeground(boolean z) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.setForeground(true, z);
    }

    /**
     * Goes to addChunks, while saveSegments below goes to setChunks with the same arguments.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void updateSegments(int i, List<DownloadInfo> list) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.addChunks(i, list);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void clearAllTasks() {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.clearAll();
    }

    /**
     * Delegates to the engine's deleteTask.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void cancel(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.deleteTask(i);
    }

    /**
     * Returns verifyTaskFile's result for the record; this method makes no removal call itself.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public boolean removeTask(DownloadInfo2 downloadInfo) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return false;
        }
        return downloadEngine.verifyTaskFile(downloadInfo);
    }

    /**
     * Four ints go unchanged to updateTaskRange.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void updateProgress(int i, int i2, int i3, int i4) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.updateTaskRange(i, i2, i3, i4);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void showNotification(int i, Notification notification) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.showNotification(i, notification);
    }

    /**
     * Returns the engine's getTaskTotalSize, or 0L with no engine.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public long getDownloadedBytes(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return 0L;
        }
        return downloadEngine.getTaskTotalSize(i);
    }

    /**
     * The remote notifier is wrapped by wrapIntPairCallback before the engine registers it.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void registerMonitor(IRemoteNotifier iRemoteNotifier) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.registerListener(DownloadAdapters.wrapIntPairCallback(iRemoteNotifier));
    }

    /**
     * Arguments go unchanged to updateSubChunkBytes.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void updateTaskStatus(int i, int i2, int i3, long j) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.updateSubChunkBytes(i, i2, i3, j);
    }

    /**
     * The answer comes from the engine's isChunkLoaded.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public boolean isDeleted(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return false;
        }
        return downloadEngine.isChunkLoaded(i);
    }

    /**
     * Reads the dispatcher singleton's queue state for i. It does not use the engine, so it has no
     * null guard.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public int getRetryCount(int i) {
        return DownloadDispatcher.getInstance().getQueueState(i);
    }

    /**
     * Goes to setChunks, unlike updateSegments, which uses addChunks.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void saveSegments(int i, List<DownloadInfo> list) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.setChunks(i, list);
    }

    /**
     * Forwards both ints to the engine's dispatchProgress.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void setPriority(int i, int i2) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.dispatchProgress(i, i2);
    }

    /**
     * Delegates to getTasksByName with the same string.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public List<DownloadInfo2> getTasksByDir(String str) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return null;
        }
        return downloadEngine.getTasksByName(str);
    }

    /**
     * Delegates to removeNotification. DownloadServiceConnection sends its stored log level
     * through this method.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void remove(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.removeNotification(i);
    }

    /**
     * The answer comes from the engine's isTaskCompleted.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public boolean isCompleted(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return false;
        }
        return downloadEngine.isTaskCompleted(i);
    }

    /**
     * Sets network permission for task i on the dispatcher singleton, without the engine.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void setSegmentEnabled(int i, boolean z) {
        DownloadDispatcher.getInstance().setNetworkAllowed(i, z);
    }

    // XOR-decodes the slice [i, i2) of ENCODED with key i3
    private static String decode(int i, int i2, int i3) {
        // The result has i2 - i characters. If i2 < i the array allocation throws
        // NegativeArraySizeException, and if i2 passes the end of ENCODED the loop throws
        // ArrayIndexOutOfBoundsException.
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            // Each short is widened to int, XORed with the key and cast to char, keeping the low
            // 16 bits. For example, element 5 with key 3 gives char 6, and element -1 with key 0
            // gives char 0xFFFF.
            cArr[i4] = (char) (ENCODED[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
