/*
 * Static helpers shared across the download library: version-string comparison, URL scheme checks,
 * package-manager queries about installed apps and APK archives, file digests and HMAC, hex
 * encoding, JSON merging, and error reporting through the global download event listener. The
 * methods keep no state of their own; the app context, event listener, ad event monitor and
 * similar objects all come from DownloadGlobals. Constant strings are rebuilt at each call by
 * decode from ranges of the encodedStrings table. queryInstallState is the shared path behind
 * isInstalledForAd and isModelInstalled, and it relies on checkVersion, which in turn calls
 * compareVersion.
 */
package com.ss.android.downloadlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.b.a.model.DownloadRecord;
import com.ss.android.download.api.config.AdEventMonitor;
import com.ss.android.download.info.DownloadRequestSource;
import com.ss.android.downloadlib.core.DownloadGlobals;
import com.ss.android.downloadlib.core.cache.InstallState;
import com.ss.android.socialbase.downloader.exception.DownloadException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadUtils {

    /**
     * Returns 1, 0 or -1 for greater, equal or lower. It returns -2 when either input is empty or
     * any segment fails to parse, because the catch turns a NumberFormatException, or anything
     * else, into -2. Segments are compared as integers from the left, so segments 1,10 beat 1,9
     * even though "10" sorts below "9" as text.
     */
    public static int compareVersion(String str1, String str2) {
        try {
            if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2)) {
                return -2;
            }
            if (str1.equals(str2)) {
                return 0;
            }
            // The two sides are split with separators decoded from different ranges of
            // encodedStrings, so changing one range without the other would split them
            // differently. split treats its argument as a regular expression.
            String[] split1 = str1.split(decode(0, 2,  3620)); 
            String[] split2 = str2.split(decode(2, 4,  8421)); 
            int i  = 0, len = Math.min(split1.length, split2.length);
            int diff = 0;
            for (; i < len; i++) {
                diff = Integer.parseInt(split1[i]) - Integer.parseInt(split2[i]);
                if (diff != 0) {
                    return diff > 0 ? 1 : -1;
                }
            }
            // Reaching this point means every shared segment tied. Leftover segments on the longer
            // side count only when greater than zero, so segments 1,2,0 against 1,2 give 0, while
            // 1,2,1 against 1,2 gives 1.
            if (diff == 0) {
                for (int j = i; j < split1.length; j++) {
                    if (Integer.parseInt(split1[j]) > 0) {
                        return 1;
                    }
                }
                for (int j = i; j < split2.length; j++) {
                    if (Integer.parseInt(split2[j]) > 0) {
                        return -1;
                    }
                }
                return 0;
            } else {
                return diff > 0 ? 1 : -1;
            }
        } catch (Exception e) {
            return -2;
        }

    }

    /**
     * True when the string starts with either of two prefixes decoded from encodedStrings;
     * isSupportedScheme falls back on this check.
     */
    public static boolean isMarketScheme(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (str.startsWith(decode(177, 209,  3932))) { 
            return true;
        }
        if (str.startsWith(decode(209, 242,  478))) { 
           return true;
        }
        return false;
    }

    /**
     * Returns the first argument that is not null. A null array and an argument list that is empty
     * or all null both throw IllegalArgumentException, each with its own message, so callers never
     * receive null.
     */
    public static <T> T firstNonNull(T... tArr) {
        if (tArr == null) {
            throw new IllegalArgumentException(decode(16, 28,  6397)); 
        }
        for (T t : tArr) {
            if (t != null) {
                return t;
            }
        }
        throw new IllegalArgumentException(decode(4, 16,  9777)); 
    }

    /**
     * A length of 0 gives an empty string even for null input. A null, empty or short enough
     * string comes back unchanged. A negative length with a nonempty string reaches substring,
     * which throws.
     */
    public static String truncate(String str, int length) {
        if (length == 0)
            return "";
        if (!TextUtils.isEmpty(str) && str.length() > length) {
            return str.substring(0, length);
        }
        return str;
    }

    /**
     * A minimum with no code and no name always passes, and a positive minimum code passes on the
     * code alone. Otherwise the version names decide, and compareVersion's -2 error result counts
     * as a failure. Example: current 5 against minimum 3 passes without names; current 2 against
     * minimum 3 falls through to the name comparison.
     */
    private static boolean checkVersion(int curVersionCode, int minVersionCode, String curVersionName, String minVersionName) {
        if (minVersionCode == 0 && TextUtils.isEmpty(minVersionName)) {
            return true;
        }
        if (minVersionCode > 0 && curVersionCode >= minVersionCode) {
            return true;
        }
        return compareVersion(curVersionName, minVersionName) >= 0;
    }

    /**
     * Wraps the stack trace text in a DownloadException with code 1 and passes it to the global
     * download event listener, with null as the first argument and 1 as the third.
     */
    public static void reportError(Throwable e) {
        String excInfo = stackTraceToString(e);
        DownloadException downloadException = new DownloadException(1, excInfo);
        DownloadGlobals.getDownloadEventListener().onDownloadEvent(null,downloadException, 1);

    }

    /**
     * A fresh Throwable captures the current call stack, so this reports where it was called from
     * even though no error occurred.
     */
    public static void reportStackTrace() {
        reportError(new Throwable());
    }

    /**
     * Returns the first argument that is neither null nor empty, or a fallback string decoded from
     * encodedStrings when none qualifies. A null array makes the loop throw NullPointerException.
     */
    public static String firstNotEmpty(String... strs) {
        for (String str : strs) {
            if (!TextUtils.isEmpty(str)) {
                return str;
            }
        }
        return decode(57, 62,  2628); 
    }

    /**
     * Captures the full printStackTrace output, including any causes, as one string. A null
     * throwable gives null.
     */
    public static String stackTraceToString(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            return sw.toString();
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Streams the file through the digest in 8 KB chunks and returns the result as lowercase hex
     * via toHex. Any failure, such as a missing file or an unknown algorithm name, yields null.
     * The finally block closes the stream whether or not reading succeeded.
     */
    public static String getFileMd5(File file) {
        FileInputStream is = null;
        try {
            MessageDigest digester = MessageDigest.getInstance(decode(28, 31,  4444)); 

            if (digester == null) {
                return null;
            }
            is = new FileInputStream(file);

            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream, and the loop stops on any count that is not
            // positive.
            while ((read = is.read(buffer, 0, buffer.length)) > 0) {
                digester.update(buffer, 0, read);
            }

            byte[] digest = digester.digest();
            return toHex(digest);
        } catch (Exception e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies every key of extra into inner, overwriting keys that inner already holds, and returns
     * inner itself rather than a copy. If either argument is null, nothing is copied and inner,
     * possibly null, is returned. A JSONException stops the copy partway and leaves the keys
     * already copied in place.
     */
    public static JSONObject mergeJson(JSONObject extra, JSONObject inner) {
        if (extra != null && inner != null) {
            try {
                Iterator iterator = extra.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    inner.put(key, extra.get(key));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return inner;
    }

    /**
     * Reads targetSdkVersion from this app's own package info and returns 0 if that lookup throws
     * NameNotFoundException.
     */
    public static int getTargetSdkVersion(Context context) {
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    /**
     * True when at least one activity matches under MATCH_DEFAULT_ONLY. A null context falls back
     * to the global app context. Unlike canResolve, exceptions from the query are not caught here.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        PackageManager pm = (context == null ? DownloadGlobals.getAppContext() : context).getPackageManager();
        List<ResolveInfo> infoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return infoList != null && infoList.size() > 0;

    }

    /**
     * Accepts URLs that start with either of two decoded prefixes or that pass isMarketScheme. A
     * null or empty URL is rejected.
     */
    public static boolean isSupportedScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith(decode(94, 135,  8025))) { 
            return true;
        }
        if (url.startsWith(decode(135, 177,  4253))) { 
            return true;
        }
        return isMarketScheme(url);
    }

    /**
     * Codes 1006 and 1052 count as install failures on their own. Codes 1023, 1036, 1039 and 1040
     * count only when the message contains a decoded marker text. A null exception, or any other
     * code, gives false.
     */
    public static boolean isInstallFailure(DownloadException exception) {
        if (exception == null) {
            return false;
        }
        int status = exception.getCode();
        String msg = exception.getMessage();
        return status == 1006 || status == 1052 ||
                ((status == 1023 || status == 1039 || status == 1040 || status == 1036) &&
                        !TextUtils.isEmpty(msg) && msg.contains(decode(62, 94,  1507))); 
    }

    /**
     * Loads the icon of an installed package. A package name that isn't installed yields null
     * instead of throwing.
     */
    public static Drawable getAppIcon(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationInfo(pkgName, 0).loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    public static boolean isFileExisting(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * The algorithm name is used for both the key spec and the Mac instance. An unknown algorithm
     * or an unusable key throws to the caller. A new Mac is created on each call, so no instance
     * is shared.
     */
    public static byte[] hmacDigest(byte[] msg, byte[] key, String algorithm) throws InvalidKeyException, NoSuchAlgorithmException {

        SecretKeySpec signingKey = new SecretKeySpec(key, algorithm);
        Mac mac = Mac.getInstance(algorithm);
        mac.init(signingKey);
        return mac.doFinal(msg);
    }

    /**
     * True only when the APK at filepath parses, its package is installed, and the archive's
     * versionCode is not higher than the installed one. For example, archive 10 against installed
     * 10 or 12 is outdated, but against installed 9 it is not. Missing files, archives that don't
     * parse, packages that aren't installed and any exception all give false.
     */
    public static boolean isArchiveOutdated(Context context, String filepath) {
        if (context == null || filepath == null || TextUtils.isEmpty(filepath)) {
            return false;
        }
        try {
            File file = new File(filepath);
            if (!file.exists()) {
                return false;
            }
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
            if (info == null) {
                return false;
            }
            String pkgName = info.packageName;
            int versionCode = info.versionCode;
            PackageInfo pkgInfo = null;
            try {
                pkgInfo = pm.getPackageInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            }
            if (pkgInfo == null) {
                return false;
            }
            return versionCode <= pkgInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Parses the string form of the field as a long. A missing key gives an empty string that
     * fails to parse, so missing keys, non-numeric text and a null object all yield 0.
     */
    public static long optLong(JSONObject jsonObject, String type) {
        if (jsonObject == null) {
            return 0;
        }
        long result = 0;
        try {
            result = Long.valueOf(jsonObject.optString(type));
        } catch (Exception ignored) {

        }
        return result;
    }

    /**
     * A thread without a looper gets null from myLooper and so compares unequal to the main
     * looper.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }


    /**
     * Each byte becomes two lowercase hex characters, high nibble first; 0xAF gives "af". The
     * bound check rejects a negative offset or a range that runs past the end. A negative len
     * passes that check and then fails when the char array is allocated.
     */
    public static String bytesToHex(byte[] data, int offset, int len) {
        if (data == null) {
            throw new NullPointerException(decode(44, 57,  46)); 
        }
        if (offset < 0 || offset + len > data.length) {
            throw new IndexOutOfBoundsException();
        }
        char[] hex = new char[len * 2];
        for (int i = 0, j = 0; i < len; i++) {
            // Masking with 0xFF removes sign extension, so byte -1 becomes 255 and maps to "ff"
            // rather than giving a negative index.
            int v = data[i + offset] & 0xFF;
            hex[j++] = HEX_DIGITS[v >> 4];
            hex[j++] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hex, 0, hex.length);
    }

    /**
     * Encodes the whole array. A null array throws with its own message before bytesToHex is
     * reached.
     */
    public static String toHex(byte[] buf) {
        if (buf == null) {
            throw new NullPointerException(decode(31, 44,  9003)); 
        }

        return bytesToHex(buf, 0, buf.length);
    }

    /**
     * Lowercase digits indexed by nibble value 0 to 15, which fixes the letter case of every hex
     * string built here, getFileMd5 output included.
     */
    static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f'};



    /**
     * Loads an icon from an APK file that need not be installed. Pointing sourceDir and
     * publicSourceDir at the archive path lets loadIcon read resources from that file. An archive
     * that doesn't parse gives null, and an exception from loadIcon also ends in null.
     */
    public static Drawable getApkIcon(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;
            Drawable appIcon = null;
            try {
                appIcon = appInfo.loadIcon(pm);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return appIcon;
        }
        return null;
    }

    /**
     * Falls back to the global app context when none is given. Any lookup failure, including an
     * unknown package, means not installed.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        if (context == null) {
            context = DownloadGlobals.getAppContext();
        }
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
            if (packageInfo != null) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Merges into a fresh object from left to right, so for a key found in several inputs the last
     * non-null input wins. The inputs are left unchanged. A null or empty argument list gives an
     * empty object.
     */
    public static JSONObject mergeJsonObjects(JSONObject... jsonObjects) {
        JSONObject innerJson = new JSONObject();
        if (jsonObjects == null || jsonObjects.length == 0) {
            return innerJson;
        }
        for (JSONObject jsonObject : jsonObjects) {
            if (jsonObject != null) {
                mergeJson(jsonObject, innerJson);
            }
        }
        return innerJson;
    }

    /**
     * Takes the package's launcher intent, adds a decoded category if it is missing, clears the
     * package restriction, and sets flag 0x200000 plus FLAG_ACTIVITY_NEW_TASK. It returns null
     * when the package has no launch activity. context must not be null.
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            return null;
        }

        if (!launchIntent.hasCategory(decode(242, 274,  7287))) { 
            launchIntent.addCategory(decode(274, 306,  5083)); 
        }
        launchIntent.setPackage(null);
        launchIntent.addFlags(0x200000);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return launchIntent;
    }

    /**
     * True only when the APK at path declares exactly packageName and that package is installed
     * with the same versionCode, such as archive 7 against installed 7. A higher or lower
     * installed version, a different package, or any failure gives false.
     */
    public static boolean isApkMatching(Context context, String path, String packageName) {
        if (context == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            File file = new File(path);
            if (!file.exists()) {
                return false;
            }
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
            if (info == null) {
                return false;
            }
            String pkgName = info.packageName;
            if (!pkgName.equals(packageName)) {
                return false;
            }
            int versionCode = info.versionCode;
            PackageInfo pkgInfo = null;
            try {
                pkgInfo = pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            }
            if (pkgInfo == null) {
                return false;
            }
            return versionCode == pkgInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts from a default InstallState, which stays unchanged for an empty name, a package that
     * isn't installed, or any exception. An installed package becomes INSTALLED. It is changed to
     * VERSION_MISMATCH only when an ad event monitor exists, asks for version checks, and
     * checkVersion rejects the installed version.
     */
    public static InstallState queryInstallState(String packageName, int sourceVersion, String sourceVersionName) {
        InstallState installState = new InstallState();
        if (TextUtils.isEmpty(packageName)) {
            return installState;
        }
        try {
            // If the global app context is null, the resulting exception is swallowed by the catch
            // below and the default state is returned.
            Context context = DownloadGlobals.getAppContext();
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                installState.setState(InstallState.INSTALLED);
                AdEventMonitor monitor=  DownloadGlobals.getAdEventMonitor();
                if (monitor!=null && monitor.shouldCheckVersion()){
                    if (!checkVersion(packageInfo.versionCode, sourceVersion, packageInfo.versionName, sourceVersionName)) {
                        installState.setState(InstallState.VERSION_MISMATCH);
                    }
                }

            }
        } catch (Exception ignored) {
        }
        return installState;

    }

    /**
     * Skips activities that are already finishing, so finish is not requested twice.
     */
    public static void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Passes the record's getPath value as the package name, with no minimum version. The result
     * therefore depends only on whether a package by that value is installed.
     */
    public static boolean isInstalledForAd(DownloadRecord downloadRecord) {
        if (downloadRecord == null) {
            return false;
        }
        InstallState installState = DownloadUtils.queryInstallState(downloadRecord.getPath(), 0, null);
        return installState.isInstalled();
    }

    public static boolean checkFileExists(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            return file.exists();
        }
        return false;
    }

    private static Object[] emptyObjects = new Object[0];
    private static Object[] objectCache = new Object[73]; 
    /**
     * Runs the same query as canResolveIntent, but any exception, a null context included, yields
     * false instead of propagating.
     */
    public static boolean canResolve(Context context, Intent intent) {
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return resolveInfoList != null && !resolveInfoList.isEmpty();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Checks installation against the request source's package name, version code and version
     * name. The version comparison applies only when queryInstallState finds version checks
     * enabled by the monitor.
     */
    public static boolean isModelInstalled(DownloadRequestSource model) {
        if (model == null) {
            return false;
        }
        InstallState installState = DownloadUtils.queryInstallState(model.getPackageName(), model.getVersionCode(), model.getVersionName());
        return installState.isInstalled();
    }


    // Decodes a string stored XOR-ed with the given key in encodedStrings.
    private static String decode(int start, int end, int key) {
        // start must not exceed end, and both must stay within encodedStrings. Each output
        // character comes from exactly one entry, so the range length equals the string length.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (key ^ encodedStrings[start + i]);
        }
        return new String(chars);
    }

    private static String cachedString = null;
    /**
     * Backing table for decode. Call sites address it by half-open start and end ranges, so
     * inserting or removing an entry shifts every later range.
     */
    private static short[] encodedStrings = {3704,3594,8377,8395,9808,9795,9814,9794,9745,9816,9794,9745,9823,9796,9821,9821,6300,6287,6298,6286,6365,6292,6286,6365,6291,6280,6289,6289,4369,4376,4457,9033,9042,9055,9038,9048,8971,9026,9048,8971,9029,9054,9031,9031,76,87,90,75,93,14,71,93,14,64,91,66,66,2561,2582,2582,2571,2582,1446,1453,1452,1456,1459,1440,1475,1483,1453,1420,1475,1424,1427,1410,1408,1414,1475,1423,1414,1413,1431,1475,1420,1421,1475,1415,1414,1429,1418,1408,1414,1482,7985,7981,7981,7977,8035,8054,8054,7992,7997,8055,7981,7990,7980,7981,7984,7992,7990,8055,7994,7990,7988,8054,7992,7997,7983,7996,7979,7981,7984,7978,7996,7979,7942,7977,7992,7994,7986,7992,7998,7996,8054,4341,4329,4329,4333,4334,4263,4274,4274,4348,4345,4275,4329,4338,4328,4329,4340,4348,4338,4275,4350,4338,4336,4274,4348,4345,4331,4344,4335,4329,4340,4334,4344,4335,4290,4333,4348,4350,4342,4348,4346,4344,4274,3892,3880,3880,3884,3942,3955,3955,3888,3898,3951,3953,3880,3880,3903,3896,3890,3953,3880,3891,3887,3954,3884,3887,3880,3901,3880,3884,3954,3903,3891,3889,3955,438,426,426,430,429,484,497,497,434,440,493,499,426,426,445,442,432,499,426,433,429,496,430,429,426,447,426,430,496,445,433,435,497,7190,7193,7187,7173,7192,7198,7187,7257,7198,7193,7171,7186,7193,7171,7257,7188,7190,7171,7186,7184,7192,7173,7182,7257,7227,7222,7202,7225,7220,7231,7218,7205,5050,5045,5055,5033,5044,5042,5055,5109,5042,5045,5039,5054,5045,5039,5109,5048,5050,5039,5054,5052,5044,5033,5026,5109,5015,5018,5006,5013,5016,5011,5022,5001};
}
