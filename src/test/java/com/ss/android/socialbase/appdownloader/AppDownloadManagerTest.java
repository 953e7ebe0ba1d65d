package com.ss.android.socialbase.appdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ss.android.socialbase.appdownloader.dialogapi.DeleteListener;
import com.ss.android.socialbase.appdownloader.dialogapi.DialogBuilder;
import com.ss.android.socialbase.appdownloader.dialogapi.DialogBuilderFactory;
import com.ss.android.socialbase.appdownloader.dialogs.RetryScheduler;
import com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity;
import com.ss.android.socialbase.appdownloader.view.JumpUnknownSourceActivity;
import com.ss.android.socialbase.appdownloader.view.UnknownSourcePermissionFragment;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.impls.DownloadHandleService;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import standin.AppDownloadRoutes;
import standin.DownloaderRoutes;
import standin.StandInRunner;
import standin.StandInServer;

/**
 * The app-download layer's jobs, driven through AppDownloadManager against the stand-in app store.
 */
@RunWith(StandInRunner.class)
public class AppDownloadManagerTest {
    private static final Map<String, Class<? extends Service>> STARTED = Map.of(
            DownloadService.class.getName(), DownloadService.class,
            DownloadNotificationService.class.getName(), DownloadNotificationService.class,
            DownloadHandleService.class.getName(), DownloadHandleService.class,
            DownloadHandlerService.class.getName(), DownloadHandlerService.class);

