/*
 * Tracks failed downloads by task id and starts them again when a timer fires, the network comes
 * back or the app changes foreground state. scheduleRetry filters by MIME type and hands off to
 * scheduleRetryForError. That method checks the error, marks the record scheduled and raises
 * activeCount, then either passes the task to RetryJobSchedulerService or posts a per-task delayed
 * message on the main-looper handler. Network, foreground and onRetryState triggers go through
 * scheduleDelayedRetry, which posts message 0; handleMessage turns it into a background
 * dispatchRetries pass. retryDownload clears the scheduled mark, checks the stored status and
 * either restarts the task or schedules it again.
 */
package com.ss.android.socialbase.downloader.impls;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.exception.ByteRangeException;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.log.DownloadLogger;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.lifecycle.ForegroundTracker;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

/**
 * Lazily created singleton that is the callback of its own handler and a ForegroundTracker
 * listener, so message handling and foreground events both end up in the same retry paths.
 */
public class DownloadRetryManager implements Handler.Callback, ForegroundTracker.ForegroundListener {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DownloadRetryManager instance;
    /**
     * Table of character values that the static decode method reads in slices, each with its own
     * key.
     */
    private static short[] ENCODED = {9681, 9702, 9719, 9713, 9722, 9680, 9696, 9707, 9702, 9703, 9718, 9711, 9702, 9713,
            1805, 1798, 1850, 1802, 1793, 1804, 1805, 1820, 1797, 1804, 1819, 1851, 1804, 1821, 1819, 1808, 1824, 1799,
            1850, 1820, 1803, 1853, 1793, 1819, 1804, 1800, 1805, 1875, 1865, 1805, 1798, 1822, 1799, 1797, 1798, 1800,
            1805, 1824, 1805, 1865, 1876, 1865, 244, 248, 170, 189, 172, 170, 161, 155, 183, 173, 182, 172, 248, 229,
            248, 46, 34, 111, 85, 99, 107, 118, 107, 108, 101, 80, 103, 118, 112, 123, 86, 99, 113, 105, 113, 65, 109,
            119, 108, 118, 34, 63, 34, 7884, 7931, 7914, 7916, 7911, 7885, 7933, 7926, 7931, 7930, 7915, 7922, 7931,
            7916, 5915, 5904, 5932, 5916, 5911, 5914, 5915, 5898, 5907, 5914, 5901, 5933, 5914, 5899, 5901, 5894, 5957,
            5983, 5901, 5914, 5900, 5899, 5918, 5901, 5899, 5983, 5899, 5918, 5900, 5908, 5971, 5983, 5973, 5973, 5973,
            5973, 5973, 5973, 5983, 5910, 5915, 5983, 5954, 5983, 8443, 8396, 8413, 8411, 8400, 8442, 8394, 8385, 8396,
            8397, 8412, 8389, 8396, 8411, 160, 176, 187, 182, 183, 166, 191, 182, 146, 191, 191, 135, 178, 160, 184,
            129, 182, 167, 161, 170, 255, 243, 191, 182, 165, 182, 191, 243, 238, 243, 136, 8452, 8565, 8569, 8511,
            8502, 8491, 8506, 8508, 8569, 8548, 8569, 8450, 3982, 5435, 5388, 5405, 5403, 5392, 5434, 5386, 5377, 5388,
            5389, 5404, 5381, 5388, 5403, 487, 481, 490, 448, 487, 498, 481, 487, 448, 496, 507, 502, 503, 486, 511,
            502, 449, 502, 487, 481, 490, 447, 435, 506, 503, 435, 430, 435, 3904, 3916, 3841, 3902, 3849, 3864, 3870,
            3861, 3887, 3843, 3865, 3842, 3864, 3916, 3921, 3916, 8711, 8715, 8774, 8778, 8787, 8808, 8772, 8798, 8773,
            8799, 8715, 8726, 8715, 6548, 6563, 6578, 6580, 6591, 6549, 6565, 6574, 6563, 6562, 6579, 6570, 6563, 6580,
            9072, 9071, 9070, 9075, 9058, 8999, 9058, 9077, 9077, 9064, 9077, 8999, 9060, 9064, 9059, 9058, 9003, 8999,
            9070, 9059, 8999, 9018, 8999, 2319, 2307, 2374, 2385, 2385, 2380, 2385, 2307, 2368, 2380, 2375, 2374, 2307,
            2334, 2307, 567, 512, 529, 535, 540, 566, 518, 525, 512, 513, 528, 521, 512, 535, 2233, 2239, 2228, 2206,
            2233, 2220, 2239, 2233, 2206, 2222, 2213, 2216, 2217, 2232, 2209, 2216, 2207, 2216, 2233, 2239, 2228, 2295,
            2285, 2212, 2217, 2285, 2288, 2285, 5872, 5884, 5816, 5817, 5808, 5821, 5797, 5768, 5813, 5809, 5817, 5777,
            5813, 5808, 5808, 5807, 5884, 5857, 5884, 5257, 5253, 5320, 5362, 5316, 5324, 5329, 5324, 5323, 5314, 5367,
            5312, 5329, 5335, 5340, 5361, 5316, 5334, 5326, 5334, 5253, 5272, 5253, 7568, 7571, 7554, 7552, 7558, 7612,
            7557, 7562, 7567, 7567, 7612, 7571, 7554, 7569, 7575, 7612, 7559, 7564, 7572, 7565, 7567, 7564, 7554, 7559,
            1214, 1213, 1196, 1198, 1192, 1170, 1195, 1188, 1185, 1185, 1170, 1184, 1188, 1187, 1170, 1190, 1192, 1192,
            1213, 1170, 1184, 1199, 8867, 8852, 8837, 8835, 8840, 8866, 8850, 8857, 8852, 8853, 8836, 8861, 8852, 8835,
            283, 268, 285, 283, 272, 329, 282, 266, 257, 268, 269, 284, 261, 268, 339, 329, 264, 287, 264, 256, 261,
            264, 267, 261, 268, 329, 340, 329, 1275, 1268, 1178, 1174, 1243, 1247, 1240, 1277, 1235, 1235, 1222, 1174,
            1163, 1174, 7007, 6992, 6974, 6962, 7025, 7027, 7036, 6998, 7037, 7013, 7036, 7038, 7037, 7027, 7030, 6962,
            6959, 6962, 5821, 5810, 1893, 1874, 1859, 1861, 1870, 1892, 1876, 1887, 1874, 1875, 1858, 1883, 1874, 1861,
            6906, 6897, 6861, 6909, 6902, 6907, 6906, 6891, 6898, 6907, 6892, 6860, 6907, 6890, 6892, 6887, 6871, 6896,
            6861, 6891, 6908, 6858, 6902, 6892, 6907, 6911, 6906, 6820, 6846, 6909, 6911, 6896, 6874, 6897, 6889, 6896,
            6898, 6897, 6911, 6906, 6846, 6818, 6819, 6846, 6830, 6846, 6834, 6846, 6909, 6911, 6896, 6860, 6907, 6890,
            6892, 6887, 6846, 6819, 6846, 6904, 6911, 6898, 6893, 6907, 6846, 6847, 6847, 6847, 6847, 3410, 3417, 3393,
            3416, 3418, 3417, 3415, 3410, 3433, 3393, 3422, 3411, 3416, 3433, 3397, 3398, 3415, 3413, 3411, 3433, 3416,
            3411, 3409, 3415, 3394, 3423, 3392, 3411, 8667, 6916, 6931, 6914, 6916, 6927, 6953, 6917, 6933, 6942, 6931,
            6930, 6915, 6938, 6931, 6929, 6918, 6935, 6929, 6938, 6972, 6928, 6912, 6923, 6918, 6919, 6934, 6927, 6918,
            6972, 6912, 6924, 6925, 6917, 6922, 6916, 9141, 9145, 9120, 9095, 9147, 9143, 9133, 9142, 9132, 6262, 6257,
            6251, 6266, 6253, 6249, 6270, 6259, 6208, 6252, 6266, 6268, 6938, 6941, 6919, 6934, 6913, 6917, 6930, 6943,
            6956, 6912, 6934, 6928, 6956, 6930, 6928, 6928, 6934, 6943, 6934, 6913, 6930, 6919, 6938, 6940, 6941, 8228,
            8226, 8244, 8206, 8251, 8254, 8243, 8206, 8226, 8242, 8249, 8244, 8245, 8228, 8253, 8244, 8227, 4253, 4226,
            4227, 4254, 4239, 4277, 4239, 4248, 4248, 4229, 4248, 4277, 4233, 4229, 4238, 4239, 4008, 4014, 4024, 3970,
            4019, 4024, 4009, 4010, 4018, 4015, 4022, 3970, 4030, 4028, 4017, 4017, 4031, 4028, 4030, 4022, 6125, 6113,
            6112, 6112, 6123, 6125, 6138, 6119, 6136, 6119, 6138, 6135, 9973, 9956, 9956, 9976, 9981, 9975, 9973, 9952,
            9981, 9979, 9978, 9915, 9954, 9978, 9968, 9914, 9973, 9978, 9968, 9958, 9979, 9981, 9968, 9914, 9956, 9973,
            9975, 9983, 9973, 9971, 9969, 9913, 9973, 9958, 9975, 9980, 9981, 9954, 9969, 31954, 31973, 31988, 31986,
            31993, 31955, 31971, 31976, 31973, 31972, 31989, 31980, 31973, 31986, 24711, 24718, 24705, 24715, 24707,
            24714, 24738, 24714, 24732, 24732, 24718, 24712, 24714, 24771, 24783, 24715, 24704, 24764, 24716, 24711,
            24714, 24715, 24730, 24707, 24714, 24733, 24765, 24714, 24731, 24733, 24726, 24771, 24783, 24710, 24715,
            24783, 24786, 24783};
    /** The MIME types of the failed tasks that are tried again. */
    public static final String RETRY_MIME_TYPES = decode(802, 841, 9876);
    /**
     * Bound to the main looper. Message what 0 carries a batched trigger (arg1 trigger type, arg2
     * force flag); any other what value is the id of a single task to check.
     */
    private final Handler handler;
    /**
     * Retry records keyed by download id. Its monitor also guards each record's scheduled flag and
     * the activeCount changes made in scheduleRetryForError and retryDownload.
     */
    private final SparseArray<RetryTask> pendingTasks;
    /**
     * Read once at construction. Only the job scheduler path of scheduleRetryForError consults it
     * before advancing time, count and interval.
     */
    private final boolean enabled;
    /**
     * Set by the network registration thread or lazily by getNetworkType, whichever runs first.
     */
    private ConnectivityManager connectivityManager;
    /**
     * Time of the last accepted unforced or forced trigger, read and written under this instance's
     * monitor for the 20 second throttle.
     */
    private long lastTriggerTime;
    /**
     * Number of records whose scheduled flag is true; batched triggers do nothing while it is zero
     * or below.
     */
    private int activeCount;
    private final Context context;

