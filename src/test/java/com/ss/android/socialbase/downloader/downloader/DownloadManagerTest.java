package com.ss.android.socialbase.downloader.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ss.android.socialbase.downloader.cache.SqliteDownloadStore;
import com.ss.android.socialbase.downloader.entity.DownloadInfo;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.entity.HeaderPair;
import com.ss.android.socialbase.downloader.entity.TaskStore;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.exception.SubErrorException;
import com.ss.android.socialbase.downloader.impls.DefaultDownloadFetcher;
import com.ss.android.socialbase.downloader.ipc.DownloadListener2;
import com.ss.android.socialbase.downloader.network.DownloadConnection;
import com.ss.android.socialbase.downloader.network.DownloadFetcher;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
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

    private Context app;
    private File dir;
    private String base;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        dir = new File(app.getFilesDir(), "downloads");
        base = StandInServer.shared().baseUrl() + "/download/";
        // The first builder of the process is applied; later ones are ignored.
        DownloadManager.initWithBuilder(new DownloadManagerBuilder(app).setFlags(FLAGS).setUrlFetcher(new RecordingFetcher()));
    }

    @Test
    public void initWithBuilderHandsOnFetcherAndFlags() throws Exception {
        assertEquals(FLAGS, DownloadComponents.getDownloadMode());
        assertTrue(DownloadComponents.getHttpConnector() instanceof RecordingFetcher);
        String url = base + "file/1000/init.bin";
        Events events = new Events();
        newTask(url, "init.bin").addPrimaryTask(events).start();
        await(events::ended);
        assertTrue(FETCHED.contains(url));
    }

    @Test
    public void createAndStartDownloadsTheFileWithRowAndEvents() throws Exception {
        String url = base + "file/200000/a.bin";
        Events events = new Events();
        int id = newTask(url, "a.bin").addPrimaryTask(events).start();

        await(events::ended);
        // start (1), file created (6), prepared (2), progress (4) ..., success (-3)
        assertEquals(List.of(1, 6, 2, 4), events.codes.subList(0, 4));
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
        await(() -> events.codes.contains(-2));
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
        await(events::ended);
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
        DownloadManager.createDownloader(app).setTag(base + "file/1000/c.bin").setUrl("c.bin")
                .setBaseUrl(conflict.getPath()).addPrimaryTask(conflicting).start();

        await(() -> missing.ended() && huge.ended() && conflicting.ended());
        assertEquals(-1, missing.last());
        assertEquals(1004, missing.error.getCode());
        assertEquals(404, ((SubErrorException) missing.error).getSubCode());
        assertEquals(-1, huge.last());
        assertEquals(1006, huge.error.getCode());
        assertEquals(-1, conflicting.last());
        assertEquals(1031, conflicting.error.getCode());
    }

    /** A task: TaskStore's setTag takes the url, setUrl the file name and setBaseUrl the directory. */
    private TaskStore newTask(String url, String name) {
        return DownloadManager.createDownloader(app).setTag(url).setUrl(name).setBaseUrl(dir.getPath());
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

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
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
