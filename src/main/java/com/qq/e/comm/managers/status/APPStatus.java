package com.qq.e.comm.managers.status;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The host app as the SDK reports it.
 */
public class APPStatus {
    private final String appId;
    private final Context context;

    public APPStatus(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    /** The package name. */
    public String getAPPName() {
        return context.getPackageName();
    }

    public String getAPPID() {
        return appId;
    }

    public String getAPPVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The label the user sees. */
    public String getAPPRealName() {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? null : label.toString();
    }
}