    /**
     * Retry policy for one download together with its mutable state: attempts so far, last attempt
     * time, Wi-Fi requirement and the growing interval.
     */
    private static class RetryTask {
        private static short[] ENCODED = {3370, 3357, 3340, 3338, 3329, 3371, 3355, 3344, 3357, 3356, 3341, 3348, 3357, 3338,
                4651, 4649, 4646, 4634, 4653, 4668, 4666, 4657, 4722, 4712, 4645, 4609, 4667, 4639, 4649, 4641, 4668,
                4641, 4646, 4655, 4634, 4653, 4668, 4666, 4657, 4712, 4641, 4667, 4712, 4654, 4649, 4644, 4667, 4653,
                4708, 4712, 4666, 4653, 4668, 4669, 4666, 4646, 4712, 4654, 4649, 4644, 4667, 4653, 4713, 4713, 4713};
        final int taskId;
        /**
         * Highest trigger type this record accepts in shouldRetry; with the default 0 every
         * batched trigger type (1 to 5) is rejected.
         */
        final int minNetworkType;
        final int maxRetryCount;
        final int initialIntervalMs;
        final int retryIncrementMs;
        final boolean useJobScheduler;
        /**
         * Extra error codes accepted for retry on top of the ones DownloadUtils classifies as
         * retryable; null when unset or unparsable.
         */
        final int[] allowedCodes;
        private long lastTime;
        private int retryCount;
        /**
         * True while the record is counted in activeCount; set in scheduleRetryForError and
         * cleared at the start of retryDownload.
         */
        private boolean scheduled;
        private boolean requireWifi;
        /**
         * Delay used for the next scheduled attempt; starts at initialIntervalMs and grows by
         * retryIncrementMs per increaseInterval call.
         */
        private int currentIntervalMs;

