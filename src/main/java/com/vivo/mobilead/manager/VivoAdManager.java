package com.vivo.mobilead.manager;

import android.app.Application;

/**
 * The ad manager: started once from the application with the app's key.
 */
public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    private Application application;
    private String appKey;
    private String hotSplashSlotId;
    private int hotSplashType;

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app, String appKey) {
        // Holds its arguments only; the ad manager's parts are started by the core (V1).
        this.application = app;
        this.appKey = appKey;
        com.qq.e.comm.managers.GDTADManager.getInstance().initWith(app, appKey);
    }

    public void enableHotSplash(Application app, String slotId, int type) {
        // Holds its arguments only; the splash on return to the front comes with the ad formats (V2).
        this.hotSplashSlotId = slotId;
        this.hotSplashType = type;
    }
}
