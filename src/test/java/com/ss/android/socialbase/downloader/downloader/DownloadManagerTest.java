package com.ss.android.socialbase.downloader.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ss.android.socialbase.downloader.cache.SqliteDownloadStore;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.entity.TaskStore;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.ipc.DownloadListener2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.DownloaderRoutes;
import standin.StandInRunner;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class DownloadManagerTest {
    private Context app;
    private File dir;

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        dir = new File(app.getFilesDir(), "downloads");
    }

    @Test
    public void createAndStartDownloadsTheFile() throws Exception {
        String url = StandInServer.shared().baseUrl() + "/download/file/200000/a.bin";
        Events events = new Events();
        int id = newTask(url, "a.bin").addPrimaryTask(events).start();

        await(() -> events.codes.contains(-3) || events.codes.contains(-1));
        assertEquals(-3, (int) events.codes.get(events.codes.size() - 1));
        assertArrayEquals(DownloaderRoutes.content(200000), Files.readAllBytes(new File(dir, "a.bin").toPath()));
        DownloadInfo2 row = new SqliteDownloadStore().getDownloadInfo(id);
        assertEquals(-3, row.getStatusCode());
        assertEquals(200000, row.getCurBytes());
        assertEquals(url, row.getUrl());
        System.out.println("events " + events.codes);
    }

    /** A task: TaskStore's setTag takes the url, setUrl the file name and setBaseUrl the directory. */
    private TaskStore newTask(String url, String name) {
        return DownloadManager.createDownloader(app).setTag(url).setUrl(name).setBaseUrl(dir.getPath());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Records the status code behind each listener call, as util.EventDispatcher maps them. */
    static class Events implements DownloadListener2 {
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        volatile DownloadException error;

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