        /**
         * Both intervals are raised to at least 20000 ms. Example: a configured 5 seconds arrives
         * as 5000 and is stored as 20000, while the 60 second default arrives as 60000 and is
         * kept.
         */
        RetryTask(int taskId, int minNetworkType, int maxRetryCount, int initialIntervalMs, int retryIncrementMs, boolean useJobScheduler, int[] allowedCodes) {
            if (initialIntervalMs < 20000) {
                initialIntervalMs = 20000;
            }
            if (retryIncrementMs < 20000) {
                retryIncrementMs = 20000;
            }
            this.taskId = taskId;
            this.minNetworkType = minNetworkType;
            this.maxRetryCount = maxRetryCount;
            this.initialIntervalMs = initialIntervalMs;
            this.retryIncrementMs = retryIncrementMs;
            this.useJobScheduler = useJobScheduler;
            this.allowedCodes = allowedCodes;
            this.currentIntervalMs = initialIntervalMs;
        }

        void updateLastTime(long time) {
            synchronized (this) {
                this.lastTime = time;
            }
        }

        /**
         * Checks run in this order: not scheduled, trigger type above minNetworkType, attempts
         * used up, Wi-Fi required but network type not 2. Only then does timing matter. Elapsed
         * time is measured against initialIntervalMs, not currentIntervalMs. Example: interval
         * 60000, lastTime 100000, now 150000 gives 50000, so the result is false unless force is
         * set.
         */
        boolean shouldRetry(long currentTime, int triggerType, int networkType, boolean force) {
            if (!this.scheduled) {
                DownloadLogger.info(decode(0, 14, 3448), decode(14, 65, 4680));
                return false;
            }
            // Example: minNetworkType 3 accepts trigger types 1, 2 and 3 but rejects 4 (entering
            // foreground) and 5.
            if (this.minNetworkType < triggerType) {
                return false;
            }
            // Uses >=, so with maxRetryCount 60 a record with 60 attempts is rejected here.
            if (this.retryCount >= this.maxRetryCount) {
                return false;
            }
            if (this.requireWifi && networkType != 2) {
                return false;
            }
            return force || currentTime - this.lastTime >= this.initialIntervalMs;
        }

