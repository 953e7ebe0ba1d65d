package com.ss.android.download.api.config;

/**
 * Says whether installed apps are compared by version too.
 */
public interface AdEventMonitor {
    boolean shouldCheckVersion();
}
