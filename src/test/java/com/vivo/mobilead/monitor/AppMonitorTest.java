package com.vivo.mobilead.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class AppMonitorTest {

    private static final String PKG = "com.example.installed";

    /** Runs the main thread's tasks, then the workers', then the main thread's again. */
    private static void idleAll() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sendInstalled(Application app) {
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        idleAll();
    }

    @Test
    public void installBroadcastInFrontShowsTheNoticeOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(AppActivity.class).setup();
        // What an app ad's download does: the package waits, and the receiver is registered.
        AppMonitor monitor = AppMonitor.getInstance();
        monitor.addPendingEntry(PKG);
        monitor.registerReceiver2();
        idleAll();

        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.nonLocalizedLabel = "Installed Game";
        shadowOf(app.getPackageManager()).installPackage(info);

        sendInstalled(app);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice != null && notice.isShowing());
        assertEquals("Installed Game", shadowOf(notice).getTitle().toString());
        sendInstalled(app);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backFromASecondActivityStillRegistersTheInstallWatch() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AppActivity> first = Robolectric.buildActivity(AppActivity.class).setup();
        first.pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.stop();
        // Back: the first activity is resumed before the second is destroyed.
        second.pause();
        first.restart().start().resume();
        second.stop().destroy();

        AppMonitor.getInstance().registerReceiver2();
        idleAll();
        Intent installed = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG));
        boolean registered = shadowOf(app).getReceiversForIntent(installed).stream().anyMatch(r -> r instanceof PackageChangeReceiver);
        AppMonitor.getInstance().unregisterReceiver2();
        assertTrue(registered);
    }
}