    private Application app;
    private final Map<Class<? extends Service>, Service> services = new HashMap<>();
    private int startId;
    private String base;
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        base = StandInServer.shared().baseUrl() + "/appdownload/app/";
        AppDownloadManager.getInstance().init(app, "test", null, events, null);
        AppDownloadManager.getInstance().setConfirmHandler(null);
        // The download service runs, as once a first task has started it.
        DownloadComponents.getScheduler().ensureStarted();
        runStartedServices();
    }

    @Test
    public void initRegistersRetrySchedulerReceiversAndFileProviderAuthority() throws Exception {
        AppDownloadManager manager = AppDownloadManager.getInstance();
        DialogBuilderFactory factory = new DialogBuilderFactory() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public DialogBuilder createDialog(android.content.Context context) {
                return null;
            }
        };
        manager.init(app, "test", factory, events, null);
        manager.setRetryCount(3);

        assertSame(factory, manager.getCallback());
        assertSame(events, manager.getNotifier());
        assertTrue(DownloadComponents.getDownloadStatusListener() instanceof RetryScheduler);
        assertEquals(3, DownloadComponents.getJsonConfig().getInt(hidden(AppDownloadManager.class, "decodeString", 1159, 1185, 6691)));
        // The manifest's provider handed its authority over when the app started.
        assertEquals("com.config.appdownloader.files", manager.getAuthority());
    }

    @Test
    public void startDownloadFetchesTheApkAndAnswersItsIdOrZero() throws Exception {
        File dir = new File(app.getFilesDir(), "apks");
        int id = AppDownloadManager.getInstance().startDownload(
                new DownloadRequestBuilder(app, base + "start.apk").savePath(dir.getPath()).name("Ad app"));

        assertNotEquals(0, id);
        await(() -> status(id) == -3);
        assertArrayEquals(AppDownloadRoutes.apk(), Files.readAllBytes(new File(dir, "start.apk").toPath()));
        // No url: refused.
        assertEquals(0, AppDownloadManager.getInstance().startDownload(new DownloadRequestBuilder(app, "")));
    }

    @Test
    public void getAllDownloadsAnswersTheFinishedApks() throws Exception {
        int id = download("all.apk", null);
        assertTrue(AppDownloadManager.getInstance().getAllDownloads(app).stream().anyMatch(task -> task.getId() == id));
    }

    @Test
    public void installOfAFinishedApkStartsTheInstallerStopsOnMismatchAndOpensAnInstalledApp() throws Exception {
        int id = download("install.apk", null);
        assertEquals(1, ApkInstallHelper.installDownloadedTask(app, id, true));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.config.appdownloader.files", install.getData().getAuthority());
        assertEquals(install.getType(), hidden(ApkInstallHelper.class, "decode", 1430, 1469, 4804));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The provider serves the file behind the Uri.
        assertArrayEquals(AppDownloadRoutes.apk(), app.getContentResolver().openInputStream(install.getData()).readAllBytes());

        // The archive holds another package than the one the task expects: the host stops it.
        int other = download("other.apk", "com.standin.other");
        events.stopInstalls = true;
        assertEquals(2, ApkInstallHelper.installDownloadedTask(app, other, true));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(events.seen.contains("mismatch " + AppDownloadRoutes.PACKAGE));

        // The same version is installed already: the app is opened instead.
        events.stopInstalls = false;
        installApp(AppDownloadRoutes.PACKAGE, 2);
        assertEquals(1, ApkInstallHelper.installDownloadedTask(app, id, true));
        assertEquals(AppDownloadRoutes.PACKAGE, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void notificationTapsPauseResumeInstallAndOpenTheDeleteScreen() throws Exception {
        String url = StandInServer.shared().baseUrl() + "/download/file/300000/tap.apk";
        DownloaderRoutes.gate = new CountDownLatch(1);
        int id;
        try {
            id = AppDownloadManager.getInstance().startDownload(new DownloadRequestBuilder(app, url)
                    .savePath(new File(app.getFilesDir(), "apks").getPath()).name("Tap").resumable(true).downloadCallback(length -> 3));
            // The first chunk arrives; the others wait at the gate.
            await(() -> status(id) == 4 && DownloadManager.getInstance(app).getTaskInfo(id).getCurBytes() >= 100000);
            tap(id, 1);
            await(() -> status(id) == -2);
        } finally {
            DownloaderRoutes.gate.countDown();
            DownloaderRoutes.gate = null;
        }
        // The paused task's waiting chunks end once their answers come; then it is resumed.
        Thread.sleep(1000);
        tap(id, 2);
        await(() -> status(id) == -3);
        assertTrue(events.seen.toString(), events.seen.containsAll(List.of("event 5 ", "event 6 ")));

        tap(id, 2);
        assertEquals(AppDownloadManager.getInstance().getAuthority(), shadowOf(app).getNextStartedActivity().getData().getAuthority());

        Intent delete = new Intent(app, DownloadHandlerService.class).setAction(hidden(DownloadHandlerService.class, "decode", 57, 97, 1819))
                .putExtra(hidden(DownloadHandlerService.class, "decode", 10, 34, 8232), id);
        Robolectric.setupService(DownloadHandlerService.class).onStartCommand(delete, 0, 1);
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadTaskDeleteActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(id, screen.getIntExtra(hidden(DownloadHandlerService.class, "decode", 97, 121, 1608), 0));
    }

    @Test
    public void unknownSourceGuideAndNotificationPermissionScreensStartTheirIntents() throws Exception {
        // The guide opens once for the configured count, carrying the install intent along.
        Intent install = new Intent(Intent.ACTION_VIEW);
        JSONObject config = new JSONObject().put(hidden(InstallHelper.class, "decode", 167, 181, 6480), 1)
                .put(hidden(JumpUnknownSourceActivity.class, "decode", 65, 89, 1966), "Allow installs from this app");
        assertTrue(InstallHelper.launchUnknownSourceGuide(app, install, config, null));
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(JumpUnknownSourceActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(!InstallHelper.launchUnknownSourceGuide(app, install, config, null));
        // Its dialog, built by the host's builder; going on leads to the install.
        HostDialogs dialogs = new HostDialogs();
        AppDownloadManager.getInstance().init(app, "test", dialogs, events, null);
        JumpUnknownSourceActivity screen = Robolectric.buildActivity(JumpUnknownSourceActivity.class, guide).setup().get();
        assertEquals("Allow installs from this app", dialogs.message);
        dialogs.positive.onClick(null, 0);
        assertSame(install, shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());

        // The notification settings, asked for through an invisible fragment; its answer goes back.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        NotificationPermissionHelper.requestPermission(activity, null);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(hidden(UnknownSourcePermissionFragment.class, "decode", 37, 79, 7186), settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(hidden(UnknownSourcePermissionFragment.class, "decode", 79, 86, 5190)));
    }

    @Test
    public void retrySchedulerStartsAnInterruptedTaskAgain() throws Exception {
        // The task's settings allow one retry. It is interrupted with its first chunk on disk.
        JSONObject settings = new JSONObject().put(hidden(RetryScheduler.class, "decode", 0, 23, 1948), 1);
        DownloaderRoutes.gate = new CountDownLatch(1);
        int id;
        try {
            id = AppDownloadManager.getInstance().startDownload(new DownloadRequestBuilder(app,
                    StandInServer.shared().baseUrl() + "/download/file/300000/retried.apk").savePath(new File(app.getFilesDir(), "apks").getPath())
                    .name("Retried").showNotification(true).resumable(true).downloadCallback(length -> 3).extraJson(settings));
            await(() -> status(id) == 4 && DownloadManager.getInstance(app).getTaskInfo(id).getCurBytes() >= 100000);
            DownloadManager.getInstance(app).pauseTask(id);
            await(() -> status(id) == -2);
        } finally {
            DownloaderRoutes.gate.countDown();
            DownloaderRoutes.gate = null;
        }
        Thread.sleep(1000);
        DownloadInfo2 task = DownloadManager.getInstance(app).getTaskInfo(id);
        task.setStatus(-5);

        // The engine hands its interrupted tasks to the layer's retry dispatcher.
        DownloadComponents.getDownloadStatusListener().onTasksAdded(List.of(task));
        await(() -> status(id) == -3);
        assertEquals(1, task.getPrefsIntAlt());
    }

    /** The host's dialogs: keeps what the layer put into the last one. */
    static class HostDialogs implements DialogBuilderFactory {
        String message;
        android.content.DialogInterface.OnClickListener positive;

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public DialogBuilder createDialog(android.content.Context context) {
            return new com.ss.android.socialbase.appdownloader.dialogapi.DialogBuilderBase() {
                @Override
                public DialogBuilder setTitle(int titleId) {
                    return this;
                }

                @Override
                public DialogBuilder setMessage(String text) {
                    message = text;
                    return this;
                }

                @Override
                public DialogBuilder setPositiveButton(int textId, android.content.DialogInterface.OnClickListener listener) {
                    positive = listener;
                    return this;
                }

                @Override
                public DialogBuilder setNegativeButton(int textId, android.content.DialogInterface.OnClickListener listener) {
                    return this;
                }

                @Override
                public DialogBuilder setOnCancelListener(android.content.DialogInterface.OnCancelListener listener) {
                    return this;
                }

                @Override
                public com.ss.android.socialbase.appdownloader.dialogapi.ActionDialog create() {
                    return new com.ss.android.socialbase.appdownloader.dialogapi.ActionDialog() {
                        @Override
                        public boolean isShowing() {
                            return true;
                        }

                        @Override
                        public void show() {
                        }
                    };
                }
            };
        }
    }

    /** A tap on the notification's button of task id, which showed the given status. */
    private void tap(int id, int shownStatus) throws Exception {
        Intent tap = new Intent(app, DownloadHandlerService.class).setAction(hidden(DownloadHandlerService.class, "decode", 400, 439, 3631))
                .putExtra(hidden(DownloadHandlerService.class, "decode", 235, 259, 9276), id)
                .putExtra(hidden(DownloadHandlerService.class, "decode", 259, 284, 3310), shownStatus);
        Robolectric.setupService(DownloadHandlerService.class).onStartCommand(tap, 0, 1);
    }

    /** Downloads the stand-in APK under name, expecting package; answers the finished task's id. */
    private int download(String name, String expectedPackage) throws Exception {
        int id = AppDownloadManager.getInstance().startDownload(new DownloadRequestBuilder(app, base + name)
                .savePath(new File(app.getFilesDir(), "apks").getPath()).name(name).referer(expectedPackage));
        await(() -> status(id) == -3);
        return id;
    }

    /** Installs an app with a launcher activity, as the package manager would know it. */
    private void installApp(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        android.content.pm.ResolveInfo launcher = new android.content.pm.ResolveInfo();
        launcher.activityInfo = new android.content.pm.ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    private int status(int id) {
        DownloadInfo2 info = DownloadManager.getInstance(app).getTaskInfo(id);
        return info == null ? 0 : info.getStatusCode();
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
        runStartedServices();
    }

    /** Runs the services that the app started, as the system would. */
    private void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = STARTED.get(intent.getComponent().getClassName());
            if (type != null) {
                services.computeIfAbsent(type, Robolectric::setupService).onStartCommand(intent, 0, ++startId);
            }
        }
    }

    /** A name that the class holds only encoded, read through the class's own decode method. */
    static String hidden(Class<?> type, String decode, int start, int end, int key) throws Exception {
        Method method = type.getDeclaredMethod(decode, int.class, int.class, int.class);
        method.setAccessible(true);
        return (String) method.invoke(null, start, end, key);
    }

    /** The host's listener of the layer's events. */
    static class Events implements DeleteListener {
        final List<String> seen = new ArrayList<>();
        volatile boolean stopInstalls;

        @Override
        public void onDownloadEvent(int downloadId, int event, String packageName, int status, long time) {
            seen.add("event " + event + " " + packageName);
        }

        @Override
        public void onDownloadSuccess(android.content.Context context, String packageName) {
            seen.add("added " + packageName);
        }

        @Override
        public boolean isCleanupEnabled() {
            return stopInstalls;
        }

        @Override
        public boolean onAdEnabled(int downloadId, boolean isAd) {
            return false;
        }

        @Override
        public void onBackupUrlChanged(int downloadId, int event, String downloadUrl, String backUrl, String failedUrl) {
            seen.add("mismatch " + backUrl);
        }

        @Override
        public void onDownloadCreated(DownloadInfo2 info) {
            seen.add("deleted " + info.getId());
        }
    }
}