        void incrementCount() {
            synchronized (this) {
                this.retryCount++;
            }
        }

        int getCurrentInterval() {
            return this.currentIntervalMs;
        }

        /**
         * Linear growth. With an increment of 60000 the interval goes 60000, 120000, 180000 over
         * successive calls.
         */
        void increaseInterval() {
            synchronized (this) {
                this.currentIntervalMs += this.retryIncrementMs;
            }
        }

        void resetInterval() {
            this.currentIntervalMs = this.initialIntervalMs;
        }

        /**
         * XORs each entry in ENCODED from start up to, but not including, end with key and returns
         * the resulting characters. end must not be smaller than start or the array allocation
         * fails.
         */
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (ENCODED[start + i] ^ key);
            }
            return new String(chars);
        }
    }

    /**
     * context is assigned before registerNetworkListener because the background runnable it
     * submits reads context. Registration as a foreground listener comes last, once the handler
     * and map exist for the callbacks to use.
     */
    private DownloadRetryManager() {
        this.handler = new Handler(Looper.getMainLooper(), this);
        this.pendingTasks = new SparseArray<>();
        this.activeCount = 0;
        this.context = DownloadComponents.getAppContext();
        registerNetworkListener();
        this.enabled = DownloadUtils.isRetryEnabled();
        ForegroundTracker.getInstance().addListener(this);
    }

    /**
     * Double-checked locking: the unsynchronized read avoids locking once the instance exists, and
     * the second check inside the lock stops two threads from both constructing.
     */
    public static DownloadRetryManager getInstance() {
        if (instance == null) {
            synchronized (DownloadRetryManager.class) {
                if (instance == null) {
                    instance = new DownloadRetryManager();
                }
            }
        }
        return instance;
    }

    /**
     * 注册网络回调。
     */
    private void registerNetworkListener() {
        // The network callback is only registered when this global setting equals 1; otherwise
        // network changes are never observed and getNetworkType fetches the ConnectivityManager
        // itself.
        if (DownloadSettings.getEmpty().getInt(decode(770, 790, 4061), 0) != 1) {
            return;
        }
        // Registration runs on the background pool, so connectivityManager may still be null when
        // other methods first read it.
        DownloadComponents.getBackgroundPool().execute(new Runnable() {
            private static short[] ENCODED = {-23965, -23953, -23954, -23954, -23963, -23965, -23948, -23959, -23946, -23959,
                    -23948, -23943};

            @Override
            public void run() {
                try {
                    // Network callbacks need API 21, so older devices skip registration entirely.
                    if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        return;
                    }
                    connectivityManager = (ConnectivityManager) context.getApplicationContext()
                            .getSystemService(decode(0, 12, -24064));
                    // An empty NetworkRequest is used, and onAvailable fires for each network that
                    // matches it.
                    connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
                        private static short[] ENCODED = {-10321, -10344, -10359, -10353, -10364, -10322, -10338, -10347,
                                -10344, -10343, -10360, -10351, -10344, -10353, -11688, -11693, -11710, -11711,
                                -11687, -11708, -11683, -11754, -11687, -11688, -11657, -11712, -11689, -11681,
                                -11686, -11689, -11692, -11686, -11693, -11764, -11754};

                        @Override
                        public void onAvailable(Network network) {
                            DownloadLogger.debugWithTag(decode(0, 14, -10243), decode(14, 35, -11722));
                            // Trigger type 1 is forced: it bypasses the 20 second throttle, drops
                            // any queued message 0 and skips the per-record time check in
                            // shouldRetry.
                            scheduleDelayedRetry(1, true);
                        }

                        private static String decode(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int i = 0; i < end - start; i++) {
                                chars[i] = (char) (ENCODED[start + i] ^ key);
                            }
                            return new String(chars);
                        }
                    });
                } catch (Exception e) {
                    // A failed registration is only printed; retries then depend on timers and
                    // foreground triggers.
                    e.printStackTrace();
                }
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (ENCODED[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    public void scheduleRetry(DownloadInfo2 info) {
        // Only downloads whose MIME type occurs in a fixed string are considered. A null info is
        // ignored.
        if (info == null || !decode(802, 841, 9876).contains(info.getMimeType())) {
            return;
        }
        // The download's resumable flag is what gets passed on as the Wi-Fi requirement.
        scheduleRetryForError(info, info.isResumable(), getNetworkType());
    }

    /**
     * Unforced trigger type 2, subject to the 20 second throttle.
     */
    public void onRetryStateTwo() {
        scheduleDelayedRetry(2, false);
    }

    public void onRetryStateFive() {
        scheduleDelayedRetry(5, false);
    }

    /**
     * Runs retryDownload on the background pool with triggeredByCallback true, so the record's
     * interval grows after this attempt. Used for the per-task timer message.
     */
    void scheduleRetryCheck(final int taskId) {
        DownloadComponents.getBackgroundPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    retryDownload(taskId, getNetworkType(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            dispatchRetries(msg.arg1, msg.arg2 == 1);
        } else {
            DownloadLogger.info(decode(841, 855, 31872), decode(855, 893, 24815) + msg.what);
            scheduleRetryCheck(msg.what);
        }
        return true;
    }

    @Override
    public void onEnterForeground() {
        // Entering the foreground is unforced trigger type 4.
        scheduleDelayedRetry(4, false);
    }

    @Override
    public void onExitForeground() {
        // Leaving the foreground is unforced trigger type 3.
        scheduleDelayedRetry(3, false);
    }

    /**
     * Nothing is posted while no record is scheduled. An unforced trigger within 20000 ms of the
     * last accepted one is dropped. Example: last accepted at 15000 and now 30000 gives 15000 <
     * 20000, so it is ignored. A forced trigger always passes and resets lastTriggerTime. The
     * message is delivered 2000 ms later on the main looper.
     */
    private void scheduleDelayedRetry(int triggerType, boolean force) {
        if (activeCount <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        synchronized (this) {
            if (!force && now - lastTriggerTime < 20000L) {
                return;
            }
            lastTriggerTime = now;
        }
        DownloadLogger.info(decode(157, 171, 8361), decode(171, 202, 211) + triggerType + decode(202, 214, 8537) + force + decode(214, 215, 4051));
        if (force) {
            // A forced trigger replaces any queued batch message, so an earlier unforced one
            // cannot also run.
            handler.removeMessages(0);
        }
        Message msg = Message.obtain();
        msg.what = 0;
        msg.arg1 = triggerType;
        msg.arg2 = force ? 1 : 0;
        handler.sendMessageDelayed(msg, 2000L);
    }

    /**
     * Runs the batch on the background pool. With no network it stops before touching any record.
     * Eligible records are collected while holding the map lock, and the retries run after it is
     * released. A forced pass also resets each eligible record's interval back to the initial
     * value.
     */
    private void dispatchRetries(final int triggerType, final boolean force) {
        DownloadComponents.getBackgroundPool().execute(new Runnable() {
            private static short[] ENCODED = {-17853, -17804, -17819, -17821, -17816, -17854, -17806, -17799, -17804, -17803,
                    -17820, -17795, -17804, -17821, -23394, -23403, -23383, -23399, -23406, -23393, -23394, -23409,
                    -23402, -23393, -23365, -23402, -23402, -23378, -23397, -23415, -23407, -23384, -23393, -23410,
                    -23416, -23421, -23360, -23334, -23401, -23379, -23397, -23405, -23410, -23405, -23404, -23395,
                    -23384, -23393, -23410, -23416, -23421, -23378, -23397, -23415, -23407, -23415, -23367, -23403,
                    -23409, -23404, -23410, -23334, -23353, -23334};

            @Override
            public void run() {
                try {
                    // activeCount is checked again because records may have been retried between
                    // posting and delivery.
                    if (activeCount <= 0) {
                        return;
                    }
                    int networkType = getNetworkType();
                    if (networkType == 0) {
                        return;
                    }
                    DownloadLogger.info(decode(0, 14, -17903), decode(14, 64, -23302) + activeCount);
                    long now = System.currentTimeMillis();
                    List<RetryTask> eligible = new ArrayList<>();
                    synchronized (pendingTasks) {
                        for (int i = 0; i < pendingTasks.size(); i++) {
                            RetryTask task = pendingTasks.valueAt(i);
                            if (task != null && task.shouldRetry(now, triggerType, networkType, force)) {
                                if (force) {
                                    task.resetInterval();
                                }
                                eligible.add(task);
                            }
                        }
                    }
                    if (eligible.size() > 0) {
                        for (RetryTask task : eligible) {
                            retryDownload(task.taskId, networkType, false);
                        }
                    }
                } catch (Exception e) {
                }
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (ENCODED[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * A missing error stops here. Note the strict > here against >= in shouldRetry. Example: with
     * max 60 and 60 attempts a record still passes here but is never picked by a batched trigger.
     * Errors DownloadUtils treats as insufficient space or retryable always pass; other codes must
     * appear in allowedCodes.
     */
    private void scheduleRetryForError(DownloadInfo2 info, boolean wantWifi, int networkType) {
        DownloadException e = info.getDownloadError();
        if (e == null) {
            return;
        }
        RetryTask task = getOrCreateConfig(info.getId());
        if (task.retryCount > task.maxRetryCount) {
            DownloadLogger.warn(decode(215, 229, 5481), decode(229, 257, 403) + task.taskId + decode(257, 273, 3948) + task.retryCount + decode(273, 286, 8747) + task.maxRetryCount);
            return;
        }
        int code = e.getCode();
        if (!DownloadUtils.isInsufficientSpaceError(e) && !DownloadUtils.isRetryableError(e)) {
            if (!containsRetryCode(task, code)) {
                return;
            }
            DownloadLogger.info(decode(286, 300, 6598), decode(300, 323, 8967) + task.taskId + decode(323, 338, 2339) + code);
        }
        // Overwritten on each call, so the latest resumable flag decides the Wi-Fi requirement.
        task.requireWifi = wantWifi;
        synchronized (pendingTasks) {
            // The flag goes from false to true only once per cycle, so calling this again for an
            // already scheduled record does not inflate activeCount.
            if (!task.scheduled) {
                task.scheduled = true;
                activeCount++;
            }
        }
        // Read before the possible reset below, so a reset with no network only affects the next
        // scheduling.
        int interval = task.getCurrentInterval();
        DownloadLogger.info(decode(338, 352, 613), decode(352, 380, 2253) + task.taskId + decode(380, 399, 5852) + interval + decode(399, 422, 5285) + activeCount);
        if (task.useJobScheduler) {
            if (networkType == 0) {
                task.resetInterval();
            }
            RetryJobSchedulerService.scheduleRetry(info, interval, wantWifi, networkType);
            // On this path the attempt is counted when it is handed to the job service, and only
            // if the feature flag read at construction is on.
            if (enabled) {
                task.updateLastTime(System.currentTimeMillis());
                task.incrementCount();
                task.increaseInterval();
            }
        } else if (!wantWifi) {
            // Removing first leaves at most one pending timer per task id, each delayed by the
            // current interval.
            handler.removeMessages(info.getId());
            handler.sendEmptyMessageDelayed(info.getId(), interval);
        }
    }

    /**
     * 重试下载。
     *
     * @param taskId              任务 id
     * @param currentNetworkType  当前网络类型
     * @param triggeredByCallback 是否由单任务定时消息触发
     */
    private void retryDownload(int taskId, int currentNetworkType, boolean triggeredByCallback) {
        if (context == null) {
            return;
        }
        RetryTask task;
        // The record is unmarked before any checks, so every path below leaves it out of
        // activeCount until scheduleRetryForError marks it again. The count is kept from going
        // below zero.
        synchronized (pendingTasks) {
            task = pendingTasks.get(taskId);
            if (task == null) {
                return;
            }
            if (task.scheduled) {
                task.scheduled = false;
                activeCount--;
                if (activeCount < 0) {
                    activeCount = 0;
                }
            }
        }
        DownloadLogger.info(decode(0, 14, 9603), decode(14, 56, 1897) + taskId + decode(56, 71, 216) + task.retryCount + decode(71, 99, 2) + activeCount);
        // The stored task info decides the outcome. A missing info, status -3 or status -4 drops
        // the record. Status -5 notifies the status listener and drops it. Any status other than
        // -1 leaves the record in place but unscheduled.
        DownloadInfo2 info = DownloadManager.getInstance(context).getTaskInfo(taskId);
        if (info == null) {
            removeTask(taskId);
            return;
        }
        int status = info.getRawStatus();
        if (status == -3 || status == -4) {
            removeTask(taskId);
            return;
        }
        if (status == -5) {
            com.ss.android.socialbase.downloader.downloader.DownloadRetryManager listener = DownloadComponents.getDownloadStatusListener();
            if (listener != null) listener.onTasksAdded(Collections.singletonList(info));
            removeTask(taskId);
            return;
        }
        if (status != -1) {
            return;
        }
        // With no network, only records handled by the job scheduler continue, and they always
        // take the reschedule branch because readyToRetry is false.
        if (currentNetworkType == 0 && !task.useJobScheduler) {
            return;
        }
        boolean readyToRetry = currentNetworkType != 0;
        DownloadException e = info.getDownloadError();
        // An insufficient-space error is retried only if hasSufficientSpace allows it.
        if (readyToRetry && DownloadUtils.isInsufficientSpaceError(e)) {
            readyToRetry = hasSufficientSpace(info, e);
        }
        // The attempt is counted whether the download is restarted now or scheduled again.
        task.incrementCount();
        if (readyToRetry) {
            DownloadLogger.info(decode(99, 113, 7838), decode(113, 157, 6015) + task.taskId);
            task.updateLastTime(System.currentTimeMillis());
            if (triggeredByCallback) {
                task.increaseInterval();
            }
            // The attempt number is stored on the info before the retry call.
            info.setExtraInt(task.retryCount);
            // The restart request is only issued when the info's status code is -1, checked
            // separately from the raw status above.
            if (info.getStatusCode() == -1) {
                DownloadManager.getInstance(context).retryTask(info.getId());
            }
        } else {
            if (triggeredByCallback) {
                task.increaseInterval();
            }
            // Schedules again with the same error, so the record re-enters activeCount and gets a
            // new timer or job.
            scheduleRetryForError(info, info.isResumable(), currentNetworkType);
        }
    }

    /**
     * Bytes needed are the ByteRangeException end, or otherwise total minus current bytes.
     * Example: 500 MB total with 200 MB done needs 300 MB. Enough free space returns true. If
     * space falls short, a per-task setting must be 1 or the result is false. Then, with some
     * space free, a reserve (default 100 MB) is subtracted. Example: 150 MB free minus 100 MB
     * leaves 50 MB, so the result is true even though 300 MB are needed. A reserve of zero or less
     * also returns true.
     */
    private boolean hasSufficientSpace(DownloadInfo2 info, DownloadException e) {
        long availableBytes = 0;
        try {
            availableBytes = DownloadUtils.getAvailableSpaceBytes(info.getSaveDir());
        } catch (DownloadException e2) {
            e2.printStackTrace();
        }
        long requiredBytes = e instanceof ByteRangeException
                ? (((ByteRangeException) e).getEnd()) : (info.getTotalBytes() - info.getCurBytes());
        if (availableBytes < requiredBytes) {
            DownloadSettings settings = DownloadSettings.getForId(info.getId());
            if (settings.getInt(decode(422, 446, 7651), 0) != 1) return false;
            if (availableBytes > 0) {
                int reserveSizeMb = settings.getInt(decode(446, 468, 1229), 100);
                if (reserveSizeMb > 0) {
                    long availableAfterReserve = availableBytes - (reserveSizeMb * 1024L * 1024L);
                    DownloadLogger.info(decode(468, 482, 8945), decode(482, 510, 361) + DownloadUtils.formatSize(availableBytes) + decode(510, 524, 1206) + reserveSizeMb + decode(524, 542, 6930) + DownloadUtils.formatSize(availableAfterReserve) + decode(542, 544, 5872));
                    if (availableAfterReserve <= 0) {
                        DownloadLogger.warn(decode(544, 558, 1847), decode(558, 627, 6814));
                        return false;
                    }
                }
            } else if (settings.getInt(decode(627, 655, 3382), 0) != 1) {
                return false;
            }
        }
        return true;
    }

    private void removeTask(int taskId) {
        synchronized (pendingTasks) {
            pendingTasks.remove(taskId);
        }
    }

    /**
     * The first lookup runs without the lock; the second, inside it, keeps two threads from
     * building separate records for the same id. The put also runs when the record was already
     * present, storing the same object again.
     */
    private RetryTask getOrCreateConfig(int taskId) {
        RetryTask task = pendingTasks.get(taskId);
        if (task == null) {
            synchronized (pendingTasks) {
                task = pendingTasks.get(taskId);
                if (task == null) {
                    task = buildConfig(taskId);
                }
                pendingTasks.put(taskId, task);
            }
        }
        return task;
    }

    /**
     * Settings give intervals in seconds with defaults of 60 attempts, 60 s and 60 s. They are
     * multiplied by 1000 here and the constructor then raises them to at least 20000 ms. Example:
     * 10 becomes 10000 and then 20000. The job scheduler is used only on API 21 and above when its
     * flag is 1. The minimum network type comes from a separate key and defaults to 0.
     */
    private RetryTask buildConfig(int taskId) {
        DownloadSettings settings = DownloadSettings.getForId(taskId);
        int minNetworkType = settings.getInt(decode(656, 670, 7030), 0);
        JSONObject retryConfig = settings.getJsonObject(decode(670, 691, 7011));
        int maxRetryCount = 60;
        int initialIntervalMs = 60;
        int retryIncrementMs = 60;
        boolean useJobScheduler = false;
        int[] allowedCodes = null;
        if (retryConfig != null) {
            maxRetryCount = retryConfig.optInt(decode(691, 700, 9176), 60);
            initialIntervalMs = retryConfig.optInt(decode(700, 712, 6175), 60);
            retryIncrementMs = retryConfig.optInt(decode(712, 737, 7027), 60);
            useJobScheduler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && retryConfig.optInt(decode(737, 754, 8273), 0) == 1;
            allowedCodes = parseIntArray(retryConfig.optString(decode(754, 770, 4330)));
        }
        return new RetryTask(taskId, minNetworkType, maxRetryCount,
                initialIntervalMs * 1000, retryIncrementMs * 1000, useJobScheduler, allowedCodes);
    }

    /**
     * Empty input, a split that yields no tokens, or any token that is not an integer all give
     * null rather than a partial array.
     */
    private int[] parseIntArray(String csv) {
        if (TextUtils.isEmpty(csv)) return null;
        try {
            String[] tokens = csv.split(decode(655, 656, 8695));
            if (tokens.length <= 0) return null;
            int[] result = new int[tokens.length];
            for (int i = 0; i < tokens.length; i++) {
                result[i] = Integer.parseInt(tokens[i]);
            }
            return result;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Linear scan; null or empty allowedCodes means no extra codes are accepted.
     */
    private boolean containsRetryCode(RetryTask task, int code) {
        int[] allowed = task.allowedCodes;
        if (allowed == null || allowed.length == 0) return false;
        for (int c : allowed) {
            if (c == code) return true;
        }
        return false;
    }

    /**
     * 获取网络类型（0 无网络 / 1 非 wifi / 2 wifi）
     */
    private int getNetworkType() {
        // Any exception, including a null context or service lookup failure, falls through to 0.
        try {
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) context.getApplicationContext()
                        .getSystemService(decode(790, 802, 6030));
            }
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Same XOR slice scheme as the nested decode methods, applied to this class's table.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
