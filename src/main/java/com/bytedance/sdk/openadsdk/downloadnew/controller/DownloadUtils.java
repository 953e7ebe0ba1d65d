/*
 * Static helper that lazily sets up the shared DownloadLib and its downloader, chooses and stores
 * the download directory, and keeps a map of status callbacks keyed by int codes. init stores the
 * application context, updates the path, and then runs initialize once under the class lock;
 * getDownloadManager repeats that check, so setup happens whichever of the two is called first.
 * initialize applies the retry and timeout settings, wires the event handlers into the event
 * config, initializes the downloader, and registers the static download callback once.
 * downloadPath is volatile and public, and DownloadHandler reads it directly. notifyListeners
 * passes each event to every registered callback.
 */
package com.bytedance.sdk.openadsdk.downloadnew.controller;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.permission.PermissionManager;
import com.bytedance.sdk.openadsdk.core.settings.SdkSettings;
import com.bytedance.sdk.openadsdk.downloadnew.controller.eventhandler.DownloadConfigProvider;
import com.bytedance.sdk.openadsdk.downloadnew.eventhandler.DownloadDialogHandler;
import com.bytedance.sdk.openadsdk.downloadnew.eventhandler.DownloadEventHandler;
import com.bytedance.sdk.openadsdk.downloadnew.eventhandler.DownloadSettingsChecker;
import com.bytedance.sdk.openadsdk.downloadnew.eventhandler.HttpRequestSender;
import com.bytedance.sdk.openadsdk.downloadnew.eventhandler.HttpUrlFetcher;
import com.bytedance.sdk.openadsdk.downloadnew.eventhandler.PermissionRequester;
import com.bytedance.sdk.openadsdk.downloadnew.core.DownloadController;
import com.bytedance.sdk.openadsdk.utils.DownloadPathHelper;
import com.bytedance.sdk.openadsdk.utils.FileUtils;
import com.bytedance.sdk.openadsdk.utils.Logger;
import com.ss.android.download.api.DownloadConfigurator;
import com.ss.android.download.api.model.ComponentInfo;
import com.ss.android.download.support.MediaInfo;
import com.ss.android.download.info.DownloadInfoSource;
import com.ss.android.download.info.DownloadRequestSource;
import com.ss.android.download.api.model.callback.DownloadTaskCallback;
import com.ss.android.downloadlib.DownloadLib;
import com.ss.android.downloadlib.install.InstallDialogManager;
import com.ss.android.socialbase.appdownloader.AppDownloadManager;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.downloader.DownloadManagerBuilder;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.exception.DownloadException;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DownloadUtils
{
    /**
     * This becomes true only when initialize returns true; a false result leaves it false, so the
     * next init or getDownloadManager call tries again.
     */
    private static final AtomicBoolean initialized;
    /**
     * refreshSettings copies the isLogEnabled setting here. When this is true and storage
     * permission is missing, updateDownloadPath uses the app cache directory.
     */
    private static boolean useInternalCache = true;
    /**
     * This guards the one-time sendAppEvent registration, even when initialize runs more than
     * once.
     */
    private static AtomicBoolean listenerRegistered;
    /**
     * addListener creates this lazily as a synchronized map, so it stays null until the first
     * callback is added.
     */
    private static Map<Integer, DownloadController.StatusCallback> listenerMap;
    private static DownloadTaskCallback downloadListener;
    /**
     * init sets this to the application context; getAppContext falls back to the SDK context while
     * it is null.
     */
    private static Context appContext;
    /**
     * The static block sets this to the public Downloads directory, and updateDownloadPath later
     * replaces it with an app-specific directory when one can be resolved.
     */
    public static volatile String downloadPath;

    static {
        initialized = new AtomicBoolean(false);
        listenerRegistered = new AtomicBoolean(false);
        // Every stage is only logged, except success, which also asks InstallDialogManager to
        // check pending downloads when guide is enabled in the settings.
        downloadListener = new DownloadTaskCallback() {
            private static short[] LISTENER_DATA = {1945, 1980, 1975, 1949, 1978, 1977, 1969, 1968, 1959, 9403, 9399, 9397, 9384, 9396, 9405, 9388, 9405, 9364, 9393, 9387, 9388, 9405, 9398, 9405, 9386, 9442, 9464, 9399, 9398, 9372, 9399, 9391, 9398, 9396, 9399, 9401, 9404, 9355, 9388, 9401, 9386, 9388, 2989, 2952, 2947, 2985, 2958, 2957, 2949, 2948, 2963, 3651, 3663, 3661, 3664, 3660, 3653, 3668, 3653, 3692, 3657, 3667, 3668, 3653, 3662, 3653, 3666, 3610, 3584, 3663, 3662, 3683, 3649, 3662, 3651, 3653, 3660, 3653, 3652, 6156, 6185, 6178, 6152, 6191, 6188, 6180, 6181, 6194, 3797, 3801, 3803, 3782, 3802, 3795, 3778, 3795, 3834, 3807, 3781, 3778, 3795, 3800, 3795, 3780, 3724, 3734, 3801, 3800, 3826, 3801, 3777, 3800, 3802, 3801, 3799, 3794, 3824, 3799, 3807, 3802, 3795, 3794, 7360, 7397, 7406, 7364, 7395, 7392, 7400, 7401, 7422, 6569, 6565, 6567, 6586, 6566, 6575, 6590, 6575, 6534, 6563, 6585, 6590, 6575, 6564, 6575, 6584, 6640, 6634, 6565, 6564, 6542, 6565, 6589, 6564, 6566, 6565, 6571, 6574, 6540, 6563, 6564, 6563, 6585, 6562, 6575, 6574, 6244, 6209, 6218, 6240, 6215, 6212, 6220, 6221, 6234, 8632, 8628, 8630, 8619, 8631, 8638, 8623, 8638, 8599, 8626, 8616, 8623, 8638, 8629, 8638, 8617, 8673, 8699, 8628, 8629, 8594, 8629, 8616, 8623, 8634, 8631, 8631, 8638, 8639, 6156, 6185, 6178, 6152, 6191, 6188, 6180, 6181, 6194, 9674, 9681, 9686, 9678, 9625, 9684, 9688, 9675, 9682, 9692, 9677, 9625, 9686, 9673, 9692, 9687, 9625, 9688, 9673, 9673, 9625, 9692, 9675, 9675, 9686, 9675, 9603, 9625};

            @Override
            public void onDownloadStart(DownloadInfo2 info, String packageName) {
                // Both logged strings come from decodeText over adjacent index ranges of
                // LISTENER_DATA, each with its own key.
                Logger.debug(decodeText(122, 131, 7308), decodeText(131, 167, 6602));
            }

            @Override
            public void onDownloadEvent(DownloadRequestSource source, ComponentInfo result, DownloadInfoSource infoSource) {
                Logger.debug(decodeText(0, 9, 2005), decodeText(9, 42, 9432));
            }

            @Override
            public void onDownloadError(DownloadInfo2 info, DownloadException exception, String packageName) {
                Logger.debug(decodeText(79, 88, 6208), decodeText(88, 122, 3766));
            }

            @Override
            public void onDownloadCreated(DownloadInfo2 info) {
                Logger.debug(decodeText(42, 51, 3041), decodeText(51, 79, 3616));
            }

            @Override
            public void onDownloadSuccess(DownloadInfo2 info, String packageName) {
                Logger.debug(decodeText(167, 176, 6184), decodeText(176, 205, 8667));
                // Failures while reading the settings or checking pending downloads are logged
                // here and do not propagate out of the callback.
                try {
                    SdkSettings settings = SdkContext.getSettings();
                    if (settings.isGuideEnabled()) {
                        // This uses the static appContext, which stays null until init has run.
                        InstallDialogManager.getInstance().checkPendingDownloads(appContext);
                    }
                } catch (Throwable e) {
                    Logger.debug(decodeText(205, 214, 6208), decodeText(214, 242, 9657), e);
                }
            }

            // Decodes an XOR-encoded string from LISTENER_DATA
            private static String decodeText(int start, int end, int key) {
                // end is exclusive, so the range 122 to 131 yields 9 chars.
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char)(LISTENER_DATA[start + i] ^ key);
                }
                return new String(chars);
            }
        };
        // If this throws, downloadPath stays null until updateDownloadPath sets it.
        try {
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            downloadPath = path.getPath();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns true if at least one callback's onEvent returned false. It returns false for an
     * empty name or event, a null adInfo, no map yet, or when every callback returned true.
     */
    public static boolean notifyListeners(String name, String event, AdInfo adInfo, Object data) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (TextUtils.isEmpty(event)) {
            return false;
        }
        if (adInfo == null) {
            return false;
        }
        boolean found = false;
        // The synchronized map's lock is held while iterating, since a listener may be added or
        // removed at the same moment.
        Map<Integer, DownloadController.StatusCallback> map = getListenerMap();
        if (map != null) {
            synchronized (map) {
                for (Map.Entry<Integer, DownloadController.StatusCallback> entry : map.entrySet()) {
                    int key = entry.getKey();
                    DownloadController.StatusCallback callback = entry.getValue();
                    if (callback != null) {
                        boolean result = callback.onEvent(key, adInfo, name, event, data);
                        // found only flips once, and every callback is still invoked; for example,
                        // results of true, false, true give true.
                        if (!found && !result) {
                            found = true;
                        }
                    }
                }
            }
        }
        return found;
    }

    /**
     * When the settings are not yet available, nothing is initialized here, although initialize
     * still returns true afterwards.
     */
    private static void initDownloader(Context context) {
        SdkSettings settings = SdkContext.getSettings();
        if (settings == null) {
            return;
        }
        int flags = settings.getConfigFlags();
        DownloadManager.initWithBuilder(
            new DownloadManagerBuilder(context)
                .setFileCreator(DownloadConfigProvider.getInstance(context).getFileCreator())
                .setFlags(flags)
                .setUrlFetcher(new HttpUrlFetcher(context))
        );
    }

    /**
     * The URL is searched for only in the list returned by getCompletedDownloads, and equals
     * requires exactly the same URL string.
     */
    public static boolean isTaskRunning(Context context, String url) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        List<DownloadInfo2> list = AppDownloadManager.getInstance().getCompletedDownloads(context);
        if (list.isEmpty()) {
            return false;
        }
        for (DownloadInfo2 info : list) {
            if (info != null && url.equals(info.getUrl())) {
                return true;
            }
        }
        return false;
    }

    // Applies retry and timeout values from the SDK settings to the app downloader
    private static void applyConfig() {
        // These defaults (5, 2 and safe mode off) apply when the settings are missing or reading
        // them throws.
        int maxSize = 5;
        int failLimit = 2;
        boolean safeMode = false;
        try {
            SdkSettings settings = SdkContext.getSettings();
            if (settings != null) {
                safeMode = settings.isSafeModeOn();
                maxSize = settings.getMaxRetryCount();
                failLimit = settings.getFailLimit();
            }
        } catch (Throwable ignored) {
        }
        // Outside safe mode the limit is 0; in safe mode with failLimit 2 the limit is 2.
        int limit = safeMode ? failLimit : 0;
        // maxSize is treated as minutes and converted to milliseconds, so 5 gives 300000.
        int timeout = maxSize * 60 * 1000;
        // The same limit feeds both the retry and thread counts, and the same timeout feeds both
        // the download and install hours.
        AppDownloadManager.getInstance().setRetryCount(limit);
        AppDownloadManager.getInstance().setThreadCount(limit);
        AppDownloadManager.getInstance().setDownloadHours(timeout);
        AppDownloadManager.getInstance().setInstallHours(timeout);
        Logger.debug(decode(164, 173, 206), decode(173, 179, 1848) + limit + decode(179, 186, 4488) + timeout);
    }

    public static void refreshSettings() {
        SdkSettings settings = SdkContext.getSettings();
        if (settings != null) {
            boolean enabled = settings.isLogEnabled();
            // The path is recomputed only when the flag actually changes, because it decides
            // whether the cache directory is used.
            if (useInternalCache != enabled) {
                useInternalCache = enabled;
                updateDownloadPath();
            }
        }
        try {
            // getDownloadManager can trigger initialization here if it has not yet succeeded.
            DownloadConfigurator checker = getDownloadManager().getEventConfig();
            if (checker == null) {
                return;
            }
            checker.setNotificationConfig(DownloadConfigProvider.getInstance(SdkContext.getContext()));
        } catch (Throwable e) {
            // Failures are logged at info level and not rethrown.
            Logger.info(decode(136, 145, 4901), decode(145, 164, 8598), e);
        }
    }

    /**
     * Returns false for a null context or a missing event config; the caller stores the result in
     * initialized, so a false return leads to another attempt later.
     */
    private static boolean initialize(Context context) {
        if (context == null) {
            return false;
        }
        Context app = context.getApplicationContext();
        String pkgName = app.getPackageName();
        if (TextUtils.isEmpty(pkgName)) {
            // A null package name becomes "" so that the concatenation for the app name below
            // cannot produce the text "null".
            pkgName = "";
        }
        // This runs before the event config check, so the retry and timeout values are applied
        // even when initialize then returns false.
        applyConfig();
        DownloadConfigurator checker = DownloadLib.getInstance(app).getEventConfig();
        if (checker == null) {
            return false;
        }
        MediaInfo media = new MediaInfo.MediaInfoBuilder()
            .setTitle(decode(102, 105, 6064))
            .setUrl(decode(105, 114, 5829))
            .setDescription(decode(114, 121, 1102))
            .setSource(String.valueOf(2976))
            .build();

        // Every handler is built with the application context rather than the caller's context.
        checker
            .setNetworkConfig(new PermissionRequester(app))
            .setDownloadSettings(new DownloadEventHandler(app))
            .setPermissionConfig(new DownloadDialogHandler(app))
            .setDownloadConfig(new HttpRequestSender(app))
            .setNotificationConfig(DownloadConfigProvider.getInstance(app))
            .setAppStatusChecker(new DownloadSettingsChecker(app))
            .setMediaInfo(media)
            .setAppName(pkgName + decode(121, 136, 8704));

        AppDownloadManager.getInstance().setEnabled(true);
        initDownloader(app);
        DownloadLib.getInstance(app).getDownloadListener().setMode(1);
        // getAndSet makes registration happen once per process. getDownloadManager here still sees
        // initialized as false and, because the class lock is reentrant, runs initialize again;
        // that nested run skips this block because the flag is already set.
        if (!listenerRegistered.getAndSet(true)) {
            getDownloadManager().sendAppEvent(downloadListener);
        }
        return true;
    }

    // Uses the internal cache when storage permission is missing, otherwise external files, falling back to internal files
    public static void updateDownloadPath() {
        try {
            String path = null;
            if (useInternalCache && !hasStoragePermission()) {
                File cacheDir = new File(getAppContext().getCacheDir(), Environment.DIRECTORY_DOWNLOADS);
                // The result of mkdirs is not checked, so a directory that already exists is fine.
                cacheDir.mkdirs();
                path = cacheDir.getPath();
                if (!TextUtils.isEmpty(path)) {
                    try {
                        // This runs an external command on the cache directory and waits for it.
                        // Any failure is only logged, and the cache path is still used.
                        Process process = Runtime.getRuntime().exec(decode(0, 10, 5391) + path);
                        try {
                            process.waitFor();
                        } finally {
                            // The streams are closed in finally, so the child process's pipes are
                            // released even if waitFor throws.
                            process.getOutputStream().close();
                            process.getInputStream().close();
                            process.getErrorStream().close();
                        }
                    } catch (Throwable e) {
                        Logger.debug(decode(10, 19, 3815), decode(19, 39, 9687), e);
                    }
                }
            }
            // This is reached when the cache branch was skipped or produced an empty path.
            if (TextUtils.isEmpty(path)) {
                String state = Environment.getExternalStorageState();
                // The external files directory is tried only when the storage state equals this
                // one fixed value.
                if (decode(39, 46, 189).equals(state)) {
                    // getExternalFilesDir can return null when shared storage is not available,
                    // which is why it is checked.
                    File extDir = getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    if (extDir != null) {
                        path = extDir.getPath();
                    }
                }
                if (TextUtils.isEmpty(path)) {
                    // As a last resort, a filesDir of /data/user/0/pkg/files gives
                    // /data/user/0/pkg/files/Download.
                    File filesDir = getAppContext().getFilesDir();
                    File downloadsDir = new File(filesDir, Environment.DIRECTORY_DOWNLOADS);
                    downloadsDir.mkdirs();
                    path = downloadsDir.getPath();
                }
            }
            // Only a non-empty result replaces downloadPath, and DownloadPathHelper is notified
            // after the field is written so that it sees the new value.
            if (!TextUtils.isEmpty(path)) {
                downloadPath = path;
                DownloadPathHelper.onPathUpdated();
            }
            // The path is logged even when it did not change; any exception in this method leaves
            // the previous downloadPath in place.
            Logger.debug(decode(46, 55, 2772), decode(55, 61, 4738) + downloadPath);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Keys are boxed Integers held in a HashMap, so an entry stays until removeListener is called.
     * A later put with the same code replaces the earlier callback.
     */
    public static void addListener(int eventCode, DownloadController.StatusCallback callback) {
        // A null callback is ignored, and the map is not created for it.
        if (callback != null) {
            synchronized (DownloadUtils.class) {
                if (listenerMap == null) {
                    // This lazy creation is synchronized, so concurrent first calls share one map.
                    listenerMap = Collections.synchronizedMap(new HashMap<>());
                }
            }
            // put runs outside the class lock, and the synchronized map handles its own locking.
            listenerMap.put(eventCode, callback);
        }
    }

    public static void init(Context context) {
        // A null context falls back to the SDK context; if that is null too, nothing is set up.
        if (context == null) {
            context = SdkContext.getContext();
        }
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        // The path is refreshed on every call, even after initialization has already succeeded.
        updateDownloadPath();
        // The unlocked check is cheap, and the second check under the lock keeps concurrent
        // callers from both running initialize.
        if (!initialized.get()) {
            synchronized (DownloadUtils.class) {
                if (!initialized.get()) {
                    boolean result = initialize(appContext);
                    initialized.set(result);
                }
            }
        }
    }

    /**
     * Like init, this retries initialization under the lock and records the result, so it runs
     * only until initialization succeeds.
     */
    public static DownloadLib getDownloadManager() {
        if (!initialized.get()) {
            synchronized (DownloadUtils.class) {
                if (!initialized.get()) {
                    initialized.set(initialize(SdkContext.getContext()));
                }
            }
        }
        // The instance is returned even if initialization failed, built from getAppContext, which
        // is the SDK context before init has run.
        return DownloadLib.getInstance(getAppContext());
    }

    public static boolean hasStoragePermission() {
        // Below API 23 there are no runtime permissions, so true is returned.
        if (Build.VERSION.SDK_INT >= 23) {
            return PermissionManager.getInstance().hasPermission(getAppContext(), decode(61, 102, 4192));
        }
        return true;
    }

    private DownloadUtils() {
    }

    private static Map<Integer, DownloadController.StatusCallback> getListenerMap() {
        return listenerMap;
    }

    public static void removeListener(int eventCode) {
        // This does nothing before the map has been created, and removing an unknown code leaves
        // the map unchanged.
        if (listenerMap != null) {
            listenerMap.remove(eventCode);
        }
    }

    /**
     * Deletes the whole current download directory, not only unfinished files, unless it is the
     * shared public Downloads directory.
     */
    public static void clearDownloadCache() {
        // This can initialize the download manager as a side effect.
        getDownloadManager().clearPendingTimeouts();
        if (!TextUtils.isEmpty(downloadPath)) {
            File dir = new File(downloadPath);
            // The public Downloads path that the static block sets is compared as a File and is
            // excluded from deletion.
            if (!dir.equals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))) {
                FileUtils.delete(dir);
            }
        }
    }

    /**
     * The SDK context is used until init has stored the application context.
     */
    private static Context getAppContext() {
        return appContext == null ? SdkContext.getContext() : appContext;
    }

    // Decodes an XOR-encoded string from ENCODED_DATA
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char)(ENCODED_DATA[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short[] ENCODED_DATA = {5484, 5479, 5474, 5472, 5483, 5423, 5432, 5432, 5432, 5423, 3755, 3726, 3717, 3759, 3720, 3723, 3715, 3714, 3733, 9651, 9656, 9632, 9657, 9659, 9656, 9654, 9651, 9719, 9651, 9662, 9637, 9719, 9650, 9637, 9637, 9656, 9637, 9709, 9719, 208, 210, 200, 211, 201, 216, 217, 2712, 2749, 2742, 2716, 2747, 2744, 2736, 2737, 2726, 4850, 4835, 4854, 4842, 4792, 4770, 4097, 4110, 4100, 4114, 4111, 4105, 4100, 4174, 4112, 4101, 4114, 4109, 4105, 4115, 4115, 4105, 4111, 4110, 4174, 4151, 4146, 4137, 4148, 4133, 4159, 4133, 4152, 4148, 4133, 4146, 4142, 4129, 4140, 4159, 4147, 4148, 4143, 4146, 4129, 4135, 4133, 6017, 6020, 6019, 5802, 5813, 5792, 5803, 5786, 5803, 5792, 5810, 5814, 1148, 1120, 1143, 1120, 1145, 1120, 1144, 8750, 8788, 8788, 8774, 8809, 8812, 8805, 8784, 8818, 8815, 8822, 8809, 8804, 8805, 8818, 4969, 4940, 4935, 4973, 4938, 4937, 4929, 4928, 4951, 8677, 8687, 8696, 8693, 8630, 8693, 8697, 8696, 8688, 8703, 8689, 8630, 8691, 8676, 8676, 8697, 8676, 8620, 8630, 130, 167, 172, 134, 161, 162, 170, 171, 188, 1883, 1879, 1869, 1878, 1868, 1797, 4516, 4520, 4604, 4577, 4581, 4589, 4533};
}
