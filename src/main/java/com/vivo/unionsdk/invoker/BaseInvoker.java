/*
 * Holds the application context, app key, numeric type and init callback that every concrete
 * invoker needs, and leaves execute() for subclasses to supply. registerPackage() adds the host
 * app's package name to the shared SdkConfig singleton.
 */
package com.vivo.unionsdk.invoker;

import android.content.Context;

import com.vivo.unionsdk.SdkConfig;

public abstract class BaseInvoker {

    protected Context context;
    protected String appKey;
    protected int type;
    protected InvokerInitCallback callback;

    public interface InvokerInitCallback {
        void onInvokerInitFinished(int result);
    }

    public void registerPackage() {
        SdkConfig.getInstance().addPackage(context.getPackageName());
    }

    public BaseInvoker(Context context, String appKey, int type, InvokerInitCallback callback) {
        // The application context is stored rather than the caller's, so an Activity is not held
        // past its life; registerPackage later reads the package name from it.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.type = type;
        this.callback = callback;
    }

    public int getType() {
        return type;
    }

    public String getAppKey() {
        return appKey;
    }

    public abstract void execute();
}
