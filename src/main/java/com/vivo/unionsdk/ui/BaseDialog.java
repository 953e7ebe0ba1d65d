package com.vivo.unionsdk.ui;

import android.app.Activity;

import java.util.Map;

/**
 * A dialog step of the SDK, shown over a see-through PageActivity: shown when the host is
 * created, prepared again each time the user comes back to it (from another app).
 */
public abstract class BaseDialog {
    protected Activity context;
    protected Map params;

    public BaseDialog(Activity context, Map params) {
        this.context = context;
        this.params = params;
    }

    protected void onPrepare() {
    }

    protected void onShow() {
    }

    /** Ends the step and closes its host. */
    public void finishAuth() {
        context.finish();
    }

    /** True when the dialog used the back press itself. */
    public boolean interceptBack() {
        return false;
    }

    protected int getDialogType() {
        return 0;
    }
}
