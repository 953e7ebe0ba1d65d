package com.ss.android.downloadlib.util;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import com.ss.android.downloadlib.core.DownloadGlobals;
import java.io.File;

/**
 * Digests of APKs, to tell whether an installed app came from the file the layer downloaded.
 * Off until the host's settings switch it on.
 */
public class ApkUtils {
    private static volatile boolean active;

    public static void activate() {
        active = true;
    }

    /** The digest of the APK the package was installed from, or null. */
    public static String getPackageDigest(String packageName) {
        if (!active || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            ApplicationInfo info = DownloadGlobals.getAppContext().getPackageManager().getApplicationInfo(packageName, 0);
            return readFileDigest(info.sourceDir);
        } catch (Exception e) {
            return null;
        }
    }

    /** The digest of the file at path, or null. */
    public static String readFileDigest(String path) {
        if (!active || TextUtils.isEmpty(path)) {
            return null;
        }
        return DownloadUtils.getFileMd5(new File(path));
    }
}
