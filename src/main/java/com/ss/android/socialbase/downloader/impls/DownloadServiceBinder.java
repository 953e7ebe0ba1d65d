package com.ss.android.socialbase.downloader.impls;

import android.app.Notification;

import com.ss.android.socialbase.downloader.downloader.DownloadDispatcher;
import com.ss.android.socialbase.downloader.downloader.DownloadEngine;
import com.ss.android.socialbase.downloader.downloader.IDownloadService;
import com.ss.android.socialbase.downloader.entity.DownloadInfo;
import com.ss.android.socialbase.downloader.entity.DownloadSegment;
import com.ss.android.socialbase.downloader.entity.TaskHandle;
import com.ss.android.socialbase.downloader.ipc.IDownloadCallback;
import com.ss.android.socialbase.downloader.ipc.IDownloadListener;
import com.ss.android.socialbase.downloader.ipc.IDownloadTaskService;
import com.ss.android.socialbase.downloader.ipc.IRemoteNotifier;
import com.ss.android.socialbase.downloader.ipc.UriResolver;
import com.ss.android.socialbase.downloader.util.DownloadAdapters;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

import java.util.List;

/**
 * Binder handed to clients of the download service process. Each IPC method forwards to one
 * DownloadEngine and converts IPC-side types (TaskHandle, IDownloadListener, IDownloadCallback,
 * IRemoteNotifier) to engine types and back.
 */
