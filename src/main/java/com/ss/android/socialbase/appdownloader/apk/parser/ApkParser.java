package com.ss.android.socialbase.appdownloader.apk.parser;

import android.content.pm.PackageInfo;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import java.io.File;

/**
 * Reads the package name and version of an APK file through the platform's archive parser.
 */
public class ApkParser {
    public static PackageInfo parseApk(File file) {
        PackageInfo info = DownloadComponents.getAppContext().getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
        if (info == null) {
            throw new RuntimeException("Not a readable APK: " + file);
        }
        return info;
    }
}
