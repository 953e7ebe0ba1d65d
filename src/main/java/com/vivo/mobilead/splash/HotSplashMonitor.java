package com.vivo.mobilead.splash;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Watches the app's activities. When the app comes back to the front (an activity starts after
 * all had stopped, not for a configuration change), it shows a HotSplashAd of the slot on it.
 */
public class HotSplashMonitor implements Application.ActivityLifecycleCallbacks {
    private final String slotId;
    private final int type;
    private int startedCount;
    private boolean wasInFront;
    private boolean changingConfiguration;

    public HotSplashMonitor(String slotId, int type) {
        this.slotId = slotId;
        this.type = type;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0 && wasInFront && !changingConfiguration) {
            new HotSplashAd(activity, slotId, type).load();
        }
        wasInFront = true;
        changingConfiguration = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount = Math.max(0, startedCount - 1);
        changingConfiguration = activity.isChangingConfigurations();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
