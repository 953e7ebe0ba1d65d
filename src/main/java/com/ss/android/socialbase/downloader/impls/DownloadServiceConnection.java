/*
 * Client side of a download service that runs in its own process. It starts and binds
 * IndependentProcessDownloadService, keeps the remote IDownloadService binder once connected, and
 * sends tasks to it. Until the binder is present, tasks are handed to addTask and a log level is
 * kept in pendingLogLevel; onServiceConnected later sends the contents of pendingTasks and the
 * stored level. The same class answers onBind on the service side with a new
 * DownloadServiceBinder. Below API 26, with a capability flag set, it watches for binder death and
 * schedules a limited number of delayed rebinds. After such a rebind connects, recoverTasks
 * re-submits some stored tasks through the status listener.
 */
package com.ss.android.socialbase.downloader.impls;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.AbstractDownloadService;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadConnectionCallback;
import com.ss.android.socialbase.downloader.downloader.DownloadDispatcher;
import com.ss.android.socialbase.downloader.downloader.DownloadEngine;
import com.ss.android.socialbase.downloader.downloader.DownloadRetryManager;
import com.ss.android.socialbase.downloader.downloader.IDownloadService;
import com.ss.android.socialbase.downloader.downloader.IndependentProcessDownloadService;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.entity.TaskStore;
import com.ss.android.socialbase.downloader.log.DownloadLogger;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.util.CapabilityUtils;
import com.ss.android.socialbase.downloader.util.DownloadAdapters;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadServiceConnection extends AbstractDownloadService implements ServiceConnection {
    /**
     * Source values for the outer class's decode. It is declared before TAG because TAG's static
     * initializer reads it.
     */
    private static short[] ENCODED = {750, 761, 751, 745, 753, 761, 728, 755, 747, 754, 752, 755, 765, 760, 761, 750, 716,
            750, 755, 767, 761, 751, 751, 712, 765, 751, 759, 730, 755, 750, 728, 757, 761, 760, 678, 700, 3176, 3193,
            3193, 3173, 3168, 3178, 3176, 3197, 3168, 3174, 3175, 3110, 3199, 3175, 3181, 3111, 3176, 3175, 3181, 3195,
            3174, 3168, 3181, 3111, 3193, 3176, 3178, 3170, 3176, 3182, 3180, 3108, 3176, 3195, 3178, 3169, 3168, 3199,
            3180, 8364, 8379, 8365, 8363, 8371, 8379, 8346, 8369, 8361, 8368, 8370, 8369, 8383, 8378, 8379, 8364, 8334,
            8364, 8369, 8381, 8379, 8365, 8365, 8330, 8383, 8365, 8373, 8344, 8369, 8364, 8346, 8375, 8379, 8378, 8420,
            8446, 8364, 8379, 8365, 8363, 8371, 8379, 8446, 8365, 8375, 8356, 8379, 8446, 8419, 4629, 4634, 4619, 4652,
            4631, 4636, 4612, 4637, 4639, 4636, 4626, 4631, 4630, 4609, 4652, 4631, 4625, 4652, 4608, 4634, 4628, 4625,
            4614, 4608, 6497, 6506, 6514, 6507, 6505, 6506, 6500, 6497, 6496, 6519, 6437, 6517, 6519, 6506, 6502, 6496,
            6518, 6518, 6437, 6518, 6524, 6507, 6502, 6437, 6497, 6500, 6513, 6500, 6503, 6500, 6518, 6496, 6437, 6506,
            6507, 6437, 6504, 6500, 6508, 6507, 6437, 6517, 6519, 6506, 6502, 6496, 6518, 6518, 6436, 93, 82, 67, 100,
            72, 82, 92, 89, 78, 72, 100, 95, 84, 76, 85, 87, 84, 90, 95, 94, 73, 100, 95, 89, 1100, 1101, 1121, 1098,
            1101, 1095, 1027, 1130, 1101, 1095, 1094, 1107, 1094, 1101, 1095, 1094, 1101, 1111, 1127, 1100, 1108, 1101,
            1103, 1100, 1090, 1095, 1121, 1098, 1101, 1095, 1094, 1105, 3150, 3141, 3138, 3144, 3199, 3145, 3166, 3162,
            3141, 3151, 3145, 2497, 2510, 2527, 2552, 2499, 2504, 2512, 2505, 2507, 2504, 2502, 2499, 2498, 2517, 2552,
            2499, 2501, 2552, 2516, 2510, 2496, 2501, 2514, 2516, 1727, 1712, 1697, 1670, 1706, 1712, 1726, 1723, 1708,
            1706, 1670, 1725, 1718, 1710, 1719, 1717, 1718, 1720, 1725, 1724, 1707, 1670, 1725, 1723, 2138, 2140, 2135,
            2154, 2113, 2137, 2112, 2114, 2113, 2127, 2122, 2062, 2127, 2119, 2122, 2114, 2173, 2123, 2140, 2136, 2119,
            2125, 2123, 2062, 2067, 2067, 2062, 2112, 2139, 2114, 2114, 2068, -16788, -16787, -16816, -16794, -16783,
            -16779, -16790, -16800, -16794, -16832, -16788, -16787, -16787, -16794, -16800, -16777, -16794, -16793,
            -16861, -24702, -24701, -24642, -24696, -24673, -24677, -24700, -24690, -24696, -24658, -24702, -24701,
            -24701, -24696, -24690, -24679, -24696, -24695, -24627, -24692, -24700, -24695, -24703, -24642, -24696,
            -24673, -24677, -24700, -24690, -24696, -24628, -24624, -24701, -24680, -24703, -24703, -16688, -16768,
            -16747, -16738, -16748, -16743, -16738, -16745, -16732, -16751, -16765, -16741, -16765, -16674, -16765,
            -16743, -16758, -16747, -16694, -23901, -23902, -23905, -23895, -23874, -23878, -23899, -23889, -23895,
            -23928, -23899, -23873, -23889, -23901, -23902, -23902, -23895, -23889, -23880, -23895, -23896, -23828,
            5371};
    /**
     * One character, built from the one-element slice [440, 441).
     */
    private static String TAG = decode(440, 441, 5269);
    private DownloadConnectionCallback connectionCallback;
    /**
     * The remote binder. It is null before connection and after a disconnect or binding death, and
     * most methods branch on it to either call it or queue and bind.
     */
    private IDownloadService downloadService;
    /**
     * The last connection passed to onServiceBound, stored even when null; binderDied includes it
     * in its log line.
     */
    private ServiceConnection serviceConnection;
    /**
     * A value of -1 means no level is waiting. Only setLogLevel assigns it and nothing resets it,
     * so once set it is re-sent on each later connection.
     */
    private int pendingLogLevel = -1;
    /**
     * Main-thread handler for the 1000 ms delayed rebind and recovery posts.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the delayed rebind runnable and cleared in onServiceConnected once recovery is
     * scheduled, so recovery follows only a death-triggered rebind.
     */
    private boolean rebinding;
    /**
     * Static, so the limit of 5 rebinds counts across all instances in the process; no shown code
     * resets it.
     */
    private static int rebindCount = 0;
    /**
     * Wall-clock time of the last scheduled rebind. Starting at 0 lets the first death pass the
     * 15000 ms gap check.
     */
    private static long lastRebindTime = 0;

    /**
     * Collects tasks to restart after the remote process came back. It stops early without an app
     * context, a status listener or an engine, and otherwise reads the engine's tasks matched by a
     * fixed name.
     */
    private void recoverTasks() {
        DownloadLogger.info(TAG, decode(0, 36, 668));
        if (DownloadComponents.getAppContext() == null) {
            return;
        }
        DownloadRetryManager downloadStatusListener = DownloadComponents.getDownloadStatusListener();
        if (downloadStatusListener == null) {
            return;
        }
        DownloadEngine engine = DownloadManagerFactory.getEngine(true);
        if (engine != null) {
            List<DownloadInfo2> tasks = engine.getTasksByName(decode(36, 75, 3081));
            if (tasks != null && !tasks.isEmpty()) {
                ArrayList arrayList = new ArrayList();
                for (DownloadInfo2 downloadInfo : tasks) {
                    // Keeps non-null entries that are resumable and have raw status -5. For
                    // example, A (resumable, -5), B (not resumable, -5) and C (resumable, another
                    // status) give a list of only A, logged with size 1.
                    if (downloadInfo != null && downloadInfo.isResumable() && downloadInfo.getRawStatus() == -5) {
                        arrayList.add(downloadInfo);
                    }
                }
                // An empty result is neither logged nor passed to onTasksAdded.
                if (!arrayList.isEmpty()) {
                    DownloadLogger.info(TAG, decode(75, 124, 8414) + arrayList.size());
                    downloadStatusListener.onTasksAdded(arrayList);
                }
            }
        }
    }

    /**
     * Unlike onServiceDisconnected, this leaves the inherited alive flag unchanged; it only drops
     * the binder and tells the callback.
     */
    @Override // android.content.ServiceConnection
    public void onBindingDied(ComponentName componentName) {
        this.downloadService = null;
        DownloadConnectionCallback downloadConnectionCallback = this.connectionCallback;
        if (downloadConnectionCallback == null) {
            return;
        }
        downloadConnectionCallback.onDisconnected();
    }

    @Override // com.ss.android.socialbase.downloader.downloader.AbstractDownloadService
    public void ensureStarted() {
        if (this.downloadService == null) {
            onServiceBound(DownloadComponents.getAppContext(), this);
        }
    }

    /** The binder of the download service's process, null until it is connected. */
    public IDownloadService getService() {
        return downloadService;
    }

    @Override // com.ss.android.socialbase.downloader.downloader.AbstractDownloadService
    public void setListener(DownloadConnectionCallback downloadConnectionCallback) {
        this.connectionCallback = downloadConnectionCallback;
    }

    /**
     * Network is allowed for the task id before storage is looked up, so that step happens even
     * when storage is null and scheduling is skipped.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.AbstractDownloadService
    public void onTaskCompleted(final TaskStore taskStore) {
        if (taskStore == null) {
            return;
        }
        DownloadDispatcher.getInstance().setNetworkAllowed(taskStore.getTaskId(), true);
        AbstractDownloadTaskManager downloadStorage = DownloadComponents.getDownloadStorage();
        if (downloadStorage == null) {
            return;
        }
        downloadStorage.scheduleTask(taskStore);
    }

    /**
     * Without a binder, the task goes to addTask and a bind starts; onServiceConnected sends
     * queued tasks once connected.
     */
    @Override // com.ss.android.socialbase.downloader.downloader.AbstractDownloadService
    public void dispatchTask(TaskStore taskStore) {
        if (taskStore == null) {
            return;
        }
        DownloadLogger.info(TAG, decode(312, 344, 2094) + (this.downloadService == null));
        if (this.downloadService == null) {
            addTask(taskStore);
            onServiceBound(DownloadComponents.getAppContext(), this);
        } else {
            // A cheap unlocked check runs first, then the same check under the lock before
            // removal, so the flush below does not send this task a second time.
            if (this.pendingTasks.get(taskStore.getTaskId()) != null) {
                synchronized (this.pendingTasks) {
                    if (this.pendingTasks.get(taskStore.getTaskId()) != null) {
                        this.pendingTasks.remove(taskStore.getTaskId());
                    }
                }
            }
            try {
                this.downloadService.registerListener(DownloadAdapters.toTaskService(taskStore));
            } catch (RemoteException e) {
                e.printStackTrace();
                addTask(taskStore);
            }
            // Other queued tasks are flushed in the same call. pendingTasks is cleared only after
            // the storage check, so when storage is null the queued tasks stay queued.
            synchronized (this.pendingTasks) {
                SparseArray<TaskStore> clone = this.pendingTasks.clone();
                AbstractDownloadTaskManager downloadStorage = DownloadComponents.getDownloadStorage();
                if (downloadStorage != null) {
                    this.pendingTasks.clear();
                    for (int i = 0; i < clone.size(); i++) {
                        TaskStore pendingTask = clone.get(clone.keyAt(i));
                        if (pendingTask != null) {
                            try {
                                this.downloadService.registerListener(DownloadAdapters.toTaskService(pendingTask));
                            } catch (RemoteException e2) {
                                e2.printStackTrace();
                                addTask(pendingTask);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override // com.ss.android.socialbase.downloader.downloader.AbstractDownloadService
    public void setLogLevel(int i) {
        // While unbound, only the most recent level is kept, so an earlier one is overwritten.
        if (this.downloadService == null) {
            this.pendingLogLevel = i;
            onServiceBound(DownloadComponents.getAppContext(), this);
            return;
        }
        try {
            // The level travels through the binder's remove method, which on the service side
            // calls the engine's removeNotification.
            this.downloadService.remove(i);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override // com.ss.android.socialbase.downloader.downloader.AbstractDownloadService
    public IBinder onBind(Intent intent) {
        // When the intent carries this boolean extra set to true, a warning is logged and a global
        // boolean setting is set to true before the binder is returned.
        if (intent != null && intent.getBooleanExtra(decode(124, 148, 4723), false)) {
            Log.w(TAG, decode(148, 197, 6405));
            DownloadSettings.putGlobalBoolean(decode(197, 221, 59), true);
        }
        DownloadLogger.info(TAG, decode(221, 253, 1059));
        // Each bind returns a fresh binder, and each binder creates its own engine.
        return new DownloadServiceBinder();
    }

    @Override // com.ss.android.socialbase.downloader.downloader.AbstractDownloadService
    public void onServiceBound(Context context, ServiceConnection serviceConnection) {
        try {
            DownloadLogger.info(TAG, decode(253, 264, 3116));
            // Explicit intent for IndependentProcessDownloadService; the extra below is added only
            // when DownloadUtils.isSupported() is true.
            Intent intent = new Intent(context, IndependentProcessDownloadService.class);
            if (DownloadUtils.isSupported()) {
                intent.putExtra(decode(264, 288, 2471), DownloadSettings.getEmpty().getFlag(decode(288, 312, 1753)));
            }
            if (serviceConnection != null) {
                // Flag 1 is Context.BIND_AUTO_CREATE. A null connection skips binding, but
                // startService below still runs.
                context.bindService(intent, serviceConnection, 1);
            }
            this.serviceConnection = serviceConnection;
            context.startService(intent);
        } catch (Throwable th) {
            // Any failure while binding or starting is printed and swallowed, leaving
            // downloadService null.
            th.printStackTrace();
        }
    }

    @Override // android.content.ServiceConnection
    public void onServiceConnected(ComponentName componentName, final IBinder iBinder) {
        DownloadLogger.info(TAG, decode(344, 363, -16893));
        // asInterface returns null for a null binder; the check further down handles that case.
        this.downloadService = IDownloadService.Stub.asInterface(iBinder);
        DownloadComponents.getAppContext();
        // Death watching, rebinding and recovery are set up only below API 26, with capability 512
        // and isSupported() all true.
        if (Build.VERSION.SDK_INT < 26 && CapabilityUtils.hasCapability(512) && DownloadUtils.isSupported()) {
            try {
                iBinder.linkToDeath(new IBinder.DeathRecipient() {
                    // Values read only by this death recipient's own decode.
                    private static short[] ENCODED = {-27063, -27070, -27067, -27057, -27058, -27047, -27025, -27070,
                            -27058, -27057, -27119, -27125, -27066, -27016, -27058, -27047, -27043, -27070, -27064,
                            -27058, -27032, -27068, -27067, -27067, -27058, -27064, -27041, -27070, -27068, -27067,
                            -27125, -27114, -27125};

                    @Override // android.os.IBinder.DeathRecipient
                    public void binderDied() {
                        DownloadLogger.error(DownloadServiceConnection.TAG, decode(0, 33, -27093) + DownloadServiceConnection.this.serviceConnection);
                        // Rebind at most 5 times, and not more often than every 15 seconds
                        if (DownloadServiceConnection.rebindCount < 5 && System.currentTimeMillis() - DownloadServiceConnection.lastRebindTime > 15000) {
                            // For example, with lastRebindTime 0 a death at t = 100000 passes (gap
                            // 100000 > 15000), and the count becomes 1 with lastRebindTime 100000.
                            // A second death at t = 110000 has a gap of 10000 and schedules
                            // nothing.
                            DownloadServiceConnection.this.mainHandler.postDelayed(new Runnable() {
                                private static short[] ENCODED = {-22552, -22545, -22540, -22624, -22598, -22552,
                                        -22529, -22551, -22546, -22533, -22552, -22546, -22598, -22530, -22539, -22547,
                                        -22540, -22538, -22539, -22533, -22530, -22529, -22552, -22598, -22550, -22552,
                                        -22539, -22535, -22529, -22551, -22551, -22598, -22597, -22597};

                                @Override // java.lang.Runnable
                                public void run() {
                                    DownloadLogger.info(DownloadServiceConnection.TAG, decode(0, 34, -22630));
                                    // Marks the next onServiceConnected as a reconnection so that
                                    // it schedules recoverTasks.
                                    DownloadServiceConnection.this.rebinding = true;
                                    try {
                                        DownloadServiceConnection.this.onServiceBound(DownloadComponents.getAppContext(), DownloadServiceConnection.this);
                                    } catch (Throwable th) {
                                        th.printStackTrace();
                                    }
                                }

                                // Reads this runnable's own ENCODED array, not the outer class's.
                                private static String decode(int i, int i2, int i3) {
                                    char[] cArr = new char[i2 - i];
                                    for (int i4 = 0; i4 < i2 - i; i4++) {
                                        cArr[i4] = (char) (ENCODED[i + i4] ^ i3);
                                    }
                                    return new String(cArr);
                                }
                            }, 1000L);
                            // Count and time are updated when the rebind is posted, not when it
                            // runs.
                            DownloadServiceConnection.rebindCount++;
                            DownloadServiceConnection.lastRebindTime = System.currentTimeMillis();
                        }
                    }

                    // Reads this death recipient's own ENCODED array, not the outer class's.
                    private static String decode(int i, int i2, int i3) {
                        char[] cArr = new char[i2 - i];
                        for (int i4 = 0; i4 < i2 - i; i4++) {
                            cArr[i4] = (char) (ENCODED[i + i4] ^ i3);
                        }
                        return new String(cArr);
                    }
                }, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (this.rebinding) {
                // Recovery waits 1000 ms on the main thread and then runs on the background pool;
                // exceptions there are printed.
                this.mainHandler.postDelayed(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        DownloadComponents.getBackgroundPool().execute(new Runnable() {
                            @Override // java.lang.Runnable
                            public void run() {
                                try {
                                    DownloadServiceConnection.this.recoverTasks();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        });
                    }
                }, 1000L);
                // Cleared right after posting, so only this connection triggers recovery.
                this.rebinding = false;
            }
        }
        // The callback gets the raw binder before the null check, so it is notified even when
        // asInterface returned null.
        if (this.connectionCallback != null) {
            this.connectionCallback.onConnected(iBinder);
        }
        DownloadLogger.info(TAG, decode(363, 399, -24595) + (this.downloadService != null) + decode(399, 418, -16656) + this.pendingTasks.size());
        if (this.downloadService == null) {
            return;
        }
        // From here the binder is non-null. The dispatcher is told the service is ready, alive is
        // set and scheduled is cleared before queued work is replayed.
        DownloadDispatcher.getInstance().onServiceReady();
        this.alive = true;
        this.scheduled = false;
        // Re-sends the stored level on every connection, because pendingLogLevel is never set back
        // to -1.
        if (this.pendingLogLevel != -1) {
            try {
                this.downloadService.remove(this.pendingLogLevel);
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
        // Queued tasks are sent in SparseArray key order. Unlike dispatchTask, a RemoteException
        // here is only printed and the task is not queued again.
        synchronized (this.pendingTasks) {
            // The binder is checked again under the lock before any queued task is touched.
            if (this.downloadService == null) {
                return;
            }
            SparseArray<TaskStore> clone = this.pendingTasks.clone();
            this.pendingTasks.clear();
            for (int i = 0; i < clone.size(); i++) {
                TaskStore taskStore = clone.get(clone.keyAt(i));
                if (taskStore != null) {
                    try {
                        this.downloadService.registerListener(DownloadAdapters.toTaskService(taskStore));
                    } catch (RemoteException e3) {
                        e3.printStackTrace();
                    }
                }
            }
        }
    }

    @Override // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName componentName) {
        // Drops the binder and clears alive, so the next dispatchTask or setLogLevel queues and
        // binds again.
        DownloadLogger.info(TAG, decode(418, 440, -23860));
        this.downloadService = null;
        this.alive = false;
        DownloadConnectionCallback downloadConnectionCallback = this.connectionCallback;
        if (downloadConnectionCallback == null) {
            return;
        }
        downloadConnectionCallback.onDisconnected();
    }

    // XOR-decodes the slice [i, i2) of ENCODED with key i3
    private static String decode(int i, int i2, int i3) {
        // Same scheme as DownloadServiceBinder.decode: i2 - i characters, each ENCODED[i + k] ^ i3
        // cast to char, with the same exceptions for a reversed or overlong slice.
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (ENCODED[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
