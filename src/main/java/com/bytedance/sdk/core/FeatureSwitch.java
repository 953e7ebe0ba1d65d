/*
 * Static holder for SDK-wide settings: global config, a host resolver, the callback, the provider
 * and an enabled flag. It also creates request queues and starts the SDK in each process. init
 * sets up HostFailover and, depending on the process, either refreshes RefreshScheduler at once or
 * creates it and hooks activity resumes. In the main process, each resumed activity starts a
 * background thread that reloads the saved fetch time and lets the scheduler decide whether to
 * fetch. setProvider must run before any fetch, because getProvider throws while the provider is
 * null.
 */
package com.bytedance.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.core.config.RefreshScheduler;
import com.bytedance.sdk.config.HostFailover;
import com.bytedance.sdk.config.SdkCallback;
import com.bytedance.sdk.config.SdkConfig2;
import com.bytedance.sdk.volley.GlobalConfig;
import com.bytedance.sdk.volley.RequestQueue;
import com.bytedance.sdk.volley.Volley;
import com.bytedance.sdk.volley.VolleyLog;
import com.bytedance.sdk.volley.api.HttpStack;
import com.bytedance.sdk.net.core.UrlResolver;
import com.bytedance.sdk.net.util.Logger;
import com.bytedance.sdk.net.util.ProcessUtil;

import java.io.File;

public class FeatureSwitch {
    /**
     * Defaults to true; in this class it is only read and written through isEnabled and
     * setEnabled.
     */
    private static boolean enabled = true;
    public static GlobalConfig globalConfig;
    /** Optional host-to-address resolver that OkHttpStack consults before connecting. */
    public static UrlResolver dnsResolver;
    /**
     * RefreshScheduler.getInstance stores its singleton here when it first creates it, so
     * getCallback returns null until then unless setCallback was called directly.
     */
    private static SdkCallback callback;
    private static SdkConfig2 provider;

    public FeatureSwitch() {
    }

    public static void setGlobalConfig(GlobalConfig g) {
        globalConfig = g;
    }

    /**
     * RefreshScheduler calls this while building request URLs and listing config URLs, so a
     * missing provider surfaces there as an IllegalArgumentException.
     */
    public static SdkConfig2 getProvider() {
        if (provider == null) {
            throw new IllegalArgumentException(decode(0, 21, 7478));
        } else {
            return provider;
        }
    }

    /**
     * Each call builds a new queue through Volley.newRequestQueue with nothing cached here;
     * RefreshScheduler calls this once per config request.
     */
    public static RequestQueue getDataStore(Context context) {
        return Volley.newRequestQueue(context);
    }

    public static RequestQueue getDataStoreWithOptions(Context context, HttpStack storageOptions) {
        return Volley.newRequestQueue(context, storageOptions);
    }

    /**
     * Filled lazily by getCacheDirectory and kept for later calls; stays null until a first
     * successful lookup.
     */
    private static String cacheDirPath;

