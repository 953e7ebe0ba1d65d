package com.vivo.mobilead.manager;

import android.content.Context;

/**
 * Holds the application context for the ad manager's parts; set once by VivoAdManager.init.
 */
public class ContextManager {

    private static final ContextManager INSTANCE = new ContextManager();

    private volatile Context context;

    public static ContextManager getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** The application context, or null before VivoAdManager.init. */
    public Context getContext() {
        return context;
    }
}
