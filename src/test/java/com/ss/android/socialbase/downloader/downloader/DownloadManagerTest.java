package com.ss.android.socialbase.downloader.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.SparseArray;


import com.ss.android.socialbase.downloader.cache.CacheServiceClient;
import com.ss.android.socialbase.downloader.cache.SqliteDownloadStore;
import com.ss.android.socialbase.downloader.entity.BufferedFileWriter;
import com.ss.android.socialbase.downloader.entity.DownloadInfo;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.entity.HeaderPair;
import com.ss.android.socialbase.downloader.entity.TaskStore;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.exception.SubErrorException;
import com.ss.android.socialbase.downloader.impls.DefaultDownloadFetcher;
import com.ss.android.socialbase.downloader.impls.DownloadHandleService;
import com.ss.android.socialbase.downloader.impls.DownloadManagerFactory;
import com.ss.android.socialbase.downloader.impls.DownloadRetryManager;
import com.ss.android.socialbase.downloader.impls.RemoteDownloadEngine;
import com.ss.android.socialbase.downloader.impls.RetryJobSchedulerService;
import com.ss.android.socialbase.downloader.ipc.DownloadListener2;
import com.ss.android.socialbase.downloader.ipc.NotificationDownloadListener;
import com.ss.android.socialbase.downloader.network.DownloadConnection;
import com.ss.android.socialbase.downloader.network.DownloadFetcher;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationItem;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import org.json.JSONObject;
import com.bytedance.sdk.openadsdk.downloadnew.eventhandler.HttpUrlFetcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import standin.DownloaderRoutes;
import standin.StandInRunner;
import standin.StandInServer;

/**
 * The download engine's jobs, driven through DownloadManager against the stand-in file server.
 */
@RunWith(StandInRunner.class)
public class DownloadManagerTest {
    private static final int FLAGS = 1023409663;
    /** Urls opened through the host fetcher handed in with the builder. */
    private static final List<String> FETCHED = new CopyOnWriteArrayList<>();

    /** The services that runStartedServices runs; the others are bound by the tests themselves. */
    private static final Map<String, Class<? extends Service>> STARTED = Map.of(
            DownloadService.class.getName(), DownloadService.class,
            DownloadNotificationService.class.getName(), DownloadNotificationService.class,
            DownloadHandleService.class.getName(), DownloadHandleService.class);

