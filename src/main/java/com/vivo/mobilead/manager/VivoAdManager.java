package com.vivo.mobilead.manager;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.qq.e.comm.managers.GDTADManager;
import com.vivo.mobilead.cache.CacheDatabase;
import com.vivo.mobilead.monitor.AppMonitor;
import com.vivo.mobilead.receiver.NetworkReceiver;
import com.vivo.mobilead.splash.HotSplashMonitor;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.provider.ProviderIdClient;

/**
 * The ad manager: started once from the application with the app's key.
 */
public class VivoAdManager {
    private static final String TAG = "VivoAdManager";
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    private Application application;
    private String appKey;

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the ad manager's parts: the app context, the report cache, the device-id client, the
     * app monitor's activity tracking and the connectivity receiver (a manifest entry gets no
     * connectivity broadcasts on API 24+, so it is registered here), and the plug-in ad SDK as
     * one of its ad sources.
     */
    public void init(Application app, String appKey) {
        this.application = app;
        this.appKey = appKey;
        ContextManager.getInstance().setContext(app);
        CacheDatabase.getInstance().init(app);
        ProviderIdClient.init(app);
        AppMonitor.getInstance().registerLifecycle(app);
        app.registerReceiver(new NetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        GDTADManager.getInstance().initWith(app, appKey);
        SdkContext.init(app, appKey);
        VADLog.i(TAG, "init: context, report cache, device-id client, app monitor, network receiver and plug-in ad SDK started");
    }

    /**
     * Shows a splash ad of the slot each time the app comes back to the front; the type goes into
     * its timing report.
     */
    public void enableHotSplash(Application app, String slotId, int type) {
        app.registerActivityLifecycleCallbacks(new HotSplashMonitor(slotId, type));
    }
}