public class DownloadServiceBinder extends IDownloadService.Stub {
    private static short[] ENCODED = {8273};
    /**
     * Runs in the static initializer and reads ENCODED, so ENCODED must stay declared above TAG.
     * Otherwise decode would see a null array and class loading would fail.
     */
    private static String TAG = decode(0, 1, 8252);
    /**
     * Each binder builds its own engine. onBind in DownloadServiceConnection creates a new binder
     * for every bind, so every bind gets a separate DownloadManagerImpl.
     */
    private final DownloadEngine engine = new DownloadManagerImpl(true);

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public boolean isIdle() {
        // Every method copies the field into a local and returns a neutral default when it is
        // null: false, 0, 0L or null, or it simply returns for void calls. Callers over IPC must
        // accept these defaults as "no answer".
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return false;
        }
        return downloadEngine.isIdle();
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public DownloadInfo getTask(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return null;
        }
        return downloadEngine.getTask(i);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public List<DownloadInfo> getTasksByTag(String str) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return null;
        }
        return downloadEngine.getTasksByTag(str);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public UriResolver getSettings(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return null;
        }
        // The engine's settings object is not an IPC type, so it is wrapped as a UriResolver
        // before it crosses the binder.
        return DownloadAdapters.wrapUriResolver(downloadEngine.getSettings(i));
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void addTask(TaskHandle taskHandle) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        // The IPC-side TaskHandle is converted to the engine's task store form. The engine never
        // sees the handle itself.
        downloadEngine.addTask(DownloadAdapters.toTaskStore(taskHandle));
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public int getStatus(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            // 0 is returned when there is no engine, so callers cannot tell this apart from a real
            // status of 0.
            return 0;
        }
        return downloadEngine.getStatus(i);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public List<DownloadInfo> getTasksByGroup(String str) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return null;
        }
        return downloadEngine.getTasksByGroup(str);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public boolean hasActiveTasks() {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return false;
        }
        return downloadEngine.hasActiveTasks();
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public IDownloadCallback getCallback(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return null;
        }
        // The engine callback is wrapped into the IPC IDownloadCallback type. registerCallback
        // does the reverse with unwrapCallback.
        return DownloadAdapters.wrapCallback(downloadEngine.getCallback(i));
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public IDownloadTaskService getConnectionInfo(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return null;
        }
        // The engine's connection info is wrapped into the IPC IDownloadTaskService type before it
        // is returned.
        return DownloadAdapters.wrapTaskService(downloadEngine.getConnectionInfo(i));
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public boolean isPaused() {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return false;
        }
        return downloadEngine.isPaused();
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void retry(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.retry(i);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void resume(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.resume(i);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public boolean isPending(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return false;
        }
        return downloadEngine.isPending(i);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void removeTasks(List<String> list) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.removeTasks(list);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void startDownload(int i, int i2, IDownloadListener downloadListener, int i3, boolean z) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        // The listener type travels as an int over IPC and is turned back into the engine's
        // enum-like type here. restartDownload uses the same conversion.
        downloadEngine.startDownload(i, i2, DownloadAdapters.wrapDownloadListener(downloadListener), DownloadUtils.toListenerType(i3), z);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public boolean isBlocked(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return false;
        }
        return downloadEngine.isBlocked(i);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public int findTaskId(String str, String str2) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            // Returns 0 when there is no engine, the same value a caller might get for a real id.
            return 0;
        }
        return downloadEngine.findTaskId(str, str2);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public List<DownloadInfo> getTasksByDomain(String str) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return null;
        }
        return downloadEngine.getTasksByDomain(str);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void pause(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.pause(i);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void addSegment(DownloadSegment downloadSegment) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.addSegment(downloadSegment);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void setDownloadEnabled(int i, boolean z) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.setDownloadEnabled(i, z);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void stop(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.stop(i);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public boolean isDownloading(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return false;
        }
        return downloadEngine.isDownloading(i);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public boolean addDownloadInfo(DownloadInfo downloadInfo) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return false;
        }
        return downloadEngine.addDownloadInfo(downloadInfo);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void setNotifyEnabled(int i, boolean z) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.setNotifyEnabled(i, z);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public List<DownloadSegment> getSegments(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return null;
        }
        return downloadEngine.getSegments(i);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public DownloadInfo findTask(String str, String str2) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return null;
        }
        return downloadEngine.findTask(str, str2);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void restartDownload(int i, int i2, IDownloadListener downloadListener, int i3, boolean z) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.restartDownload(i, i2, DownloadAdapters.wrapDownloadListener(downloadListener), DownloadUtils.toListenerType(i3), z);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void registerCallback(int i, IDownloadCallback downloadCallback) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        // Callback objects that come in from the remote side are unwrapped before the engine
        // stores them.
        downloadEngine.registerCallback(i, DownloadAdapters.unwrapCallback(downloadCallback));
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void stopAll() {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.stopAll();
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void updateBytes(int i, int i2, long j) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.updateBytes(i, i2, j);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public List<DownloadInfo> getTasksByFolder(String str) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return null;
        }
        return downloadEngine.getTasksByFolder(str);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void setForeground(boolean z) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        // The first argument is always true on this path. Only the caller's flag varies.
        downloadEngine.setForeground(true, z);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void updateSegments(int i, List<DownloadSegment> list) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.updateSegments(i, list);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void clearAllTasks() {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.clearAllTasks();
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void cancel(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.cancel(i);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public boolean updateDownloadInfo(DownloadInfo downloadInfo) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return false;
        }
        return downloadEngine.updateDownloadInfo(downloadInfo);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void updateProgress(int i, int i2, int i3, int i4) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.updateProgress(i, i2, i3, i4);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void showNotification(int i, Notification notification) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.showNotification(i, notification);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public long getDownloadedBytes(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            // 0L when there is no engine, so the result reads as "nothing downloaded".
            return 0L;
        }
        return downloadEngine.getDownloadedBytes(i);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void registerMonitor(IRemoteNotifier iRemoteNotifier) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        // The remote notifier is unwrapped into the engine's monitor type before registration.
        downloadEngine.registerMonitor(DownloadAdapters.unwrapNotifier(iRemoteNotifier));
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void updateTaskStatus(int i, int i2, int i3, long j) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.updateTaskStatus(i, i2, i3, j);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public boolean isDeleted(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return false;
        }
        return downloadEngine.isDeleted(i);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public int getRetryCount(int i) {
        // Skips the engine and asks the process-wide DownloadDispatcher directly, so there is no
        // null guard here.
        return DownloadDispatcher.getInstance().getRetryCount(i);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void saveSegments(int i, List<DownloadSegment> list) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.saveSegments(i, list);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void setPriority(int i, int i2) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.setPriority(i, i2);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public List<DownloadInfo> getTasksByDir(String str) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return null;
        }
        return downloadEngine.getTasksByDir(str);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void remove(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return;
        }
        downloadEngine.remove(i);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public boolean isCompleted(int i) {
        DownloadEngine downloadEngine = this.engine;
        if (downloadEngine == null) {
            return false;
        }
        return downloadEngine.isCompleted(i);
    }

    @Override // com.ss.android.socialbase.downloader.downloader.IDownloadService
    public void setSegmentEnabled(int i, boolean z) {
        // Like getRetryCount, this goes straight to the DownloadDispatcher singleton rather than
        // through the engine.
        DownloadDispatcher.getInstance().setSegmentEnabled(i, z);
    }

    // XOR-decodes the slice [i, i2) of ENCODED with key i3
    private static String decode(int i, int i2, int i3) {
        // Builds a string of length i2 - i, where each char is ENCODED[i + k] XOR i3. If i2 < i it
        // throws NegativeArraySizeException, and a range past the array throws
        // ArrayIndexOutOfBoundsException. For example, decode(0, 1, key) yields a single char.
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (ENCODED[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
