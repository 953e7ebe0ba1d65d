package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.ads.comm.managers.plugin.PM;
import com.qq.e.comm.managers.setting.SM;
import com.qq.e.comm.managers.status.APPStatus;
import com.qq.e.comm.managers.status.DeviceStatus;
import com.qq.e.comm.services.SdkReporter;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.util.StringUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The ad SDK's manager. initWith, once per process, builds the settings, plug-in, device and app
 * status objects and sends the init report.
 */
public class GDTADManager {
    /** Runs the manager's init off the caller's thread. */
    public static final ExecutorService INIT_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GDTADManager-init");
        t.setDaemon(true);
        return t;
    });

    private static final GDTADManager INSTANCE = new GDTADManager();

    private volatile boolean initialized;
    private Context appContext;
    private SM sm;
    private PM pm;
    private DeviceStatus deviceStatus;
    private APPStatus appStatus;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /** True once initialised; false when the app id is empty or init fails. */
    public synchronized boolean initWith(Context context, String appId) {
        if (initialized) {
            return true;
        }
        if (context == null || StringUtil.isEmpty(appId)) {
            GDTLogger.e("init needs a context and an app id");
            return false;
        }
        long startNanos = System.nanoTime();
        try {
            appContext = context.getApplicationContext();
            sm = new SM(appContext);
            pm = new PM(appContext);
            deviceStatus = new DeviceStatus(appContext);
            appStatus = new APPStatus(appId, appContext);
            initialized = true;
            SdkReporter.getInstance().reportInit(appContext, sm, pm, deviceStatus, appStatus, startNanos);
            return true;
        } catch (Throwable t) {
            GDTLogger.e("init failed", t);
            return false;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Context getAppContext() {
        return appContext;
    }

    public SM getSM() {
        return sm;
    }

    public PM getPM() {
        return pm;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public APPStatus getAppStatus() {
        return appStatus;
    }
}
