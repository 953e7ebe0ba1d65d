package com.ss.android.socialbase.downloader.downloader;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ss.android.socialbase.downloader.log.DownloadLogger;
import com.ss.android.socialbase.downloader.util.CapabilityUtils;

import java.lang.ref.WeakReference;

/**
 * Backup-process variant that uses the backup scheduler and, on older Android versions, tries to
 * rebind the main DownloadService when its binder dies.
 */
public class IndependentProcessDownloadService extends DownloadService {

    /**
     * Static, so the connection state, attempt count and cooldown are shared by every instance in
     * this process.
     */
    private static boolean serviceConnected = false;
    private static int restartAttempts = 0;
    private static long lastRestartTime = 0;
    private static final int MAX_RESTART_ATTEMPTS = 5;
    private static final long RESTART_COOLDOWN_MS = 15 * 1000L;

    private static short[] encodedStrings = {1713, 1722, 1725, 1719, 1694, 1714, 1722, 1725, 1667, 1697, 1724, 1712,
            1718, 1696, 1696, 1769, 1779, 1713, 1722, 1725, 1719, 1779, 1703, 1724, 1724, 1779, 1726, 1714, 1725, 1706,
            1779, 1703, 1722, 1726, 1718, 1696, 1778, 1778, 1778, 1779, 6356, 6367, 6360, 6354, 6395, 6359, 6367, 6360,
            6374, 6340, 6361, 6357, 6355, 6341, 6341, 6284, 6294, 6338, 6367, 6363, 6355, 6294, 6338, 6361, 6361, 6294,
            6341, 6366, 6361, 6340, 6338, 6294, 6341, 6367, 6360, 6357, 6355, 6294, 6362, 6359, 6341, 6338, 6294, 6356,
            6367, 6360, 6354, 6295, 6295, 6295, 6294, 1566, 1557, 1554, 1560, 1585, 1565, 1557, 1554, 1580, 1550, 1555,
            1567, 1561, 1551, 1551, 1606, 1628, 9112, 9151, 9141, 9140, 9121, 9140, 9151, 9141, 9140, 9151, 9125, 9089,
            9123, 9150, 9138, 9140, 9122, 9122, 9109, 9150, 9126, 9151, 9149, 9150, 9136, 9141, 9090, 9140, 9123, 9127,
            9144, 9138, 9140};

    private static String logTag = decode(108, 141, 9169);

    private android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    /**
     * 保存 ServiceConnection 实例引用，防止被 GC 回收
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        private static short[] encodedStrings = {-21354, -21353, -21334, -21348, -21365, -21361, -21360, -21350,
                -21348, -21318, -21354, -21353, -21353, -21348, -21350, -21363, -21348, -21347, -21309, -21287};

        @Override public void onServiceConnected(ComponentName name, IBinder binder) {
            serviceConnected = true;
            DownloadLogger.debugWithTag(logTag, decode(0, 20, -21255));
            try {
                // Watches the remote binder so the death of the main service triggers a rebind
                // attempt.
                binder.linkToDeath(new IBinder.DeathRecipient() {

                    private static short[] encodedStrings = {-23355, -23346, -23351, -23357, -23358, -23339, -23325,
                            -23346, -23358, -23357, -23395};

                    @Override public void binderDied() {
                        serviceConnected = false;
                        DownloadLogger.warn(logTag, decode(0, 11, -23385));
                        scheduleRebind();
                    }

                    private static String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encodedStrings[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                }, 0);
            } catch (Exception e) {
                // If linkToDeath fails, for example because the binder is already dead, no death
                // callback is registered and the connection stays marked as connected.
                e.printStackTrace();
            }
        }

        @Override public void onServiceDisconnected(ComponentName name) {
            serviceConnected = false;
        }

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encodedStrings[start + index] ^ key);
            }
            return new String(chars);
        }
    };

    private void scheduleRebind() {
        // Rebinding is skipped entirely on Android 8.0 (Oreo) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        // Rebinding only runs when capability 512 is enabled.
        if (!CapabilityUtils.hasCapability(512)) {
            return;
        }
        if (serviceConnected) {
            return;
        }
        // The test is strictly greater than the limit, so with a limit of 5 the counter can reach
        // 6 before attempts stop.
        if (restartAttempts > MAX_RESTART_ATTEMPTS) {
            DownloadLogger.warn(logTag, decode(0, 40, 1747));
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Attempts are at least 15 seconds apart. An attempt at t=10000 ms blocks any new attempt
        // until t=25000 ms.
        if (currentTime - lastRestartTime < RESTART_COOLDOWN_MS) {
            DownloadLogger.warn(logTag, decode(40, 91, 6326));
            return;
        }

        // The attempt is counted and timed when it is scheduled, not when the bind succeeds.
        restartAttempts++;
        lastRestartTime = currentTime;
        mainHandler.postDelayed(new Runnable() {
            @Override public void run() {
                // The bind is posted to the main looper and runs after a one-second delay.
                bindDownloadService();
            }
        }, 1000L);
    }

    private void bindDownloadService() {
        DownloadLogger.debugWithTag(logTag, decode(91, 108, 1660));
        Intent service = new Intent(this, DownloadService.class);
        try {
            bindService(
                    service,
                    serviceConnection,
                    Context.BIND_AUTO_CREATE);
            // Started as well as bound, so the target service keeps running after this process
            // unbinds.
            startService(service);
        } catch (Throwable throwable) {
            // Any failure to bind or start is only printed, so the counter has still been
            // advanced.
            throwable.printStackTrace();
        }
    }

    @Override public void onCreate() {
        super.onCreate();
        DownloadComponents.init(this);
        // Replaces the scheduler chosen by the parent's onCreate; the parent's setServiceReference
        // call has already run on that first scheduler.
        serviceImpl = DownloadComponents.getBackupScheduler();
        serviceImpl.setServiceReference(new WeakReference<Service>(this));
        // Binds to the main service once at creation, subject to the same checks as later rebinds.
        scheduleRebind();
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

}
