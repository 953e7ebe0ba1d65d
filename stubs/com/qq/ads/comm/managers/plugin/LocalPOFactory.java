/*
 * Stand-in for the ad plug-in's factory. The real plug-in is the remote vendor's code, which the
 * SDK shell downloads and this project does not have. This local factory makes no ads: it has no
 * activity delegate (ADActivity then finishes), its web reporter does nothing, and config keeps
 * the last configuration it was given.
 */
package com.qq.ads.comm.managers.plugin;

import android.app.Activity;

import com.qq.e.comm.pi.ACTD;
import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.pi.WRI;

public final class LocalPOFactory implements POFactory {
    /** The local plug-in's version: below any real one, so the SDK's server offers an update. */
    static final int VERSION = 0;

    private static volatile String lastConfig;

    @Override
    public ACTD getActivityDelegate(String name, Activity activity) {
        return null;
    }

    @Override
    public WRI getWebReporterDelegate(String posId, long reportInterval) {
        return (url, code) -> {
        };
    }

    @Override
    public void config(int type, String config) {
        lastConfig = config;
    }

    /** The last configuration given to config, or null. */
    public static String lastConfig() {
        return lastConfig;
    }
}
