/*
 * Holds process-wide static configuration for the download layer: the application context,
 * pluggable handlers and listeners, and a settings provider whose JSON supplies tunable values.
 * Setters store implementations supplied by the caller. Several getters create a default on first
 * use, while others return null until assigned. The numeric and path getters re-read the merged
 * settings on every call and fall back to built-in defaults when a key is missing or zero. One of
 * the init methods must run before getAppContext, which otherwise throws.
 */
package com.ss.android.downloadlib.core;

import android.content.Context;
import android.os.Environment;

import com.ss.android.download.api.config.MetaEntry;
import com.ss.android.download.api.config.AdEventMonitor;
import com.ss.android.download.api.config.AdInterceptor;
import com.ss.android.download.api.config.AdRetryPolicy;
import com.ss.android.download.api.config.AppInstaller;
import com.ss.android.download.api.config.DialogHandler;
import com.ss.android.download.api.config.DownloadListener;
import com.ss.android.download.api.config.DownloadRequestListener;
import com.ss.android.download.api.config.ManifestLoader;
import com.ss.android.download.api.config.ManifestParser;
import com.ss.android.download.api.config.PermissionHandler;
import com.ss.android.download.api.config.SettingsCheck;
import com.ss.android.download.info.DownloadInfoSource;
import com.ss.android.download.info.DownloadRequestSource;
import com.ss.android.download.api.model.ComponentInfo;
import com.ss.android.download.support.MediaInfo;
import com.ss.android.downloadlib.dialog.DefaultPermissionHandler;
import com.ss.android.downloadlib.dialog.DialogFactory;
import com.ss.android.downloadlib.util.ApkUtils;
import com.ss.android.downloadlib.util.DownloadUtils;
import com.ss.android.socialbase.appdownloader.AppDownloadManager;
import com.ss.android.socialbase.appdownloader.dialogapi.DownloadEventListener;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.exception.DownloadException;

import java.io.File;

import org.json.JSONObject;

public class DownloadGlobals {

    /**
     * Holds the application context derived from the argument rather than the argument itself, and
     * only the two init methods assign it.
     */
    private static Context appContext;

    private static DownloadListener downloadListener;

    private static AppInstaller appInstaller;

    /**
     * Created as a DialogFactory on first get. If the setter assigns null, the next get creates a
     * fresh default.
     */
    private static DialogHandler adDownloadController;

    private static DownloadRequestListener downloadInterceptor;

    private static PermissionHandler downloadCallback;

    /**
     * Read by getMergedSettings, which replaces a null value with an empty-object provider.
     */
    private static ManifestParser settingsProvider;

    private static MediaInfo downloadSettings;

    private static SettingsCheck appStatusListener;

    private static DownloadEventListener downloadNotifier;

    /**
     * This and the event, interceptor and retry fields below are only read in this class, through
     * their getters.
     */
    private static MetaEntry adEventSender;

    private static ManifestLoader adEventListener;

    private static AdEventMonitor adEventMonitor;

    private static AdInterceptor adInterceptor;

    private static AdRetryPolicy adRetryPolicy;

    /**
     * Always false, so isSwitchOn depends on the setting alone.
     */
    public static boolean isForceEnabled() { return false; }

    /**
     * Throws instead of returning null, so callers need no null check but must have initialized
     * the context first.
     */
    public static Context getAppContext() {
        if (appContext == null) {
            throw new IllegalArgumentException(decodeString(0, 15, 6175));
        }
        return appContext;
    }

    /**
     * Strict variant: rejects a null context or one whose application context is null, and
     * overwrites any earlier value.
     */
    public static void initAppContext(Context adCore) {
        if (adCore == null || adCore.getApplicationContext() == null) {
            throw new IllegalArgumentException(decodeString(15, 30, 3791));
        }
        appContext = adCore.getApplicationContext();
    }

    /**
     * Lenient variant: ignores bad input without error and never replaces an existing context, so
     * the first successful call wins.
     */
    public static void initAppContextIfAbsent(Context adCore) {
        if (appContext == null && adCore != null && adCore.getApplicationContext() != null) {
            appContext = adCore.getApplicationContext();
        }
    }

