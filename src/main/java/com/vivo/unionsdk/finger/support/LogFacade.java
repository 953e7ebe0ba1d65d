/*
 * Static bridge that forwards logging, an enabled flag, indexed info lookups and uploads to one
 * LogDelegate registered by init, and keeps the Context passed in with it. Until init is called,
 * every method does nothing useful: isEnabled gives false, getInfo gives null, and log and upload
 * drop the call.
 */
package com.vivo.unionsdk.finger.support;

import android.content.Context;

import java.util.HashMap;

public class LogFacade {
    /**
     * 异步回调
     */
    public interface ResultCallback {
        void onSuccess(String clientId);

        void onFailure(String exception);
    }

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public interface LogDelegate {
        void log(int priority, String tag, String msg, Throwable throwable);

        boolean isEnabled();

        String getInfo(int resultType);

        void upload(String deviceId, HashMap info, ResultCallback resultCallback);
    }

    private static LogDelegate delegate;

    /**
     * Overwrites any previous delegate and context; a null delegate brings back the no-delegate
     * behaviour.
     */
    public static void init(Context ctx, LogDelegate logDelegate) {
        delegate = logDelegate;
        context = ctx;
    }

    public static boolean isEnabled() {
        if (delegate != null) {
            return delegate.isEnabled();
        }

        return false;
    }

    public static void log(int priority, String tag, String msg, Throwable throwable) {
        if (delegate != null) {
            delegate.log(priority, tag, msg, throwable);
        }
    }

    public static String getInfo(int resultType) {
        if (delegate != null) {
            return delegate.getInfo(resultType);
        } else
            return null;
    }

    /**
     * Without a delegate the callback is never invoked, so a caller waiting on it gets no result.
     */
    public static void upload(String deviceId, HashMap info, ResultCallback resultCallback) {
        if (delegate != null) {
            delegate.upload(deviceId, info, resultCallback);
        }
    }
}
