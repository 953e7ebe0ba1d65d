package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.view.Window;

import java.util.Map;

/**
 * A full-screen page of the SDK, shown in PageActivity: the activity hands on its creation,
 * destruction and back presses.
 */
public abstract class BasePage {
    public Activity activity;
    protected Map params;

    public BasePage(Activity activity, Map params) {
        this.activity = activity;
        this.params = params;
    }

    protected void onCreate() {
        lockPortrait();
    }

    protected void onDestroy() {
    }

    protected void lockPortrait() {
    }

    /** True when the page used the back press itself. */
    public boolean handleBack() {
        return false;
    }

    protected Window getWindow() {
        return activity.getWindow();
    }

    public void closePage() {
        activity.finish();
    }
}
