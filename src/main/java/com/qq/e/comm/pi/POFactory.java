package com.qq.e.comm.pi;

import android.app.Activity;

/**
 * The plug-in's factory: the ad objects and delegates that the SDK shell forwards to.
 */
public interface POFactory {
    /** The delegate for the host Activity, by the class name in its launch Intent; null if none. */
    ACTD getActivityDelegate(String name, Activity activity);

    WRI getWebReporterDelegate(String posId, long reportInterval);

    /** Applies a configuration from the SDK's server (the whole answer to the init report). */
    void config(int type, String config);
}
