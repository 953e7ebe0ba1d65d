package com.ss.android.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.ss.android.b.a.model.DownloadRecord;
import com.ss.android.download.api.config.DialogHandler;
import com.ss.android.download.api.config.PermissionCallback;
import com.ss.android.download.api.config.PermissionHandler;
import com.ss.android.download.api.model.ManifestLoader;
import com.ss.android.download.info.DownloadRequestSource;
import com.ss.android.download.model.DownloadInfo;
import com.ss.android.download.model.DownloadOptions;
import com.ss.android.download.model.DownloadTask;
import com.ss.android.download.support.DialogParams;
import com.ss.android.download.support.DownloadState;
import com.ss.android.download.support.TaskKey;
import com.ss.android.downloadlib.cache.DownloadCacheManager;
import com.ss.android.downloadlib.callback.DialogFactory;
import com.ss.android.downloadlib.cache2.StorageCleanTask;
import com.ss.android.downloadlib.core.DownloadEventHelper;
import com.ss.android.downloadlib.core.DownloadGlobals;
import com.ss.android.downloadlib.install.InstallDialogManager;
import com.ss.android.socialbase.appdownloader.AppDownloadManager;
import com.ss.android.socialbase.appdownloader.DownloadRequestBuilder;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.AppDownloadRoutes;
import standin.StandInRunner;
import standin.StandInServer;

/**
 * The ad-download facade's jobs, driven through DownloadLib as the ad SDK drives it.
 */
@RunWith(StandInRunner.class)
public class DownloadLibTest {
    private static final String PACKAGE = AppDownloadRoutes.PACKAGE;

    private Application app;
    private DownloadLib lib;
    private String base;
    private File dir;
    private final Map<Class<? extends Service>, Service> services = new HashMap<>();
    private final List<DialogParams> dialogs = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        base = StandInServer.shared().baseUrl() + "/appdownload/app/";
        dir = new File(app.getFilesDir(), "ads");
        lib = DownloadLib.getInstance(app);
        // Robolectric makes a new app for every test; the layer keeps the first one it was given.
        DownloadGlobals.initAppContext(app);
        // The host's handlers: it grants storage and shows the layer's dialogs.
        lib.getEventConfig().setNetworkConfig(new PermissionHandler() {
            @Override
            public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
                callback.onGranted();
            }

            @Override
            public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            }

