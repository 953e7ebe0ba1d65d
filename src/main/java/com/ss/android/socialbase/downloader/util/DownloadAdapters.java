package com.ss.android.socialbase.downloader.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.entity.IDownloadService;
import com.ss.android.socialbase.downloader.entity.TaskStore;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.ipc.ActionNotifier;
import com.ss.android.socialbase.downloader.ipc.AlarmScheduler;
import com.ss.android.socialbase.downloader.ipc.ByteCountService;
import com.ss.android.socialbase.downloader.ipc.CallbackFilter;
import com.ss.android.socialbase.downloader.ipc.ConfigHolder;
import com.ss.android.socialbase.downloader.ipc.DownloadListener2;
import com.ss.android.socialbase.downloader.ipc.ExecutorConfig;
import com.ss.android.socialbase.downloader.ipc.ExtraOptions;
import com.ss.android.socialbase.downloader.ipc.FlagQuery;
import com.ss.android.socialbase.downloader.ipc.FlagSupplier;
import com.ss.android.socialbase.downloader.ipc.IDownloadTaskHandler;
import com.ss.android.socialbase.downloader.ipc.IDownloadTaskService;
import com.ss.android.socialbase.downloader.ipc.IRemoteCallback;
import com.ss.android.socialbase.downloader.ipc.IRemoteNotifier;
import com.ss.android.socialbase.downloader.ipc.IRemoteQuery;
import com.ss.android.socialbase.downloader.ipc.IRemoteQueue;
import com.ss.android.socialbase.downloader.ipc.IntPairListener;
import com.ss.android.socialbase.downloader.ipc.IoStrategy;
import com.ss.android.socialbase.downloader.ipc.JsonExecutorConfig;
import com.ss.android.socialbase.downloader.ipc.NetConfig;
import com.ss.android.socialbase.downloader.ipc.Notifier;
import com.ss.android.socialbase.downloader.ipc.RangeCallback;
import com.ss.android.socialbase.downloader.ipc.StringListListener;
import com.ss.android.socialbase.downloader.ipc.TaskChecker;
import com.ss.android.socialbase.downloader.ipc.TaskRecordSink;
import com.ss.android.socialbase.downloader.ipc.UriResolver;
import com.ss.android.socialbase.downloader.downloader.DownloadCallback;
import com.ss.android.socialbase.downloader.downloader.LongPairFunction;
import com.ss.android.socialbase.downloader.status.SegmentKind;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAdapters {
    /**
     * Bound to the main looper when the class loads and shared by every stub that wrapTaskListener
     * builds with postToMainThread true; Runnables posted through it run in FIFO order on the main
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Rebuilds a local TaskStore from a remote IDownloadService by fetching each component and
     * wrapping it in a local forwarding adapter. Any RemoteException, whether from the first read
     * or from the last segment list, is printed and the partly built store is dropped, so the
     * caller gets either a complete store or null.
     */
    public static TaskStore toDownloadInfo(IDownloadService iDownloadService) {
        if (iDownloadService == null) {
            return null;
        }
        try {
            // The store starts from the remote DownloadInfo2 snapshot, and every other component
            // is attached to it afterwards.
            TaskStore downloadStore = new TaskStore(iDownloadService.getDownloadInfo());
            // Each setter returns the store so the calls can chain. A remote getter may return
            // null, and every wrapper here maps null to null, so components the remote side lacks
            // are set as null instead of throwing.
            downloadStore.setDownloadCallback(wrapIntByLong(iDownloadService.getListener()))
                    .setNetConfig(wrapResultHandler(iDownloadService.getQueue()))
                    .setInterceptor(wrapFlagSupplier(iDownloadService.getCache()))
                    .setIoStrategy(toSegmentNotifier(iDownloadService.getScheduler()))
                    .setExecutorConfig(wrapJsonHolder(iDownloadService.getPolicy()))
                    .setNotifier(toCallbackFilter(iDownloadService.getMonitor()))
                    .setAlarmScheduler(toRangeFilter(iDownloadService.getRegistry()))
                    .setExtraOptionsValue(wrapUriResolver(iDownloadService.getRepository()))
                    .setTaskChecker(toTaskFilter(iDownloadService.getSettings()))
                    .setLongPairFunction(wrapLongProvider(iDownloadService.getRecorder()));
            // The single listener for each kind is keyed by the hashCode of the returned remote
            // object. The per-kind lists filled below are keyed by the value from getTaskCount
            // instead.
            IDownloadTaskService primaryTask = iDownloadService.getTask(SegmentKind.PRIMARY.ordinal());
            if (primaryTask != null) {
                downloadStore.putPrimaryTask(primaryTask.hashCode(), wrapDownloadListener(primaryTask));
            }
            IDownloadTaskService secondaryTask = iDownloadService.getTask(SegmentKind.SECONDARY.ordinal());
            if (secondaryTask != null) {
                downloadStore.putSecondaryTask(secondaryTask.hashCode(), wrapDownloadListener(secondaryTask));
            }
            IDownloadTaskService tertiaryTask = iDownloadService.getTask(SegmentKind.TERTIARY.ordinal());
            if (tertiaryTask != null) {
                downloadStore.putTertiaryTask(tertiaryTask.hashCode(), wrapDownloadListener(tertiaryTask));
            }
            // Runs after the three single tasks are stored. Each call replaces the whole list for
            // its kind, even when the remote count is zero.
            putSegmentArray(downloadStore, iDownloadService, SegmentKind.PRIMARY);
            putSegmentArray(downloadStore, iDownloadService, SegmentKind.SECONDARY);
            putSegmentArray(downloadStore, iDownloadService, SegmentKind.TERTIARY);
            return downloadStore;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies one kind's listener list from the remote side. The loop bound calls getStatus again
     * on each pass, so every iteration makes two remote calls. Example: if getStatus returns 3,
     * indices 0, 1 and 2 are fetched and null entries are skipped. The key comes from
     * getTaskCount, which for stubs built by wrapTaskListener is the wrapped listener's hashCode.
     * Two entries with the same key leave only the later one in the SparseArray.
     */
    private static void putSegmentArray(TaskStore downloadStore, IDownloadService iDownloadService, SegmentKind segmentKind) throws RemoteException {
        SparseArray<DownloadListener2> sparseArray = new SparseArray<>();
        for (int i = 0; i < iDownloadService.getStatus(segmentKind.ordinal()); i += 1) {
            IDownloadTaskService iDownloadTaskService = iDownloadService.getSegment(segmentKind.ordinal(), i);
            if (iDownloadTaskService != null) {
                sparseArray.put(iDownloadTaskService.getTaskCount(), wrapDownloadListener(iDownloadTaskService));
            }
        }
        // Gets an empty array when the remote count is 0, which clears that kind in the store.
        downloadStore.replaceTasks(sparseArray, segmentKind);
    }

    /**
     * Local ActionNotifier that forwards notifyAction to a remote Notifier. A RemoteException is
     * printed and dropped, so the local caller never sees a dead remote. toNotifier is its
     * inverse.
     */
    public static ActionNotifier wrapRunnable(Notifier notifier) {
        if (notifier == null) {
            return null;
        }
        return new ActionNotifier() {
            @Override
            public void notifyAction() {
                try {
                    notifier.notifyEvent();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    // When postToMainThread is set, every callback is delivered on the main looper.
    public static IDownloadTaskService wrapTaskListener(DownloadListener2 downloadListener2, boolean postToMainThread) {
        // Exposes a local DownloadListener2 as a remote IDownloadTaskService stub. Each of the
        // eleven remote methods calls one fixed listener callback, and this pairing is exactly the
        // inverse of wrapDownloadListener. A listener wrapped by both methods therefore gets the
        // same callback it was sent. With posting, the Binder call returns before the listener
        // runs. Without posting, the listener runs on the calling Binder thread, and anything it
        // throws goes back to that call.
        if (downloadListener2 == null) {
            return null;
        }
        return new IDownloadTaskService.Stub() {
            @Override
            public void startTask(DownloadInfo2 downloadInfo2) {
                if (postToMainThread) {
                    // The Runnable captures the arguments as they were received. Delivery happens
                    // later on the main thread, and the remote caller does not wait for it.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadListener2.onStarted(downloadInfo2);
                        }
                    });
                } else {
                    downloadListener2.onStarted(downloadInfo2);
                }
            }

            // The remote pauseTaskWithListener call is delivered as onInterrupted, which is the
            // method wrapDownloadListener.onInterrupted sends.
            @Override
            public void pauseTaskWithListener(final DownloadInfo2 info, final DownloadException downloadException) {
                if (postToMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadListener2.onInterrupted(info, downloadException);
                        }
                    });
                } else {
                    downloadListener2.onInterrupted(info, downloadException);
                }
            }

            // The remote addTaskWithListener call is delivered as onWarning, which matches
            // wrapDownloadListener.onWarning.
            @Override
            public void addTaskWithListener(final DownloadInfo2 downloadInfo2, final DownloadException downloadException) {
                if (postToMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadListener2.onWarning(downloadInfo2, downloadException);
                        }
                    });
                } else {
                    downloadListener2.onWarning(downloadInfo2, downloadException);
                }
            }

            // The remote stopTask call is delivered as onPaused.
            @Override
            public void stopTask(DownloadInfo2 downloadInfo2) {
                if (postToMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadListener2.onPaused(downloadInfo2);
                        }
                    });
                } else {
                    downloadListener2.onPaused(downloadInfo2);
                }
            }

            // The remote resumeTaskWithListener call is delivered as onFailed, and the exception
            // travels with it.
            @Override
            public void resumeTaskWithListener(final DownloadInfo2 info, final DownloadException downloadException) {
                if (postToMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadListener2.onFailed(info, downloadException);
                        }
                    });
                } else {
                    downloadListener2.onFailed(info, downloadException);
                }
            }

            // The remote addTask call is delivered as onSuccessful.
            @Override
            public void addTask(final DownloadInfo2 info) {
                if (postToMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadListener2.onSuccessful(info);
                        }
                    });
                } else {
                    downloadListener2.onSuccessful(info);
                }
            }

            // The remote retryTask call is delivered as onCanceled. The inverse adapter sends
            // onCanceled as retryTask.
            @Override
            public void retryTask(final DownloadInfo2 info) {
                if (postToMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadListener2.onCanceled(info);
                        }
                    });
                } else {
                    downloadListener2.onCanceled(info);
                }
            }

            // The remote cancelTask call is delivered as onRetrying, matching
            // wrapDownloadListener.onRetrying.
            @Override
            public void cancelTask(final DownloadInfo2 info) {
                if (postToMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadListener2.onRetrying(info);
                        }
                    });
                } else {
                    downloadListener2.onRetrying(info);
                }
            }

            // The remote pauseTask call is delivered as onPending.
            @Override
            public void pauseTask(final DownloadInfo2 info) {
                if (postToMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadListener2.onPending(info);
                        }
                    });
                } else {
                    downloadListener2.onPending(info);
                }
            }

            // The remote resumeTask call is delivered as onProgress. Progress events arrive
            // through this method.
            @Override
            public void resumeTask(final DownloadInfo2 info) {
                if (postToMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadListener2.onProgress(info);
                        }
                    });
                } else {
                    downloadListener2.onProgress(info);
                }
            }

            // The remote removeTask call is delivered as onDeleted.
            @Override
            public void removeTask(final DownloadInfo2 info) {
                if (postToMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadListener2.onDeleted(info);
                        }
                    });
                } else {
                    downloadListener2.onDeleted(info);
                }
            }

            // Returns the wrapped listener's hashCode rather than a count. putSegmentArray uses
            // this value as its SparseArray key, so on the other side the key identifies this
            // listener.
            @Override
            public int getTaskCount() {
                return downloadListener2.hashCode();
            }
        };
    }

    /**
     * Exposes a local TaskChecker as a remote IDownloadTaskHandler stub. The remote addTask goes
     * to interceptDelete and removeTask goes to interceptInstall, which is the inverse of
     * toTaskFilter. No RemoteException is caught here because the calls stay local.
     */
    public static IDownloadTaskHandler toTaskHandle(TaskChecker downloadTaskService) {
        if (downloadTaskService == null) {
            return null;
        }
        return new IDownloadTaskHandler.Stub() {
            @Override
            public boolean addTask(DownloadInfo2 downloadInfo2) {
                return downloadTaskService.interceptDelete(downloadInfo2);
            }

            @Override
            public boolean removeTask(DownloadInfo2 downloadInfo2) {
                return downloadTaskService.interceptInstall(downloadInfo2);
            }
        };
    }

    /**
     * Exposes a local ExtraOptions as a remote UriResolver stub. Both strings pass unchanged to
     * getUri, and the result is returned as is. wrapUriResolver is the inverse.
     */
    public static UriResolver wrapUriProvider(ExtraOptions extraOptions) {
        if (extraOptions == null) {
            return null;
        }
        return new UriResolver.Stub() {
            @Override
            public Uri resolveUri(String first, String second) {
                return extraOptions.getUri(first, second);
            }
        };
    }

    /**
     * Exposes a local AlarmScheduler as a remote RangeCallback stub. The remote Notifier that
     * arrives with each call is first wrapped through wrapRunnable, so the scheduler only ever
     * sees a local ActionNotifier. A null notifier reaches execute as null.
     */
    public static RangeCallback wrapRangeCallback(final AlarmScheduler alarmScheduler) {
        if (alarmScheduler == null) {
            return null;
        }
        return new RangeCallback.Stub() {
            @Override
            public boolean onRange(long first, long second, Notifier notifier) {
                return alarmScheduler.execute(first, second, wrapRunnable(notifier));
            }
        };
    }

    /**
     * Local IntPairListener that forwards both ints to a remote IRemoteNotifier. Failures are
     * printed and dropped. toRemoteNotifier is the inverse.
     */
    public static IntPairListener wrapIntPairCallback(IRemoteNotifier iRemoteNotifier) {
        if (iRemoteNotifier == null) {
            return null;
        }
        return new IntPairListener() {
            @Override
            public void onChanged(int first, int second) {
                try {
                    iRemoteNotifier.notifyValues(first, second);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public static DownloadListener2 wrapDownloadListener(final IDownloadTaskService iDownloadTaskService) {
        if (iDownloadTaskService == null) {
            return null;
        }
        return new DownloadListener2() {
            @Override
            public void onWarning(final DownloadInfo2 downloadInfo2, final DownloadException downloadException) {
                try {
                    iDownloadTaskService.addTaskWithListener(downloadInfo2, downloadException);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPending(DownloadInfo2 downloadInfo2) {
                try {
                    iDownloadTaskService.pauseTask(downloadInfo2);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(DownloadInfo2 downloadInfo2) {
                try {
                    iDownloadTaskService.resumeTask(downloadInfo2);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCanceled(DownloadInfo2 downloadInfo2) {
                try {
                    iDownloadTaskService.retryTask(downloadInfo2);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStarted(DownloadInfo2 downloadInfo2) {
                try {
                    iDownloadTaskService.startTask(downloadInfo2);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPaused(DownloadInfo2 downloadInfo2) {
                try {
                    iDownloadTaskService.stopTask(downloadInfo2);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRetrying(DownloadInfo2 downloadInfo2) {
                try {
                    iDownloadTaskService.cancelTask(downloadInfo2);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInterrupted(final DownloadInfo2 downloadInfo2, final DownloadException downloadException) {
                try {
                    iDownloadTaskService.pauseTaskWithListener(downloadInfo2, downloadException);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccessful(DownloadInfo2 downloadInfo2) {
                try {
                    iDownloadTaskService.addTask(downloadInfo2);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(DownloadInfo2 downloadInfo2, DownloadException downloadException) {
                try {
                    iDownloadTaskService.resumeTaskWithListener(downloadInfo2, downloadException);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDeleted(DownloadInfo2 downloadInfo2) {
                try {
                    iDownloadTaskService.removeTask(downloadInfo2);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public static IDownloadService toTaskService(final TaskStore downloadStore) {
        if (downloadStore == null) {
            return null;
        }
        return new IDownloadService.Stub() {
            @Override
            public TaskRecordSink getScheduler() {
                return toTaskRecordSink(downloadStore.getIoStrategy());
            }

            @Override
            public IRemoteQuery getRecorder() {
                return toLongProvider(downloadStore.getLongPairFunction());
            }

            @Override
            public UriResolver getRepository() {
                return wrapUriProvider(downloadStore.getExtraOptions());
            }

            @Override
            public FlagQuery getCache() {
                return toFlagQuery(downloadStore.getInterceptor());
            }

            @Override
            public ByteCountService getListener() {
                return toIntByLong(downloadStore.getDownloadCallback());
            }

            // The kind ordinal is turned back into a SegmentKind by DownloadUtils.toSegmentKind.
            // Main-thread posting is on for every kind except SECONDARY. Example:
            // PRIMARY.ordinal() gives true, so callbacks are posted, while SECONDARY.ordinal()
            // gives false, so callbacks run on the Binder thread.
            @Override
            public IDownloadTaskService getSegment(int kindOrdinal, int index) {
                return wrapTaskListener(downloadStore.getTaskAt(DownloadUtils.toSegmentKind(kindOrdinal), index), kindOrdinal != SegmentKind.SECONDARY.ordinal());
            }

            @Override
            public ConfigHolder getPolicy() {
                return toConfigHolder(downloadStore.getExecutorConfig());
            }

            @Override
            public RangeCallback getRegistry() {
                return wrapRangeCallback(downloadStore.getAlarmScheduler());
            }

            // Uses the same rule as getSegment: only the SECONDARY kind gets a listener stub that
            // skips main-thread posting.
            @Override
            public IDownloadTaskService getTask(int kindOrdinal) {
                return wrapTaskListener(downloadStore.getTask(DownloadUtils.toSegmentKind(kindOrdinal)), kindOrdinal != SegmentKind.SECONDARY.ordinal());
            }

            @Override
            public IRemoteCallback getMonitor() {
                return wrapPredicate(downloadStore.getNotifier());
            }

            @Override
            public DownloadInfo2 getDownloadInfo() {
                return downloadStore.getDownloadInfo();
            }

            // Returns the Binder type from the ipc package, which differs from the entity
            // IDownloadService this stub implements. wrapResultCallback adapts the store's
            // NetConfig to it.
            @Override
            public com.ss.android.socialbase.downloader.ipc.IDownloadService getQueue() {
                return wrapResultCallback(downloadStore.getNetConfig());
            }

            // Returns the number of tasks stored for the kind. putSegmentArray on the other side
            // uses it as its loop bound, with indices 0 to count minus 1.
            @Override
            public int getStatus(int kindOrdinal) {
                return downloadStore.countTasks(DownloadUtils.toSegmentKind(kindOrdinal));
            }

            @Override
            public IDownloadTaskHandler getSettings() {
                return toTaskHandle(downloadStore.getTaskChecker());
            }
        };
    }

    /**
     * Local DownloadCallback that asks a remote ByteCountService for the int result for a given
     * long. It returns 0 when the remote call fails, so callers cannot tell a failure from a real
     * 0.
     */
    public static DownloadCallback wrapIntByLong(ByteCountService byteCountService) {
        if (byteCountService == null) {
            return null;
        }
        return new DownloadCallback() {
            @Override
            public int getLimit(long value) {
                try {
                    return byteCountService.countBytes(value);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        };
    }

    /**
     * Local TaskChecker backed by a remote IDownloadTaskHandler. interceptDelete calls the remote
     * addTask and interceptInstall calls removeTask, mirroring toTaskHandle. Both return false
     * when the remote call fails.
     */
    public static TaskChecker toTaskFilter(IDownloadTaskHandler iDownloadTaskHandler) {
        if (iDownloadTaskHandler == null) {
            return null;
        }
        return new TaskChecker() {
            @Override
            public boolean interceptDelete(DownloadInfo2 downloadInfo2) {
                try {
                    return iDownloadTaskHandler.addTask(downloadInfo2);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            public boolean interceptInstall(DownloadInfo2 downloadInfo2) {
                try {
                    return iDownloadTaskHandler.removeTask(downloadInfo2);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        };
    }

    /**
     * Local ExecutorConfig that carries a JSONObject across the process boundary as its string
     * form. It is built as a JsonExecutorConfig so that toConfigHolder's instanceof check can
     * reach getIntValues.
     */
    public static ExecutorConfig wrapJsonHolder(ConfigHolder configHolder) {
        if (configHolder == null) {
            return null;
        }
        return new JsonExecutorConfig() {
            @Override
            public void setConfig(JSONObject json) {
                // A null JSONObject is ignored, so no remote call is made and the remote config
                // keeps its value.
                if (json != null) {
                    try {
                        configHolder.setName(json.toString());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public String getConfig() {
                try {
                    return configHolder.getName();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // On failure the result is an empty string rather than null, while
                    // getIntValues below falls back to null.
                    return "";
                }
            }

            @Override
            public int[] getIntValues() {
                try {
                    return configHolder.getIds();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        };
    }

    /**
     * Exposes a local StringListListener as a remote IRemoteQueue stub. Both calls pass through
     * without catching anything. wrapListSubmitter is the inverse.
     */
    public static IRemoteQueue wrapListListener(final StringListListener stringListListener) {
        if (stringListListener == null) {
            return null;
        }
        return new IRemoteQueue.Stub() {
            @Override
            public void enqueueTasks(List<String> list) {
                stringListListener.enqueueTasks(list);
            }

            @Override
            public boolean isRunning() {
                return stringListListener.isRunning();
            }
        };
    }

    /**
     * Exposes a local CallbackFilter as a remote IRemoteCallback stub. The IRemoteQueue that
     * arrives from the other process is wrapped back into a local StringListListener before
     * refresh sees it.
     */
    public static IRemoteCallback wrapPredicate(final CallbackFilter callbackFilter) {
        if (callbackFilter == null) {
            return null;
        }
        return new IRemoteCallback.Stub() {
            @Override
            public boolean onTaskQueueReady(IRemoteQueue iRemoteQueue) {
                return callbackFilter.refresh(wrapListSubmitter(iRemoteQueue));
            }
        };
    }

    /**
     * Local NetConfig that forwards to the ipc-package IDownloadService. onEvent goes to
     * notifyDownloadEvent, getConfig to getServiceName, and interceptInstall to setForeground. On
     * failure they return nothing, null and false, in that order.
     */
    public static NetConfig wrapResultHandler(final com.ss.android.socialbase.downloader.ipc.IDownloadService iRemoteNetConfig) {
        if (iRemoteNetConfig == null) {
            return null;
        }
        return new NetConfig() {
            @Override
            public void onEvent(int status, DownloadInfo2 downloadInfo2, String first, String second) {
                try {
                    iRemoteNetConfig.notifyDownloadEvent(status, downloadInfo2, first, second);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getConfig() {
                try {
                    return iRemoteNetConfig.getServiceName();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public boolean interceptInstall(boolean foreground) {
                try {
                    return iRemoteNetConfig.setForeground(foreground);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        };
    }

    /**
     * Local LongPairFunction that asks a remote IRemoteQuery for a long keyed by two ints. It
     * falls back to 0L when the remote call fails.
     */
    public static LongPairFunction wrapLongProvider(final IRemoteQuery iRemoteQuery) {
        if (iRemoteQuery == null) {
            return null;
        }
        return new LongPairFunction() {
            @Override
            public long getOffset(int first, int second) {
                try {
                    return iRemoteQuery.queryValue(first, second);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return 0L;
                }
            }
        };
    }

    /**
     * Exposes a local NetConfig as the ipc-package IDownloadService stub, undoing each method
     * pairing of wrapResultHandler.
     */
    public static com.ss.android.socialbase.downloader.ipc.IDownloadService wrapResultCallback(final NetConfig netConfig) {
        if (netConfig == null) {
            return null;
        }
        return new com.ss.android.socialbase.downloader.ipc.IDownloadService.Stub() {
            @Override
            public void notifyDownloadEvent(int status, DownloadInfo2 downloadInfo2, String first, String second) {
                netConfig.onEvent(status, downloadInfo2, first, second);
            }

            @Override
            public boolean setForeground(boolean foreground) {
                return netConfig.interceptInstall(foreground);
            }

            @Override
            public String getServiceName() {
                return netConfig.getConfig();
            }
        };
    }

    /**
     * Exposes a local ExecutorConfig as a remote ConfigHolder stub, where the config travels as a
     * JSON string. It is the inverse of wrapJsonHolder.
     */
    public static ConfigHolder toConfigHolder(final ExecutorConfig executorConfig) {
        if (executorConfig == null) {
            return null;
        }
        return new ConfigHolder.Stub() {
            @Override
            public String getName() {
                return executorConfig.getConfig();
            }

            @Override
            public void setName(String config) {
                // A null or empty string is ignored. Otherwise the string is parsed, for example
                // {"a":1} becomes a JSONObject with key a and value 1, and passed to setConfig. If
                // the JSON is malformed, the exception is printed and the config stays unchanged.
                if (!TextUtils.isEmpty(config)) {
                    try {
                        executorConfig.setConfig(new JSONObject(config));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public int[] getIds() {
                // Only JsonExecutorConfig implementations expose int values. Any other
                // ExecutorConfig answers null.
                if (executorConfig instanceof JsonExecutorConfig) {
                    return ((JsonExecutorConfig) executorConfig).getIntValues();
                }
                return null;
            }
        };
    }

    /**
     * Local AlarmScheduler backed by a remote RangeCallback. The local ActionNotifier is exposed
     * through toNotifier so the remote side can call back into it. It returns false when the call
     * fails.
     */
    public static AlarmScheduler toRangeFilter(final RangeCallback rangeCallback) {
        if (rangeCallback == null) {
            return null;
        }
        return new AlarmScheduler() {
            @Override
            public boolean execute(long first, long second, ActionNotifier actionNotifier) {
                try {
                    return rangeCallback.onRange(first, second, toNotifier(actionNotifier));
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        };
    }

    /**
     * Exposes a local LongPairFunction as a remote IRemoteQuery stub, and is the inverse of
     * wrapLongProvider.
     */
    public static IRemoteQuery toLongProvider(final LongPairFunction longPairFunction) {
        if (longPairFunction == null) {
            return null;
        }
        return new IRemoteQuery.Stub() {
            @Override
            public long queryValue(int first, int second) {
                return longPairFunction.getOffset(first, second);
            }
        };
    }

    /**
     * Exposes a local DownloadCallback as a remote ByteCountService stub, passing the long
     * straight to getLimit. wrapIntByLong is the inverse.
     */
    public static ByteCountService toIntByLong(final DownloadCallback downloadCallback) {
        if (downloadCallback == null) {
            return null;
        }
        return new ByteCountService.Stub() {
            @Override
            public int countBytes(long value) {
                return downloadCallback.getLimit(value);
            }
        };
    }

    /**
     * Exposes a local IntPairListener as a remote IRemoteNotifier stub, with both ints passed
     * unchanged.
     */
    public static IRemoteNotifier toRemoteNotifier(final IntPairListener intPairListener) {
        if (intPairListener == null) {
            return null;
        }
        return new IRemoteNotifier.Stub() {
            @Override
            public void notifyValues(int first, int second) {
                intPairListener.onChanged(first, second);
            }
        };
    }

    /**
     * Local StringListListener backed by a remote IRemoteQueue. isRunning reports false when the
     * remote call fails, and a failed enqueue drops the list after printing the error.
     */
    public static StringListListener wrapListSubmitter(final IRemoteQueue iRemoteQueue) {
        if (iRemoteQueue == null) {
            return null;
        }
        return new StringListListener() {
            @Override
            public boolean isRunning() {
                try {
                    return iRemoteQueue.isRunning();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            public void enqueueTasks(List<String> list) {
                try {
                    iRemoteQueue.enqueueTasks(list);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Local FlagSupplier that reads a remote FlagQuery. A failed remote call reads as false.
     */
    public static FlagSupplier wrapFlagSupplier(final FlagQuery flagQuery) {
        if (flagQuery == null) {
            return null;
        }
        return new FlagSupplier() {
            @Override
            public boolean get() {
                try {
                    return flagQuery.isActive();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        };
    }

    /**
     * Exposes a local ActionNotifier as a remote Notifier stub so the other process can trigger
     * it. wrapRunnable is the inverse.
     */
    public static Notifier toNotifier(final ActionNotifier actionNotifier) {
        if (actionNotifier == null) {
            return null;
        }
        return new Notifier.Stub() {
            @Override
            public void notifyEvent() {
                actionNotifier.notifyAction();
            }
        };
    }

    /**
     * Local CallbackFilter backed by a remote IRemoteCallback. The given StringListListener is
     * wrapped by wrapListListener into a stub so the remote side can call it back. It returns
     * false when the call fails.
     */
    public static CallbackFilter toCallbackFilter(final IRemoteCallback iRemoteCallback) {
        if (iRemoteCallback == null) {
            return null;
        }
        return new CallbackFilter() {
            @Override
            public boolean refresh(StringListListener stringListListener) {
                try {
                    return iRemoteCallback.onTaskQueueReady(wrapListListener(stringListListener));
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        };
    }

    /**
     * Exposes a local IoStrategy as a remote TaskRecordSink stub. The info, the exception and the
     * code pass straight to onMonitor.
     */
    public static TaskRecordSink toTaskRecordSink(final IoStrategy ioStrategy) {
        if (ioStrategy == null) {
            return null;
        }
        return new TaskRecordSink.Stub() {
            @Override
            public void sendTask(DownloadInfo2 downloadInfo2, DownloadException downloadException, int code) {
                ioStrategy.onMonitor(downloadInfo2, downloadException, code);
            }
        };
    }

    /**
     * Exposes a local FlagSupplier as a remote FlagQuery stub, the inverse of wrapFlagSupplier.
     */
    public static FlagQuery toFlagQuery(final FlagSupplier flagSupplier) {
        if (flagSupplier == null) {
            return null;
        }
        return new FlagQuery.Stub() {
            @Override
            public boolean isActive() {
                return flagSupplier.get();
            }
        };
    }

    /**
     * Local IoStrategy backed by a remote TaskRecordSink. It is the inverse of toTaskRecordSink,
     * except that it adds a null check.
     */
    public static IoStrategy toSegmentNotifier(final TaskRecordSink taskRecordSink) {
        if (taskRecordSink == null) {
            return null;
        }
        return new IoStrategy() {
            @Override
            public void onMonitor(DownloadInfo2 downloadInfo2, DownloadException downloadException, int code) {
                // A call with no DownloadInfo2 is dropped before any remote call is made. The
                // exception, by contrast, may be null and is passed on as is.
                if (downloadInfo2 == null) {
                    return;
                }
                try {
                    taskRecordSink.sendTask(downloadInfo2, downloadException, code);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Local ExtraOptions backed by a remote UriResolver. On failure it returns null, which callers
     * cannot tell apart from a resolver that found no Uri.
     */
    public static ExtraOptions wrapUriResolver(final UriResolver uriResolver) {
        if (uriResolver == null) {
            return null;
        }
        return new ExtraOptions() {
            @Override
            public Uri getUri(String first, String second) {
                try {
                    return uriResolver.resolveUri(first, second);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        };
    }
}