    /**
     * context must be non-null or this throws before any setup. HostFailover is told whether this
     * is the main process before any refresh can run.
     */
    public static void init(final Context context, final Application application, final boolean b) {
        if (context == null) {
            throw new IllegalArgumentException(decode(32, 62, 5972));
        } else {
            HostFailover.getInstance().init(context, ProcessUtil.isMainProcess(context));
            // && binds tighter than ||, so this reads isSubProcess || (!isMainProcess && b): a
            // sub-process always refreshes at once, and another non-main process does so only when
            // b is true.
            if (ProcessUtil.isSubProcess(context) || !ProcessUtil.isMainProcess(context) && b) {
                RefreshScheduler.getInstance(context).loadLastFetchTime();
                RefreshScheduler.getInstance(context).refresh();
            }

            // Everything below is for the main process only; other processes get no lifecycle
            // hook.
            if (!ProcessUtil.isMainProcess(context)) {
                return;
            }

            // Creating the scheduler here also installs it as the FeatureSwitch callback. No fetch
            // starts yet; in the main process the first one comes from an activity resume.
            RefreshScheduler.getInstance(context);
            if (application != null) {
                application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        // Every resume of any activity goes through refreshOnResume; interval
                        // checks further down keep this from fetching each time.
                        FeatureSwitch.refreshOnResume(activity);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
            }

        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        FeatureSwitch.enabled = enabled;
    }

    public static void setupLogLevel() {
        Logger.setLogLevel(Logger.LogLevel.DEBUG);
    }

    /**
     * On the first successful call, creates a subdirectory of the app cache dir and remembers its
     * absolute path. Any Throwable is logged and the current cacheDirPath, possibly null, is
     * returned.
     */
    public static String getCacheDirectory(Context context) {
        try {
            if (TextUtils.isEmpty(cacheDirPath)) {
                File cacheDir = new File(context.getCacheDir(), decode(62, 71, 9411));
                cacheDir.mkdirs();
                cacheDirPath = cacheDir.getAbsolutePath();
            }
        } catch (Throwable t) {
            VolleyLog.e(t, decode(71, 109, 6967));
        }
        return cacheDirPath;
    }

    /**
     * A null activity is ignored. The application context is passed to a new named thread, so the
     * preference read and the scheduling check do not run on the calling thread.
     */
    public static void refreshOnResume(Activity activity) {
        if (activity == null) {
            return;
        }
        final Context context = activity.getApplicationContext();
        new Thread(decode(21, 32, 2762)) {
            @Override
            public void run() {
                // Loading the saved fetch time first lets the check in notifyForeground compare
                // against the persisted value. In the main process, notifyForeground then calls
                // requestRefresh(true), which uses the 3-hour interval.
                RefreshScheduler.getInstance(context).loadLastFetchTime();
                RefreshScheduler
                        .getInstance(context);
                RefreshScheduler.notifyForeground(context);
            }
        }.start();
    }

    public static void setCallback(SdkCallback callback) {
        FeatureSwitch.callback = callback;
    }

    public static SdkCallback getCallback() {
        return callback;
    }

    public static void setProvider(SdkConfig2 sdkConfig) {
        provider = sdkConfig;
    }

    /**
     * Holds the message and name strings of this class; each decode call selects a slice and a
     * key.
     */
    private static short[] encodedChars = new short[] {7493, 7551, 7522, 7522, 7544, 7507, 7490, 7538, 7507, 7494, 7507, 7512, 7506, 7446, 7519, 7493, 7446, 7512, 7491, 7514, 7514, 2726, 2725, 2731, 2734, 2709, 2729, 2725, 2724, 2732, 2723, 2733, 5920, 5926, 5933, 5917, 5946, 5949, 5920, 5909, 5936, 5888, 5888, 5914, 5937, 5920, 6004, 5943, 5947, 5946, 5920, 5937, 5932, 5920, 6004, 5949, 5927, 6004, 5946, 5921, 5944, 5944, 9365, 9346, 9383, 9357, 9382, 9399, 9360, 9383, 9384, 7006, 7001, 7006, 6979, 6935, 6998, 6995, 7001, 6994, 6979, 6980, 6995, 7004, 6935, 6995, 6994, 6993, 6998, 6978, 7003, 6979, 6935, 6995, 7006, 6981, 6994, 6996, 6979, 7000, 6981, 6990, 6935, 6994, 6981, 6981, 7000, 6981, 6935};
// XOR-decodes the slice [start, end) of encodedChars with key
private static String decode(int start,int end,int key){
    // Output length is end - start. For example, decode(0, 21, 7478) yields 21 chars. The slice
    // must lie inside encodedChars, or the loop throws ArrayIndexOutOfBoundsException.
    char[] chars = new char[end-start];
    int index = 0;
    while(true){
        if(index>=end-start){
            return new String(chars);
        }
        chars[index] = (char)(encodedChars[start+index]^key);
        index++;
    }
}

}