            @Override
            public boolean hasPermission(Context context, String permission) {
                return true;
            }
        }).setPermissionConfig(new DialogHandler() {
            @Override
            public Dialog showDialog(DialogParams params) {
                dialogs.add(params);
                return null;
            }

            @Override
            public void showToast(int position, Context context, DownloadRequestSource request, String message, Drawable icon, int duration) {
            }
        });
        DownloadComponents.getScheduler().ensureStarted();
        runStartedServices();
    }

    @Test
    public void facadeBindsAnAdAndItsClicksOpenTheDeepLinkDownloadOrOpenTheAppUntilReleased() throws Exception {
        String deepLink = "standin://ad/11";
        DownloadTask ad = ad(11, "facade.apk", deepLink);
        Button button = new Button();
        lib.handleEvent(app, 1, button, ad);
        // Nothing downloaded yet: the button stays at its start.
        await(() -> button.states.contains("idle"));

        // A click while an app takes the deep link opens it.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, resolveInfo("com.standin.browser"));
        click(ad);
        assertEquals(deepLink, shadowOf(app).getNextStartedActivity().getDataString());
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(view, "com.standin.browser");

        // Without one the click downloads the app; the button follows the download.
        click(ad);
        await(() -> button.states.contains("finished"));
        assertTrue(button.states.contains("start"));
        assertTrue(new File(dir, "facade.apk").isFile());

        // Once the app is there a click opens it.
        installApp(PACKAGE);
        click(ad);
        assertEquals(PACKAGE, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // Released, the ad's controller is kept for another ad.
        assertNotNull(DownloadTaskManager.getInstance().getFileTask(ad.getKey()));
        lib.setIntSetting(ad.getKey(), 1);
        assertNull(DownloadTaskManager.getInstance().getFileTask(ad.getKey()));
    }

    @Test
    public void deepLinkHandlerOpensTheLinkedAppAndRecordsIt() throws Exception {
        installApp(PACKAGE);
        DownloadTask ad = ad(12, "linked.apk", null);
        Uri link = Uri.parse("standin://open").buildUpon()
                .appendQueryParameter(hidden(DeepLinkHandler.class, "decode", 202, 204, 1867), PACKAGE).build();

        assertTrue(DeepLinkHandler.getInstance().handleUri(app, link, ad));
        assertEquals(PACKAGE, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        DownloadRecord record = DownloadCacheManager.getInstance().getModel(12);
        assertEquals(2, record.getState());
        assertEquals(PACKAGE, record.getPath());
        // No app to open: not handled.
        assertFalse(DeepLinkHandler.getInstance().handleUri(app, Uri.parse("standin://open"), ad));
    }

    @Test
    public void installAndOpenAppRemindersShowTheHostDialogAndAct() throws Exception {
        DownloadTask ad = ad(13, "reminded.apk", null);
        DownloadCacheManager.getInstance().putModel(new DownloadRecord(ad, new DownloadInfo.InfoBuilder().build(), new DownloadOptions()));
        int id = download("reminded.apk");
        InstallDialogManager.getInstance().upsertEntry(id, 13, 0, PACKAGE, "Reminded app", null, new File(dir, "reminded.apk").getPath());

        // A finished APK not yet installed: the reminder asks, and going on installs it.
        assertTrue(InstallDialogManager.getInstance().tryShowInstallDialog(app, false, null));
        DialogParams install = dialogs.get(dialogs.size() - 1);
        assertTrue(install.message, install.message.contains("Reminded app"));
        install.listener.onPositiveClick(new Dialog(app));
        assertEquals(AppDownloadManager.getInstance().getAuthority(), shadowOf(app).getNextStartedActivity().getData().getAuthority());

        // An app installed from an ad within the hour: the reminder offers to open it.
        installApp(PACKAGE);
        com.ss.android.downloadlib.cache.DownloadRecord installed =
                new com.ss.android.downloadlib.cache.DownloadRecord(id, 13, 0, PACKAGE, "Reminded app", null, null);
        installed.markTimestamp();
        InstallDialogManager.getInstance().addResumeEntry(installed);
        InstallDialogManager.getInstance().checkPendingDownloads(app);
        dialogs.get(dialogs.size() - 1).listener.onPositiveClick(new Dialog(app));
        assertEquals(PACKAGE, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void storageCleanupDeletesApksPastTheirLifetime() throws Exception {
        // The task's settings switch the cleanup on; its file is eight days old, another is new.
        JSONObject settings = new JSONObject().put(hidden(StorageCleanTask.class, "decode", 0, 28, 6725), 1);
        int old = download("old.apk", settings);
        download("new.apk");
        File oldFile = new File(dir, "old.apk");
        assertTrue(oldFile.setLastModified(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L));
        List<String> notified = new ArrayList<>();

        StorageCleanTask clean = new StorageCleanTask();
        clean.setDownloadId(old);
        assertTrue(clean.execute(0, 0, () -> notified.add("space")));
        assertFalse(oldFile.exists());
        assertTrue(new File(dir, "new.apk").exists());
        assertEquals(List.of("space"), notified);
    }

    @Test
    public void anInstallOfADownloadNoLongerKnownStillMarksItsRecordInstalled() throws Exception {
        // The record's index is an id the download manager never gave out.
        DownloadRecord record = new DownloadRecord(ad(14, "gone.apk", null), new DownloadInfo.InfoBuilder().build(),
                new DownloadOptions(), 987654);
        record.setState(1);
        DownloadInfo2 info = new DownloadInfo2.Builder(base + "gone.apk").setSavePath(dir.getPath()).setFileName("gone.apk").build();
        DownloadEventManager.handleInstallComplete(info, record);
        assertEquals(2, record.getState());
    }

    @Test
    public void aButtonOfTheLayersDialogRunsTheListenerGivenWithItsText() throws Exception {
        List<String> clicks = new ArrayList<>();
        new DialogFactory().createDialog(app)
                .setPositiveButton(android.R.string.ok, (d, which) -> clicks.add("ok " + which))
                .setNegativeButton(android.R.string.cancel, (d, which) -> clicks.add("cancel " + which)).create();
        DialogParams params = dialogs.get(dialogs.size() - 1);
        // The positive text is shown in the negative slot.
        assertEquals(app.getString(android.R.string.ok), params.negativeText);
        params.listener.onNegativeClick(null);
        assertEquals(List.of("ok " + DialogInterface.BUTTON_POSITIVE), clicks);
    }

    @Test
    public void aDownloadWhoseSettingsSwitchTheInterceptOnWithoutItsListStillGivesItsId() throws Exception {
        JSONObject settings = new JSONObject().put(hidden(DownloadEventHelper.class, "decodeString", 47, 77, 4317), true);
        int id = DownloadEventHelper.handleDownloadEvent(ad(15, "intercept.apk", null), false,
                new DownloadRequestBuilder(app, base + "intercept.apk").savePath(dir.getPath()).name("intercept.apk").extraJson(settings));
        assertTrue(id != 0);
        await(() -> {
            DownloadInfo2 info = DownloadManager.getInstance(app).getTaskInfo(id);
            return info != null && info.getStatusCode() == -3;
        });
    }

    /** An ad for the stand-in app, downloaded under name, with an optional deep link. */
    private DownloadTask ad(long id, String name, String deepLink) {
        DownloadState link = new DownloadState();
        link.setStatus(deepLink);
        return new DownloadTask.TaskBuilder().setLength(id).setUrl(base + name).setName(PACKAGE)
                .setFilePath(dir.getPath()).setConfig(link).build();
    }

    /** A click on the ad's download button. */
    private void click(DownloadTask ad) {
        lib.sendEventWithCallbacks(ad.getKey(), ad.getId(), 2, new DownloadInfo.InfoBuilder().build(),
                new DownloadOptions.OptionsBuilder().setEnableNotify(true).build());
        ShadowLooper.idleMainLooper();
    }

    private int download(String name) throws Exception {
        return download(name, null);
    }

    private int download(String name, JSONObject settings) throws Exception {
        int id = AppDownloadManager.getInstance().startDownload(new DownloadRequestBuilder(app, base + name)
                .savePath(dir.getPath()).name(name).extraJson(settings));
        await(() -> {
            DownloadInfo2 info = DownloadManager.getInstance(app).getTaskInfo(id);
            return info != null && info.getStatusCode() == -3;
        });
        return id;
    }

    private void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 2;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ResolveInfo launcher = resolveInfo(packageName);
        info.activities = new ActivityInfo[]{launcher.activityInfo};
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    private static ResolveInfo resolveInfo(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.isDefault = true;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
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

    private void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // (Other parts of the app bind services by action; those are not the downloader's.)
            if (intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(DownloadService.class.getName())) {
                services.computeIfAbsent(DownloadService.class, Robolectric::setupService).onStartCommand(intent, 0, 1);
            }
        }
    }

    /** A name that the class holds only encoded, read through the class's own decode method. */
    private static String hidden(Class<?> type, String decode, int start, int end, int key) throws Exception {
        Method method = type.getDeclaredMethod(decode, int.class, int.class, int.class);
        method.setAccessible(true);
        return (String) method.invoke(null, start, end, key);
    }

    /** The ad's download button: the states it was put in. */
    static class Button implements ManifestLoader {
        final List<String> states = new ArrayList<>();

        @Override
        public void onReady(TaskKey state) {
            states.add("ready");
        }

        @Override
        public void onStart(DownloadRequestSource request, com.ss.android.download.api.model.ComponentInfo options) {
            states.add("start");
        }

        @Override
        public void onPause() {
            states.add("idle");
        }

        @Override
        public void onDownloading(TaskKey state, int percent) {
            states.add("downloading");
        }

        @Override
        public void onPaused(TaskKey state, int percent) {
            states.add("paused");
        }

        @Override
        public void onFailed(TaskKey state) {
            states.add("failed");
        }

        @Override
        public void onFinished(TaskKey state) {
            states.add("finished");
        }

        @Override
        public void onInstalled(TaskKey state) {
            states.add("installed");
        }
    }
}
