package com.bytedance.sdk.openadsdk.downloadnew.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.data.EventReport;
import com.bytedance.sdk.openadsdk.core.data.TextLabel;
import com.ss.android.downloadlib.core.DownloadGlobals;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.AppDownloadRoutes;
import standin.StandInRunner;
import standin.StandInServer;

/**
 * An ad's app download, driven through AppDownloadController as the ad views drive it.
 */
@RunWith(StandInRunner.class)
public class AppDownloadControllerTest {
    private Application app;
    private final Map<Class<? extends Service>, Service> services = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Robolectric makes a new app for every test; the downloader keeps the first it was given.
        DownloadGlobals.initAppContext(app);
        // The host lets the SDK write outside the app's data, so the downloads go to its external files.
        shadowOf(app).grantPermissions(hidden(DownloadUtils.class, "decode", 61, 102, 4192));
        DownloadUtils.init(app);
        DownloadComponents.getScheduler().ensureStarted();
        runStartedServices();
    }

    @Test
    public void adAppIsDownloadedThroughTheDownloaderAndItsStatusReported() throws Exception {
        String name = "t2-ad-" + System.nanoTime() + ".apk";
        AdInfo ad = ad(2001, name);
        Listener listener = new Listener();
        AppDownloadController controller = new AppDownloadController(app, ad, "t2_tag");
        controller.setDownloadListener(listener, false);

        controller.startDownload();
        await(() -> listener.states.contains("finished"));
        // Bound to the downloader, the ad's listener first heard that nothing was downloading.
        assertEquals("idle", listener.states.get(0));
        File apk = new File(DownloadUtils.downloadPath, name);
        assertTrue(apk.getPath(), apk.isFile());
        assertEquals(AppDownloadRoutes.apk().length, apk.length());
        controller.release();
    }

    @Test
    public void deepLinkOfTheAdIsTriedBeforeTheDownload() throws Exception {
        String name = "t2-linked-" + System.nanoTime() + ".apk";
        AdInfo ad = ad(2002, name);
        String deepLink = "standinapp://ad/2002";
        TextLabel link = new TextLabel();
        link.setTitle(deepLink);
        ad.setPrivacyInfo(link);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)), resolveInfo("com.standin.linked"));

        AppDownloadController controller = new AppDownloadController(app, ad, "t2_tag");
        controller.handleClick();
        ShadowLooper.idleMainLooper();

        assertEquals(deepLink, shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(controller.isInstalled());
        assertTrue(StandInServer.shared().requests("/appdownload/app/" + name).isEmpty());
        controller.release();
    }

    @Test
    public void clearingTheDownloadCacheKeepsTheSharedDownloadsFolder() throws Exception {
        // The path the downloader starts with, before init has moved it to the app's own folder.
        File shared = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File userFile = new File(shared, "t2-user-file.txt");
        shared.mkdirs();
        userFile.createNewFile();
        String path = DownloadUtils.downloadPath;
        DownloadUtils.downloadPath = shared.getPath();
        try {
            DownloadUtils.clearDownloadCache();
        } finally {
            DownloadUtils.downloadPath = path;
        }
        assertTrue(userFile.isFile());
    }

    /** An app ad for the stand-in app store's APK, downloaded under that name. */
    private static AdInfo ad(long id, String name) throws Exception {
        AdInfo ad = new AdInfo();
        ad.setTitle(String.valueOf(id));
        ad.setUniqueKey("t2-ad-" + id);
        EventReport appInfo = new EventReport();
        appInfo.setPlacement(StandInServer.shared().baseUrl() + "/appdownload/app/" + name);
        appInfo.setAdType("Stand-in app");
        appInfo.setPageUrl(AppDownloadRoutes.PACKAGE);
        ad.setDeveloperInfo(appInfo);
        return ad;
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
    }

    private void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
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

    /** The host's download listener: the states it was told. */
    static class Listener implements TTAppDownloadListener {
        final List<String> states = new CopyOnWriteArrayList<>();

        @Override
        public void onIdle() {
            states.add("idle");
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            states.add("active");
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            states.add("paused");
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            states.add("failed");
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            states.add("finished");
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            states.add("installed");
        }
    }
}
