package com.bytedance.sdk.openadsdk.core.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.data.EventReport;
import com.bytedance.sdk.openadsdk.downloadnew.controller.AppDownloadController;
import com.bytedance.sdk.openadsdk.downloadnew.controller.DownloadUtils;
import com.ss.android.downloadlib.core.DownloadGlobals;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Method;

import standin.AppDownloadRoutes;
import standin.StandInRunner;
import standin.StandInServer;

/** Clicks on an ad's view, through the click handlers as the video screens attach them. */
@RunWith(StandInRunner.class)
public class NativeVideoClickHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Service downloadService;

    @Test
    public void clickOpensTheAdsLandingPage() throws Exception {
        AdInfo ad = new AdInfo();
        ad.setUniqueKey("t3-click-landing");
        ad.setStatus(2);
        String landing = StandInServer.shared().baseUrl() + "/ad/landing/t3";
        ad.setLandingUrl(landing);

        click(new NativeVideoClickHandler(app, ad, "t3_slot", 1));

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(landing, opened.getDataString());
    }

    @Test
    public void clickStartsTheDownloadOfAnAppAd() throws Exception {
        DownloadGlobals.initAppContext(app);
        // The host lets the SDK write outside the app's data, so the download goes to its external files.
        shadowOf(app).grantPermissions(hidden(DownloadUtils.class, "decode", 61, 102, 4192));
        DownloadUtils.init(app);
        DownloadComponents.getScheduler().ensureStarted();
        // On Wi-Fi the download starts without asking (the prompt's texts are not in the app).
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String name = "t3-click-" + System.nanoTime() + ".apk";
        AdInfo ad = new AdInfo();
        ad.setUniqueKey("t3-click-download");
        ad.setStatus(4);
        ad.setInteractionType(4);
        EventReport appInfo = new EventReport();
        appInfo.setPlacement(StandInServer.shared().baseUrl() + "/appdownload/app/" + name);
        appInfo.setAdType("Stand-in app");
        appInfo.setPageUrl(AppDownloadRoutes.PACKAGE);
        ad.setDeveloperInfo(appInfo);
        NativeVideoClickHandler handler = new NativeVideoClickHandler(app, ad, "t3_slot", 1);
        AppDownloadController controller = new AppDownloadController(app, ad, "t3_slot");
        handler.setDownloadController(controller);

        click(handler);

        long end = System.currentTimeMillis() + 20000;
        while (StandInServer.shared().requests("/appdownload/app/" + name).isEmpty()) {
            assertTrue("no download", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            runStartedServices();
            Thread.sleep(10);
        }
        controller.release();
    }

    /** A tap on a view that the handler listens to. */
    private static void click(BaseAdClickHandler handler) {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnTouchListener(handler);
        view.setOnClickListener(handler);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 12, 21, 0));
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(DownloadService.class.getName())) {
                if (downloadService == null) {
                    downloadService = Robolectric.setupService(DownloadService.class);
                }
                downloadService.onStartCommand(intent, 0, 1);
            }
        }
    }

    /** A name that the class holds only encoded, read through the class's own decode method. */
    private static String hidden(Class<?> type, String decode, int start, int end, int key) throws Exception {
        Method method = type.getDeclaredMethod(decode, int.class, int.class, int.class);
        method.setAccessible(true);
        return (String) method.invoke(null, start, end, key);
    }
}