    private Application app;
    private final Map<Class<? extends Service>, Service> services = new HashMap<>();
    private int startId;
    private File dir;
    private String base;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        dir = new File(app.getFilesDir(), "downloads");
        base = StandInServer.shared().baseUrl() + "/download/";
        // The first builder of the process is applied (the app's start gives it); later ones are ignored.
        DownloadManager.initWithBuilder(new DownloadManagerBuilder(app).setFlags(FLAGS).setUrlFetcher(new RecordingFetcher()));
        // The download service runs, as once a first task has started it.
        DownloadComponents.getScheduler().ensureStarted();
        runStartedServices();
    }

    @Test
    public void initWithBuilderHandsOnFetcherAndFlags() throws Exception {
        // The app's start gave the first builder: the ad SDK's (DownloadUtils.init) fetcher and flags.
        assertEquals(FLAGS, DownloadComponents.getDownloadMode());
        assertTrue(DownloadComponents.getHttpConnector() instanceof HttpUrlFetcher);
        String url = base + "file/1000/init.bin";
        Events events = new Events();
        newTask(url, "init.bin").addPrimaryTask(events).start();
        await(events::ended);
        // The request came through that fetcher, with the header it sets.
        StandInServer.Request request = StandInServer.shared().requests("/download/file/1000/init.bin").get(0);
        assertEquals(hidden(HttpUrlFetcher.class, "decode", 11, 14, 9194),
                request.header(hidden(HttpUrlFetcher.class, "decode", 5, 11, 9257)));
    }

    @Test
    public void createAndStartDownloadsTheFileWithRowAndEvents() throws Exception {
        String url = base + "file/200000/a.bin";
        Events events = new Events();
        int id = newTask(url, "a.bin").addPrimaryTask(events).start();

        await(events::ended);
        // start (1), file created (6), prepared (2), progress (4) ..., success (-3). The start event
        // is posted from another thread and can arrive after the task's own first events.
        assertTrue(events.codes.contains(1));
        List<Integer> taskEvents = new ArrayList<>(events.codes);
        taskEvents.remove(Integer.valueOf(1));
        assertEquals(List.of(6, 2, 4), taskEvents.subList(0, 3));
        assertEquals(-3, events.last());
        assertArrayEquals(DownloaderRoutes.content(200000), Files.readAllBytes(new File(dir, "a.bin").toPath()));
        DownloadInfo2 row = new SqliteDownloadStore().getDownloadInfo(id);
        assertEquals(-3, row.getStatusCode());
        assertEquals(200000, row.getCurBytes());
        assertEquals(url, row.getUrl());
    }

    @Test
    public void multiChunkDownloadRequestsEachRange() throws Exception {
        String url = base + "file/300000/multi.bin";
        Events events = new Events();
        newTask(url, "multi.bin").setDownloadCallback(length -> 3).addPrimaryTask(events).start();

        await(events::ended);
        assertEquals(-3, events.last());
        assertArrayEquals(DownloaderRoutes.content(300000), Files.readAllBytes(new File(dir, "multi.bin").toPath()));
        List<String> ranges = ranges("/download/file/300000/multi.bin");
        assertTrue(ranges.toString(), ranges.containsAll(List.of("bytes=0-99999", "bytes=100000-199999", "bytes=200000-")));
    }

    @Test
    public void resumeAfterPauseStartsFromTheSavedChunkOffsets() throws Exception {
        String path = "/download/file/300000/resume.bin";
        Events events = new Events();
        DownloaderRoutes.gate = new CountDownLatch(1);
        int id;
        try {
            id = newTask(StandInServer.shared().baseUrl() + path, "resume.bin").setResumable(true)
                    .setDownloadCallback(length -> 3).addPrimaryTask(events).start();
            // Chunk 0 completes; chunks 1 and 2 wait at the gate.
            await(() -> savedOffset(id, 0) == 100000);
            DownloadManager.getInstance(app).pauseTask(id);
        } finally {
            DownloaderRoutes.gate.countDown();
            DownloaderRoutes.gate = null;
        }
        // the paused attempt's workers are done before the resume (the engine refuses a running task)
        await(() -> events.codes.contains(-2) && !DownloadManager.getInstance(app).isTaskDownloading(id));
        assertEquals(100000, savedOffset(id, 1));
        assertEquals(200000, savedOffset(id, 2));
        int before = ranges(path).size();

        DownloadManager.getInstance(app).resumeTask(id);
        await(() -> events.last() == -3);
        List<String> resumed = ranges(path).subList(before, ranges(path).size());
        assertTrue(resumed.toString(), resumed.containsAll(List.of("bytes=100000-199999", "bytes=200000-")));
        assertFalse(resumed.toString(), resumed.contains("bytes=0-99999"));
        assertArrayEquals(DownloaderRoutes.content(300000), Files.readAllBytes(new File(dir, "resume.bin").toPath()));
    }

    @Test
    public void stopRemoveAndDeleteDropTheTask() throws Exception {
        DownloadManager manager = DownloadManager.getInstance(app);
        // remove: the record goes, the finished file stays
        Events removed = new Events();
        int removedId = newTask(base + "file/1000/kept.bin", "kept.bin").addPrimaryTask(removed).start();
        await(removed::ended);
        manager.removeTask(removedId);
        await(() -> manager.getTaskInfo(removedId) == null);
        assertTrue(new File(dir, "kept.bin").exists());
        // delete: the record and the finished file go
        Events deleted = new Events();
        int deletedId = newTask(base + "file/1000/gone.bin", "gone.bin").addPrimaryTask(deleted).start();
        await(deleted::ended);
        manager.setTaskFlag(deletedId, true);
        await(() -> manager.getTaskInfo(deletedId) == null && !new File(dir, "gone.bin").exists());
        // stop: a running download is cancelled and dropped
        Events stopped = new Events();
        DownloaderRoutes.gate = new CountDownLatch(1);
        try {
            int stoppedId = newTask(base + "file/300000/stopped.bin", "stopped.bin").setDownloadCallback(length -> 3)
                    .addPrimaryTask(stopped).start();
            await(() -> savedOffset(stoppedId, 0) == 100000);
            manager.stopTask(stoppedId);
            await(() -> stopped.codes.contains(-4) && manager.getTaskInfo(stoppedId) == null);
        } finally {
            DownloaderRoutes.gate.countDown();
            DownloaderRoutes.gate = null;
        }
        await(() -> !new File(dir, "stopped.bin").exists());
    }

    @Test
    public void writerClosedWithBufferedBytesWritesThem() throws Exception {
        File file = new File(app.getFilesDir(), "buffered.bin");
        BufferedFileWriter writer = new BufferedFileWriter(file, 8192);
        writer.writeBytes(DownloaderRoutes.content(1000), 0, 1000);
        writer.close();
        assertArrayEquals(DownloaderRoutes.content(1000), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void registeredListenerHearsTheRunningTask() throws Exception {
        Events events = new Events();
        DownloaderRoutes.gate = new CountDownLatch(1);
        try {
            int id = newTask(base + "file/300000/listened.bin", "listened.bin").setDownloadCallback(length -> 3).start();
            await(() -> savedOffset(id, 0) == 100000);
            DownloadManager.getInstance(app).registerListener(id, events);
        } finally {
            DownloaderRoutes.gate.countDown();
            DownloaderRoutes.gate = null;
        }
        await(events::ended);
        assertEquals(-3, events.last());
    }

    @Test
    public void queriesFindTasksByIdUrlPathAndStatus() throws Exception {
        String url = base + "file/1000/query.bin";
        Events events = new Events();
        int id = newTask(url, "query.bin").addPrimaryTask(events).start();
        awaitEnded(events, id);
        DownloadManager manager = DownloadManager.getInstance(app);

        assertEquals(url, manager.getTaskInfo(id).getUrl());
        assertSame(manager.getTaskInfo(id), manager.findTask(url, dir.getPath()));
        assertEquals(List.of(id), ids(manager.findTasksByUrl(url)));
        assertEquals(-3, manager.getTaskStatus(id));
        assertTrue(manager.isTaskSuccessful(id));
        assertFalse(manager.isTaskDownloading(id));
        assertNull(manager.getTaskInfo(id + 1));
    }

    @Test
    public void storeListsEveryTaskOfAUrl() throws Exception {
        String url = base + "file/1000/twice.bin";
        Events first = new Events();
        int firstId = newTask(url, "twice.bin").addPrimaryTask(first).start();
        awaitEnded(first, firstId);
        Events second = new Events();
        int secondId = newTask(url, "twice.bin").setSavePath(new File(dir, "second").getPath()).addPrimaryTask(second).start();
        awaitEnded(second, secondId);

        assertTrue(ids(new SqliteDownloadStore().getDownloadInfoList(url)).containsAll(List.of(firstId, secondId)));
    }

    @Test
    public void perTaskSettingsComeBeforeGlobalOnes() throws Exception {
        JSONObject global = DownloadComponents.getJsonConfig();
        DownloadComponents.setJsonConfig(new JSONObject().put("test_shared", 1).put("test_global", 7));
        try {
            Events events = new Events();
            int id = newTask(base + "file/1000/settings.bin", "settings.bin")
                    .setJsonExtras(new JSONObject().put("test_shared", 5)).addPrimaryTask(events).start();
            await(events::ended);
            DownloadSettings settings = DownloadSettings.getForId(id);
            assertEquals(5, settings.getInt("test_shared", 0));
            assertEquals(7, settings.getInt("test_global", 0));
            assertEquals(1, DownloadSettings.getEmpty().getInt("test_shared", 0));
        } finally {
            DownloadComponents.setJsonConfig(global);
        }
    }

    @Test
    public void failuresReachTheFailureListenerWithTheirCodes() throws Exception {
        Events missing = new Events();
        newTask(base + "missing/a.bin", "missing.bin").addPrimaryTask(missing).start();
        Events huge = new Events();
        newTask(base + "huge/huge.bin", "huge.bin").addPrimaryTask(huge).start();
        File conflict = new File(app.getFilesDir(), "conflict");
        Files.write(conflict.toPath(), new byte[] {1});
        Events conflicting = new Events();
        DownloadManager.createDownloader(app).setUrl(base + "file/1000/c.bin").setFileName("c.bin")
                .setSavePath(conflict.getPath()).addPrimaryTask(conflicting).start();

        await(() -> missing.ended() && huge.ended() && conflicting.ended());
        assertEquals(-1, missing.last());
        assertEquals(1004, missing.error.getCode());
        assertEquals(404, ((SubErrorException) missing.error).getSubCode());
        assertEquals(-1, huge.last());
        assertEquals(1006, huge.error.getCode());
        assertEquals(-1, conflicting.last());
        assertEquals(1031, conflicting.error.getCode());
    }

    @Test
    public void downloadWaitsForDownloadServiceAndThenRuns() throws Exception {
        // As after the service was destroyed: the next task starts it again.
        DownloadComponents.getScheduler().markStopped();
        Events events = new Events();
        newTask(base + "file/1000/service.bin", "service.bin").addPrimaryTask(events).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(events.codes.isEmpty());
        assertEquals(DownloadService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());

        await(events::ended);
        assertEquals(-3, events.last());
        assertTrue(DownloadComponents.getScheduler().isAlive());
    }

    @Test
    public void notificationIsPostedUpdatedAndCancelledThroughItsService() throws Exception {
        String url = base + "file/300000/notified.bin";
        int id = DownloadComponents.getProviderValue(url, dir.getPath());
        Events events = new Events();
        newTask(url, "notified.bin").setRetryable(true).setDownloadCallback(length -> 3)
                .addPrimaryTask(events).addTertiaryTask(new Notifier(id)).start();
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        await(() -> notifications.getNotification(id) != null);
        await(events::ended);
        // the last post, which the service holds back a moment, shows the whole file
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> text(notifications.getNotification(id)).endsWith(" 300000/300000"));

        DownloadManager.getInstance(app).removeTask(id);
        await(() -> notifications.getNotification(id) == null);
        assertNull(DownloadNotificationManager.getInstance().getNotificationItem(id));
    }

    @Test
    public void actionReceiverBroadcastPausesAllDownloads() throws Exception {
        Events events = new Events();
        DownloaderRoutes.gate = new CountDownLatch(1);
        try {
            int id = newTask(base + "file/300000/ejected.bin", "ejected.bin").setDownloadCallback(length -> 3)
                    .addPrimaryTask(events).start();
            await(() -> savedOffset(id, 0) == 100000);
            new DownloadActionReceiver().onReceive(app, new Intent(DownloadActionReceiver.ACTIONS_STORAGE[3]));
            await(() -> events.codes.contains(-2));
            assertFalse(events.codes.contains(-3));
        } finally {
            DownloaderRoutes.gate.countDown();
            DownloaderRoutes.gate = null;
        }
    }

    @Test
    public void failingTaskIsRetriedAsOftenAsItsRetryCount() throws Exception {
        Events events = new Events();
        DownloaderRoutes.offline = true;
        try {
            int id = newTask(base + "offline/1000/retried.bin", "retried.bin").setFirstChunkSize(3).addPrimaryTask(events).start();
            awaitEnded(events, id);
            assertEquals(-1, events.last());
            // one try and three retries, each asking the server twice
            assertEquals(8, StandInServer.shared().requests("/download/offline/1000/retried.bin").size());
        } finally {
            DownloaderRoutes.offline = false;
        }
    }

    @Test
    public void failedTaskStartsAgainWhenTheNetworkReturns() throws Exception {
        ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
        NetworkInfo connected = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        Intent change = new Intent(DownloadActionReceiver.ACTION_NETWORK);
        Events events = new Events();
        DownloaderRoutes.offline = true;
        try {
            int id = newTask(base + "offline/1000/returned.bin", "returned.bin")
                    .setMimeType(DownloadRetryManager.RETRY_MIME_TYPES)
                    .addPrimaryTask(events).start();
            awaitEnded(events, id);
            assertEquals(-1, events.last());
            DownloaderRoutes.offline = false;
            // no network yet: the task stays failed
            network.setActiveNetworkInfo(null);
            new DownloadActionReceiver().onReceive(app, change);
            runStartedServices();
            Thread.sleep(200);
            assertEquals(-1, events.last());

            network.setActiveNetworkInfo(connected);
            new DownloadActionReceiver().onReceive(app, change);
            await(() -> events.last() == -3);
            assertArrayEquals(DownloaderRoutes.content(1000), Files.readAllBytes(new File(dir, "returned.bin").toPath()));
        } finally {
            DownloaderRoutes.offline = false;
            network.setActiveNetworkInfo(connected);
        }
    }

    @Test
    public void failedTaskIsRetriedWhenTheAppComesToTheFront() throws Exception {
        Events events = new Events();
        DownloaderRoutes.offline = true;
        Application tracked = (Application) DownloadComponents.getAppContext();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The app is in the background first (an earlier test's activity may have left it in front).
        lifecycle(tracked, "dispatchActivityStarted", activity);
        lifecycle(tracked, "dispatchActivityStopped", activity);
        try {
            int id = newTask(base + "offline/1000/front.bin", "front.bin").setMimeType(DownloadRetryManager.RETRY_MIME_TYPES)
                    .setJsonExtras(retrySettings(false)).addPrimaryTask(events).start();
            awaitEnded(events, id);
            assertEquals(-1, events.last());
            DownloaderRoutes.offline = false;

            lifecycle(tracked, "dispatchActivityStarted", activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            await(() -> events.last() == -3);
        } finally {
            DownloaderRoutes.offline = false;
            lifecycle(tracked, "dispatchActivityStopped", activity);
        }
    }

    @Test
    public void retryIsScheduledAsAJobAndRunsWhenTheJobStarts() throws Exception {
        Events events = new Events();
        DownloaderRoutes.offline = true;
        try {
            int id = newTask(base + "offline/1000/job.bin", "job.bin").setMimeType(DownloadRetryManager.RETRY_MIME_TYPES)
                    .setJsonExtras(retrySettings(true)).addPrimaryTask(events).start();
            awaitEnded(events, id);
            // the scheduler of the context that the downloader keeps
            JobScheduler jobs = DownloadComponents.getAppContext().getSystemService(JobScheduler.class);
            await(() -> jobs.getPendingJob(id) != null);
            JobInfo job = jobs.getPendingJob(id);
            assertEquals(RetryJobSchedulerService.class.getName(), job.getService().getClassName());
            DownloaderRoutes.offline = false;

            RetryJobSchedulerService service = Robolectric.setupService(RetryJobSchedulerService.class);
            service.onStartJob(new JobParameters(null, null, id, null, null, null, 0, false, false, false, null, null, null));
            await(() -> events.last() == -3);
        } finally {
            DownloaderRoutes.offline = false;
        }
    }

    @Test
    public void retryAlarmIntentStartsTheTaskAgainThroughDownloadHandleService() throws Exception {
        Events events = new Events();
        DownloaderRoutes.offline = true;
        try {
            int id = newTask(base + "offline/1000/alarm.bin", "alarm.bin").addPrimaryTask(events).start();
            awaitEnded(events, id);
            DownloaderRoutes.offline = false;

            Intent alarm = new Intent(hidden(DownloadHandleService.class, "decode", 17, 65, 3427))
                    .setClass(app, DownloadHandleService.class)
                    .putExtra(hidden(DownloadHandleService.class, "decode", 0, 17, 4214), id);
            app.startService(alarm);
            await(() -> events.last() == -3);
        } finally {
            DownloaderRoutes.offline = false;
        }
    }

    @Test
    public void secondProcessModeRunsTasksThroughItsBinder() throws Exception {
        IndependentProcessDownloadService service = Robolectric.setupService(IndependentProcessDownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IndependentProcessDownloadService.class),
                service.onBind(new Intent(app, IndependentProcessDownloadService.class)));
        IServiceController remote = DownloadManagerFactory.getManager(true);
        try {
            DownloadComponents.startDownloadService();
            await(remote::isAlive);
            String url = base + "file/200000/remote.bin";
            Events events = new Events();
            int id = newTask(url, "remote.bin").setDownloadCallback(length -> 2).addPrimaryTask(events).start();
            await(events::ended);

            assertEquals(-3, events.last());
            assertTrue(DownloadDispatcher.getInstance().getEngine(id) instanceof RemoteDownloadEngine);
            // answered by the engine behind the binder
            assertEquals(-3, DownloadManager.getInstance(app).getTaskStatus(id));
            assertEquals(url, DownloadManager.getInstance(app).getTaskInfo(id).getUrl());
            assertArrayEquals(DownloaderRoutes.content(200000), Files.readAllBytes(new File(dir, "remote.bin").toPath()));
        } finally {
            remote.markStopped();
        }
    }

    @Test
    public void storeLoadRemovesEveryRowWithoutAFile() throws Exception {
        // Two stored rows without a file name: the next load of the store drops them both.
        for (int id : List.of(7001, 7002)) {
            DownloadInfo2 info = new DownloadInfo2.Builder().setUrl(base + "file/1000/" + id).setSavePath(dir.getPath()).build();
            info.setId(id);
            DownloadComponents.getDispatcher().updateDownloadInfo(info);
        }
        SqliteDownloadStore store = new SqliteDownloadStore();
        await(() -> store.hasDownloadInfo(7001) && store.hasDownloadInfo(7002));
        CountDownLatch loaded = new CountDownLatch(1);
        store.initialize(new SparseArray<>(), new SparseArray<>(), loaded::countDown);
        await(() -> loaded.getCount() == 0);
        assertNull(store.getDownloadInfo(7001));
        assertNull(store.getDownloadInfo(7002));
    }

    @Test
    public void databaseIsServedToOtherProcessesThroughSqlDownloadCacheService() throws Exception {
        String url = base + "file/1000/cached.bin";
        Events events = new Events();
        int id = newTask(url, "cached.bin").addPrimaryTask(events).start();
        await(events::ended);
        SqlDownloadCacheService service = Robolectric.setupService(SqlDownloadCacheService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SqlDownloadCacheService.class),
                service.onBind(new Intent(app, SqlDownloadCacheService.class)));

        CacheServiceClient client = new CacheServiceClient();
        await(() -> client.getDownloadInfo(id) != null);
        assertEquals(url, client.getDownloadInfo(id).getUrl());
        SparseArray<DownloadInfo2> tasks = new SparseArray<>();
        CountDownLatch loaded = new CountDownLatch(1);
        client.initialize(tasks, new SparseArray<>(), loaded::countDown);
        await(() -> loaded.getCount() == 0);
        assertEquals(-3, tasks.get(id).getStatusCode());

        assertTrue(client.removeDownloadInfo(id));
        assertNull(new SqliteDownloadStore().getDownloadInfo(id));
    }

    /** A task: TaskStore's setUrl takes the url, setFileName the file name and setSavePath the directory. */
    private TaskStore newTask(String url, String name) {
        return DownloadManager.createDownloader(app).setUrl(url).setFileName(name).setSavePath(dir.getPath());
    }

    /** The stored offset of a task's chunk, -1 while it has none. */
    private static long savedOffset(int id, int chunkIndex) {
        for (DownloadInfo chunk : new SqliteDownloadStore().getChunks(id)) {
            if (chunk.getChunkIndex() == chunkIndex) {
                return chunk.getDownloadedBytes();
            }
        }
        return -1;
    }

    private static List<String> ranges(String path) throws IOException {
        List<String> ranges = new ArrayList<>();
        for (StandInServer.Request request : StandInServer.shared().requests(path)) {
            ranges.add(request.header("Range"));
        }
        return ranges;
    }

    private static List<Integer> ids(List<DownloadInfo2> tasks) {
        List<Integer> ids = new ArrayList<>();
        for (DownloadInfo2 task : tasks) {
            ids.add(task.getId());
        }
        return ids;
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            runStartedServices();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits until the listener has seen the task end and the attempt's worker has returned: the
     * listener hears of the end before the worker is done, and a start of the task while its worker
     * still runs is refused (the retry job, alarm and triggers come later on a device).
     */
    private void awaitEnded(Events events, int id) throws InterruptedException {
        await(() -> events.ended() && !DownloadManager.getInstance(app).isTaskDownloading(id));
    }

    /**
     * Runs the downloader's services that the app started, as the system would: each is created
     * once a test and then handed its start command.
     */
    private void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // (Other parts of the app bind services by action; those are not the downloader's.)
            Class<? extends Service> type = intent.getComponent() == null ? null
                    : STARTED.get(intent.getComponent().getClassName());
            if (type != null) {
                services.computeIfAbsent(type, Robolectric::setupService).onStartCommand(intent, 0, ++startId);
            }
        }
    }

    /** A name that the class holds only encoded, read through the class's own decode method. */
    private static String hidden(Class<?> type, String decode, int start, int end, int key) throws Exception {
        Method method = type.getDeclaredMethod(decode, int.class, int.class, int.class);
        method.setAccessible(true);
        return (String) method.invoke(null, start, end, key);
    }

    /**
     * Per-task settings: failed tasks go to the retry manager, which retries them on every
     * trigger, for the error code of an unreachable server, through a job when asked.
     */
    private static JSONObject retrySettings(boolean job) throws Exception {
        JSONObject config = new JSONObject().put(hidden(DownloadRetryManager.class, "decode", 754, 770, 4330), "1004");
        if (job) {
            config.put(hidden(DownloadRetryManager.class, "decode", 737, 754, 8273), 1);
        }
        return new JSONObject()
                .put(hidden(DownloadTaskController.class, "decrypt", 0, 14, 1050), 5)
                .put(hidden(DownloadRetryManager.class, "decode", 656, 670, 7030), 5)
                .put(hidden(DownloadRetryManager.class, "decode", 670, 691, 7011), config);
    }

    /** Tells the application that the downloader tracks of an activity's lifecycle step. */
    private static void lifecycle(Application app, String step, Activity activity) throws Exception {
        Method method = Application.class.getDeclaredMethod(step, Activity.class);
        method.setAccessible(true);
        method.invoke(app, activity);
    }

    private static String text(Notification notification) {
        return notification == null ? "" : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** A notification listener as the app download layer writes them: one item a task. */
    static class Notifier extends NotificationDownloadListener {
        private final int id;

        Notifier(int id) {
            this.id = id;
        }

        @Override
        protected DownloadNotificationItem createNotification() {
            return new DownloadNotificationItem(id, "item") {
                @Override
                protected void onStatusChanged(DownloadException exception, boolean forceUpdate) {
                    postNotification(new Notification.Builder(RuntimeEnvironment.getApplication(), "downloads")
                            .setSmallIcon(android.R.drawable.stat_sys_download)
                            .setContentText(getStatus() + " " + getDownloadedBytes() + "/" + getTotalBytes()).build());
                }
            };
        }
    }

    /** The host fetcher: opens connections with the default one and records their urls. */
    static class RecordingFetcher implements DownloadFetcher {
        @Override
        public DownloadConnection openConnection(int id, String url, List<HeaderPair> headers) throws IOException {
            FETCHED.add(url);
            return new DefaultDownloadFetcher().openConnection(id, url, headers);
        }
    }

    /** Records the status code behind each listener call, as util.EventDispatcher maps them. */
    static class Events implements DownloadListener2 {
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        volatile DownloadException error;

        boolean ended() {
            return codes.contains(-3) || codes.contains(-1);
        }

        int last() {
            return codes.isEmpty() ? 0 : codes.get(codes.size() - 1);
        }

        @Override public void onPending(DownloadInfo2 info) { codes.add(-2); }
        @Override public void onStarted(DownloadInfo2 info) { codes.add(1); }
        @Override public void onProgress(DownloadInfo2 info) { codes.add(4); }
        @Override public void onPaused(DownloadInfo2 info) { codes.add(-3); }
        @Override public void onSuccessful(DownloadInfo2 info) { codes.add(2); }
        @Override public void onCanceled(DownloadInfo2 info) { codes.add(6); }
        @Override public void onRetrying(DownloadInfo2 info) { codes.add(-4); }
        @Override public void onDeleted(DownloadInfo2 info) { codes.add(-6); }
        @Override public void onFailed(DownloadInfo2 info, DownloadException e) { codes.add(5); }
        @Override public void onWarning(DownloadInfo2 info, DownloadException e) { error = e; codes.add(-1); }
        @Override public void onInterrupted(DownloadInfo2 info, DownloadException e) { codes.add(7); }
    }
}
