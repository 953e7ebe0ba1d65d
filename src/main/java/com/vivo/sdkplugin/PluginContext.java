package com.vivo.sdkplugin;

import android.app.Activity;

import com.vivo.sdkplugin.auth.AuthHandler;

import java.util.List;

/**
 * One licence check: the game's details that the steps read, and the chain of steps; proceed runs
 * the next step, and after the last one tells the end handler.
 */
public class PluginContext implements AuthHandler.Chain {
    /** Told when the store's client app did not verify the licence (its result code). */
    public interface Callback {
        void verifyFailed(int code);
    }

    private final Activity activity;
    private final String appId;
    private final String cpOrderNo;
    private final String packageName;
    private final String appSignature;
    private final Callback callback;
    private final List<AuthHandler> handlers;
    private final Runnable onPassed;
    private int next;

    public PluginContext(Activity activity, String appId, String cpOrderNo, String packageName,
                         String appSignature, Callback callback, List<AuthHandler> handlers, Runnable onPassed) {
        this.activity = activity;
        this.appId = appId;
        this.cpOrderNo = cpOrderNo;
        this.packageName = packageName;
        this.appSignature = appSignature;
        this.callback = callback;
        this.handlers = handlers;
        this.onPassed = onPassed;
    }

    @Override
    public void proceed() {
        if (next < handlers.size()) {
            handlers.get(next++).authenticate(this);
        } else {
            onPassed.run();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAppId() {
        return appId;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppSignature() {
        return appSignature;
    }

    public Callback getCallback() {
        return callback;
    }
}
