/*
 * Gives the download library one process-wide entry point. The first getInstance call records a
 * start time, then initialises in order the application context, the core DownloadManager, the
 * records loaded from storage, and the AppDownloadManager with its dialog, action, status and
 * confirm handlers. After that, the event and setting methods forward straight to the shared
 * DownloadTaskManager held in downloader. The settings and listener getters fall back lazily to
 * default singletons.
 */
package com.ss.android.downloadlib;

import android.content.Context;

import com.ss.android.ad.api.DownloadListener;
import com.ss.android.ad.api.ManifestConfig;
import com.ss.android.download.api.DownloadConfigurator;
import com.ss.android.download.info.DownloadInfoSource;
import com.ss.android.download.api.model.ComponentInfo;
import com.ss.android.download.info.DownloadRequestSource;
import com.ss.android.download.api.model.ManifestLoader;
import com.ss.android.download.api.model.callback.DownloadTaskCallback;
import com.ss.android.downloadlib.core.TimeoutHandler;
import com.ss.android.downloadlib.callback.DialogFactory;
import com.ss.android.downloadlib.callback.DownloadActionHandler;
import com.ss.android.downloadlib.callback.DownloadEventReporter;
import com.ss.android.downloadlib.core.DownloadGlobals;
import com.ss.android.downloadlib.cache.DownloadCacheManager;
import com.ss.android.socialbase.appdownloader.AppDownloadManager;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;

public class DownloadLib
{
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile DownloadLib sInstance;
    private long startTimeMillis;

    /**
     * Taken from DownloadTaskManager's shared instance at construction; every forwarding method
     * below reaches it through getDownloader.
     */
    private DownloadTaskListener downloader = DownloadTaskManager.getInstance();
    private ManifestConfig downloadSettings;
    private DownloadListener downloadListener;
    private DownloadConfigurator eventConfig = new DownloadSettingsBuilder();

    private DownloadLib(Context context)
    {
        startTimeMillis = System.currentTimeMillis();
        initSdk(context);
    }

    private void initSdk(Context context)
    {
        // The context is stored first because every later call here reads it back through
        // DownloadGlobals.getAppContext.
        DownloadGlobals.initAppContext(context);
        DownloadManager.getInstance(DownloadGlobals.getAppContext());
        DownloadCacheManager.getInstance().loadFromStorage();
        // The second argument is built by decodeString from the first eleven entries of
        // encodedStrings.
        AppDownloadManager.getInstance().init(DownloadGlobals.getAppContext(), decodeString(0, 11, 1893),
                new DialogFactory(),
                new DownloadActionHandler(context),
                new DownloadStatusListener());
        AppDownloadManager.getInstance().setConfirmHandler(new DownloadEventReporter());
    }

    public ManifestConfig getDownloadSettings() {
        // Stays null until first read; from then on, DefaultManifestConfig's instance is kept and
        // returned.
        if (downloadSettings == null)
            downloadSettings = DefaultManifestConfig.getInstance();
        return downloadSettings;
    }

    public void resetStartTime()
    {
        startTimeMillis = System.currentTimeMillis();
    }

    public DownloadListener getDownloadListener() {
        if (downloadListener == null)
            downloadListener = DefaultDownloadListener.getInstance();
        return downloadListener;
    }
    public DownloadConfigurator getEventConfig() {
        return eventConfig;
    }

    /**
     * 获取单例对象
     *
     * @return
     */
    public static DownloadLib getInstance(Context context)
    {
        // The unsynchronised check keeps the common path lock-free, and the second check inside
        // the lock stops two threads from both constructing. Once an instance exists, the context
        // passed on later calls is ignored.
        if (null == sInstance)
        {
            synchronized (DownloadLib.class)
            {
                if (null == sInstance)
                    sInstance = new DownloadLib(context);
            }
        }
        return sInstance;
    }

    private DownloadTaskListener getDownloader()
    {
        return downloader;
    }

    public void handleEvent(Context context, int eventType, ManifestLoader data, DownloadRequestSource to)
    {
        getDownloader().bindTask(context, eventType, data, to);
    }

    public void sendAppEvent(DownloadTaskCallback data)
    {
        getDownloader().addListener(data);
    }

    /**
     * Passes both arguments unchanged to releaseTask on the task manager.
     */
    public void setIntSetting(String title, int message)
    {
        getDownloader().releaseTask(title, message);
    }

    public void setBooleanSetting(String title, boolean message)
    {
        getDownloader().setTaskPaused(title, message);
    }

    public void sendEvent(String message, long to, int type)
    {
        getDownloader().updateTaskProgress(message, to, type);
    }

    public void sendEventWithCallbacks(String to, long extra, int id, DownloadInfoSource type, ComponentInfo url)
    {
        getDownloader().updateTask(to, extra, id, type, url);
    }

    public String getVersionName()
    {
        return DownloadGlobals.getLabel();
    }

    public long getStartTime()
    {
        return startTimeMillis;
    }

    public void clearPendingTimeouts()
    {
        TimeoutHandler.getInstance().clearPending();
    }

    private static short[] encodedStrings = new short[]{1800, 1804, 1814, 1798, 1850, 1798, 1802, 1803, 1795, 1804, 1794};
    /**
     * Builds a string of end - start characters, each the XOR of one encodedStrings entry with
     * index. Start is inclusive and end exclusive, so (0, 11, …) reads entries 0 to 10.
     */
    private static String decodeString(int start, int end, int index) {
        char[] chars = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char)(encodedStrings[start + i] ^ index);
        }
        return new String(chars);
    }
}
