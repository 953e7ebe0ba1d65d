/*
 * Looks up an installed package through the app context's PackageManager. It copies the package
 * name, label, icon, source path, version and system flag into a mutable AppInfo value. getAppInfo
 * fetches the PackageInfo and buildAppInfo converts it. A missing package or manager yields null
 * rather than an exception.
 */
package com.ss.android.socialbase.downloader.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.ss.android.socialbase.downloader.downloader.DownloadComponents;

public final class AppInfoUtils {
    /**
     * Label and icon are loaded through the manager at build time, so the returned AppInfo holds
     * resolved values. Bit 1 of flags is ApplicationInfo.FLAG_SYSTEM and sets the system field. A
     * null PackageInfo gives null.
     */
    private static AppInfo buildAppInfo(PackageManager packageManager, PackageInfo packageInfo) {
        if (packageInfo == null) {
            return null;
        }
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        return new AppInfo(packageInfo.packageName, applicationInfo.loadLabel(packageManager).toString(), applicationInfo.loadIcon(packageManager), applicationInfo.sourceDir, packageInfo.versionName, packageInfo.versionCode, (applicationInfo.flags & 1) != 0);
    }

    public static AppInfo getAppInfo(String packageName) {
        try {
            PackageManager packageManager = DownloadComponents.getAppContext().getPackageManager();
            if (packageManager == null) {
                return null;
            }
            // Flags 0 requests no extra sections such as activities or signatures; buildAppInfo
            // only needs the base PackageInfo fields.
            return buildAppInfo(packageManager, packageManager.getPackageInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown or uninstalled package name ends here and gives null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Plain holder of one package's details; every field has a setter, so values can change after
     * construction.
     */
    public static class AppInfo {
        /**
         * Character data read by decode for the fixed text pieces of toString; each range becomes
         * one string when XORed with its key.
         */
        private static short[] DECODE_KEYS = {21821, 21836, 21862, 21862, 21814, 21805, 21793, 21862, 21800, 21799, 21803, 21795, 21884, 21862, 17403, 17361, 17361, 17296, 17281, 17281, 17361, 17304, 17298, 17310, 17311, 17355, 17361, 22507, 22465, 22465, 22400, 22417, 22417, 22465, 22415, 22400, 22412, 22404, 22491, 22465, 24341, 24383, 24383, 24446, 24431, 24431, 24383, 24431, 24446, 24427, 24439, 24357, 24383, 17375, 17397, 17397, 17332, 17317, 17317, 17397, 17315, 17397, 17339, 17332, 17336, 17328, 17391, 17397, 19053, 19015, 19015, 18950, 18967, 18967, 19015, 18961, 19015, 18948, 18952, 18947, 18946, 19037, 19015, 24514, 24552, 24552, 24481, 24507, 24552, 24507, 24497, 24507, 24508, 24493, 24485, 24562, 24552, 18641};
        private String appName;
        private Drawable icon;
        private String packageName;
        private String sourceDir;
        private boolean system;
        private int versionCode;
        private String versionName;

        public int getVersionCode() {
            return this.versionCode;
        }

        public boolean isSystem() {
            return this.system;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public Drawable getIcon() {
            return this.icon;
        }

        public String getPackageName() {
            return this.packageName;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setSystem(boolean system) {
            this.system = system;
        }

        public void setSourceDir(String sourceDir) {
            this.sourceDir = sourceDir;
        }

        public String getAppName() {
            return this.appName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getSourceDir() {
            return this.sourceDir;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return this.versionName;
        }

        @Override
        public String toString() {
            // Interleaves the seven field values with eight decoded text pieces taken from
            // consecutive DECODE_KEYS ranges covering entries 0 to 97. The icon is appended
            // through its own toString.
            return decode(0, 14, 21830) + getPackageName() + decode(14, 27, 17393) + getIcon() + decode(27, 40, 22497) + getAppName() + decode(40, 53, 24351) + getSourceDir() + decode(53, 68, 17365) + getVersionName() + decode(68, 83, 19047) + getVersionCode() + decode(83, 97, 24520) + isSystem() + decode(97, 98, 18604);
        }

        /**
         * Arguments come in the order package, name, icon, source path, version name, version
         * code, system, which matches the call in buildAppInfo.
         */
        public AppInfo(String packageName, String appName, Drawable icon, String sourceDir, String versionName, int versionCode, boolean system) {
            setAppName(appName);
            setIcon(icon);
            setPackageName(packageName);
            setSourceDir(sourceDir);
            setVersionName(versionName);
            setVersionCode(versionCode);
            setSystem(system);
        }

        /**
         * Uses the same XOR scheme as the download helpers: entry start plus j, XORed with key,
         * becomes char j.
         */
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int j = 0; j < end - start; j++) {
                chars[j] = (char) (DECODE_KEYS[start + j] ^ key);
            }
            return new String(chars);
        }
    }
}