    public static void setSettingsProvider(ManifestParser adSettingsConfig) {
        // The provider is stored before parsing, so it stays in place even if parse throws. Any
        // exception, including a null parse result, is caught and printed, and that also skips
        // setting the save dir.
        settingsProvider = adSettingsConfig;
        try {
            JSONObject cfgJSONObject = adSettingsConfig.parse();
            int switchValue = cfgJSONObject.optInt(decodeString(30, 34, 5528), 0);
            // Only a value of exactly 1 triggers activation; a missing key reads as 0 and leaves
            // things unchanged.
            if (switchValue == 1) {
                ApkUtils.activate();
            }

            // Applied after the provider is stored, so getDefaultDownloadPath already sees the new
            // provider's settings here.
            AppDownloadManager.getInstance().setSaveDir(getDefaultDownloadPath());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static JSONObject getMergedSettings() {
        // The empty-object provider stays assigned, so later calls reuse it instead of creating a
        // new one.
        if (settingsProvider == null) {
            settingsProvider = new ManifestParser() {
                @Override
                public JSONObject parse() {
                    return new JSONObject();
                }
            };
        }
        // Calls parse on every read, so a change in the provider's output is seen at once rather
        // than cached.
        return DownloadUtils.mergeJsonObjects(new JSONObject[]{settingsProvider.parse(), new JSONObject()});
    }

    public static AdEventMonitor getAdEventMonitor() {
        return adEventMonitor;
    }

    public static void setDownloadDir(String downloadSaveDir) {
        AppDownloadManager.getInstance().setSaveDir(downloadSaveDir);
    }

    public static long getShortDelayMs() {
        long delay = getMergedSettings().optLong(decodeString(108, 133, 4755));
        // A missing or zero value gives 10,000 ms. A configured 3000 returns 3000, and a negative
        // value passes through unchanged.
        return delay == 0L ? 10 * 1000 : delay;
    }

    public static void setPermissionHandler(PermissionHandler adPermissionController) {
        downloadCallback = adPermissionController;
    }

    public static PermissionHandler getPermissionHandler() {
        // Created on first request, so a null from the setter is replaced by a new
        // DefaultPermissionHandler on the next get.
        if (downloadCallback == null) {
            downloadCallback = new DefaultPermissionHandler();
        }
        return downloadCallback;
    }

    public static DialogHandler getAdDownloadController() {
        if (adDownloadController == null) {
            adDownloadController = new DialogFactory();
        }
        return adDownloadController;
    }

    public static void setAdDownloadController(DialogHandler dialogHandler) {
        adDownloadController = dialogHandler;
    }

    public static double getRateSetting() {
        // A missing or non-numeric value gives 0.0.
        return getMergedSettings().optDouble(decodeString(70, 86, 1588), 0D);
    }

    public static ManifestLoader getAdEventListener() {
        return adEventListener;
    }

    public static boolean isSwitchOn() {
        // True only for exactly 1 in the settings; for example, 2 gives false.
        return getMergedSettings().optInt(decodeString(41, 70, 2716)) == 1 || isForceEnabled();
    }

    public static long getLongDelayMs() {
        long waitTime = getMergedSettings().optLong(decodeString(86, 108, 326));
        // A missing or zero value gives 300,000 ms, which is five minutes; any other value is
        // returned as configured.
        return waitTime == 0 ? 5 * 60 * 1000L : waitTime;
    }

    public static String getDefaultDownloadPath() {
        try {
            // The default is the external storage root joined with a fixed folder name, and the
            // setting overrides it when present.
            String downloadStorePath = Environment.getExternalStorageDirectory().getPath() + File.separator + decodeString(133, 145, 9479);
            return getMergedSettings().optString(decodeString(145, 166, 9615), downloadStorePath);
        } catch (Throwable throwable) {
        }
        // Reached only when something above threw, for example in Environment or the settings
        // merge. setSettingsProvider then passes this null on as the save dir.
        return null;
    }

    public static DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public static void setDownloadListener(DownloadListener adjhListener) {
        downloadListener = adjhListener;
    }

    public static AppInstaller getAppInstaller() {
        // No method here assigns this field except this branch, so callers always get this
        // default, whose two install overloads do nothing.
        if (appInstaller == null) {
            appInstaller = new AppInstaller() {
                @Override
                public void install(Context adCore2, DownloadRequestSource iAdDownloadModel,
                                    ComponentInfo iAdDownloadController, DownloadInfoSource iJsCallMonitor, String jsInterfaceBridge) {
                }

                @Override
                public void install(Context adCore, DownloadRequestSource iAdDownloadModel,
                                    ComponentInfo iAdDownloadController, DownloadInfoSource iJsCallMonitor) {
                }
            };
        }
        return appInstaller;
    }

    public static DownloadRequestListener getDownloadRequestListener() {
        return downloadInterceptor;
    }

    public static void setDownloadRequestListener(DownloadRequestListener iDownloadInterceptor) {
        downloadInterceptor = iDownloadInterceptor;
    }

    public static SettingsCheck getAppStatusListener() {
        return appStatusListener;
    }

    public static void setAppStatusListener(SettingsCheck iDownloadStatusController) {
        appStatusListener = iDownloadStatusController;
    }

    public static MetaEntry getAdEventSender() {
        return adEventSender;
    }

    public static DownloadEventListener getDownloadEventListener() {
        // Created on first use, and its callback does nothing, so events are dropped unless the
        // listener is replaced elsewhere.
        if (downloadNotifier == null) {
            downloadNotifier = new DownloadEventListener() {
                @Override
                public void onDownloadEvent(DownloadInfo2 downloadModel,
                                            DownloadException throwable, int eventType) {
                }
            };
        }
        return downloadNotifier;
    }

    public static MediaInfo getMediaInfo() {
        if (downloadSettings == null) {
            // Built from an empty builder on first use. A later setMediaInfo replaces it, and
            // setting null brings this default back on the next get.
            downloadSettings = new MediaInfo.MediaInfoBuilder().build();
        }
        return downloadSettings;
    }

    public static void setMediaInfo(MediaInfo downloadSettings) {
        DownloadGlobals.downloadSettings = downloadSettings;
    }

    public static AdInterceptor getAdInterceptor() {
        return adInterceptor;
    }

    public static AdRetryPolicy getAdRetryPolicy() {
        return adRetryPolicy;
    }

    public static String getLabel() {
        // Returns a fixed string rebuilt from the table on each call rather than cached.
        return decodeString(34, 41, 5598);
    }

    /**
     * The slices used by this class run back to back from 0 to 166, for example (30, 34) and then
     * (34, 41). Changing one length shifts every later index.
     */
    private static short[] encodedStrings = {6236, 6256, 6257, 6251, 6266, 6247, 6251, 6207, 6262, 6252, 6207, 6257, 6250, 6259, 6259, 3724, 3744, 3745, 3771, 3754, 3767, 3771, 3823, 3750, 3772, 3823, 3745, 3770, 3747, 3747, 5616, 5623, 5623, 5619, 5615, 5616, 5607, 5616, 5611, 5616, 5615, 2805, 2799, 2755, 2809, 2802, 2813, 2814, 2800, 2809, 2755, 2799, 2792, 2813, 2798, 2792, 2755, 2805, 2802, 2799, 2792, 2813, 2800, 2800, 2755, 2813, 2811, 2813, 2805, 2802, 1625, 1629, 1626, 1643, 1629, 1626, 1607, 1600, 1621, 1624, 1624, 1643, 1607, 1629, 1614, 1617, 309, 306, 295, 308, 306, 281, 303, 296, 309, 306, 295, 298, 298, 281, 303, 296, 306, 291, 308, 304, 295, 298, 4861, 4854, 4843, 4839, 4812, 4858, 4861, 4832, 4839, 4850, 4863, 4863, 4812, 4862, 4858, 4861, 4812, 4858, 4861, 4839, 4854, 4833, 4837, 4850, 4863, 9541, 9598, 9587, 9570, 9539, 9576, 9584, 9577, 9579, 9576, 9574, 9571, 9707, 9706, 9705, 9710, 9722, 9699, 9723, 9680, 9724, 9710, 9721, 9706, 9680, 9707, 9702, 9725, 9680, 9697, 9710, 9698, 9706};

    // XORs a slice of the table with the given key to restore a string.
    private static String decodeString(int start, int end, int key) {
        // The output length is end - start, and the cast to char keeps the low 16 bits of each XOR
        // result.
        final char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
