/*
 * Holds the crash library's process-wide state in static fields. setup records the init time and
 * the application context, and builds the header provider from them; the getters then hand that
 * state to the rest of the library. The session store is created lazily from the stored context,
 * so setup must run before the first getDetailsProvider call or the store is built with a null
 * context. The shared config and the registry exist from class load, and channel starts as
 * "default".
 */
package com.bytedance.tea.crash;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bytedance.tea.crash.collect2.HeaderInfoProvider;
import com.bytedance.tea.crash.collect2.ReportConfig;
import com.bytedance.tea.crash.collect2.SessionStore;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Context and global state of the crash library
 */
public final class CrashContext {

    /**
     * The provider holds a Context in a static field; CrashSdk.init passes the application context
     * here, which lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static HeaderInfoProvider crashHandler;

    private static ReportConfig sharedState = new ReportConfig();

    private static CrashRegistry registry = new CrashRegistry();

    /**
     * volatile so a thread that sees a non-null value in the unlocked check of getDetailsProvider
     * also sees a fully constructed store.
     */
    private static volatile SessionStore detailsProvider = null;

    private static String channel = "default";

    private static Context appContext;

    private static long initTime;

    private static volatile String sessionId;

    private static volatile int processType;

    private static boolean enabled;

    private static volatile ConcurrentHashMap<Integer, String> customHeaders;

    /**
     * Called from CrashSdk.init after its argument checks. The timestamp is wall-clock
     * milliseconds.
     */
    static void setup(Context context, AppInfoHolder info) {
        initTime = System.currentTimeMillis();
        appContext = context;
        crashHandler = new HeaderInfoProvider(appContext, info);
    }

    /**
     * Lazily builds the SessionStore; the null check is repeated inside the lock so racing threads
     * share one instance.
     */
    public static SessionStore getDetailsProvider() {
        if (detailsProvider == null) {
            synchronized (CrashContext.class) {
                if (detailsProvider == null) {
                    detailsProvider = new SessionStore(appContext);
                }
            }
        }
        return detailsProvider;
    }

    public static ConcurrentHashMap<Integer, String> getCustomHeaders() {
        return customHeaders;
    }

    public static long getInitTime() {
        return initTime;
    }

    public static CrashRegistry getRegistry() {
        return registry;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static HeaderInfoProvider getCrashHandler() {
        return crashHandler;
    }

    public static int getProcessType() {
        return processType;
    }

    public static String getChannel() {
        return channel;
    }

    public static ReportConfig getSharedState() {
        return sharedState;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
