package com.ss.android.downloadlib.core.cache;

/**
 * Whether an app is installed, as DownloadUtils.queryInstallState finds it.
 */
public class InstallState {
    public static final int NOT_INSTALLED = 0;
    public static final int INSTALLED = 1;
    /** Installed, in another version than the ad's. */
    public static final int VERSION_MISMATCH = 2;

    private int state = NOT_INSTALLED;

    public void setState(int state) {
        this.state = state;
    }

    public boolean isInstalled() {
        return state == INSTALLED;
    }
}
