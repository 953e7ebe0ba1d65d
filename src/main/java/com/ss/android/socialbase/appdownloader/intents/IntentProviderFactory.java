/*
 * Maps an intent name to one of five BaseIntentProvider subclasses, each bound to a file path.
 * canHandleIntent takes the path from ApkInstallHelper.getDownloadPath and only reports whether
 * the built intent resolves; createIntentProvider takes it from the DownloadInfo2 save path and
 * returns the provider itself. Both methods switch on the same five hash values, each confirmed by
 * equals against a decoded name, and both give nothing back for an unknown name.
 */
package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.ApkInstallHelper;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;

import java.io.File;

import org.json.JSONObject;

public class IntentProviderFactory {
    /**
     * Packed intent names; each factory method decodes its own copies from separate slices.
     */
    private static short[] encodedChars = {1393, 1390, 1393, 1384, 1333, 8572, 8547, 8572, 8549, 8507, 2064, 2063, 2063, 2064, 2125, 8470, 8457, 8457, 8470, 8520, 478, 456, 462, 457, 466, 464, 1993, 2006, 1993, 2000, 1933, 5267, 5260, 5267, 5258, 5332, 9274, 9253, 9253, 9274, 9319, 996, 1019, 1019, 996, 954, 9374, 9352, 9358, 9353, 9362, 9360};

    public static boolean canHandleIntent(Context context, String intentName, JSONObject intentConfig) {
        // intentConfig may be null here, unlike in createIntentProvider; only the type-4 provider
        // reads it.
        if (context == null || intentName == null) {
            return false;
        }
        BaseIntentProvider intentProvider = null;
        String downloadPath = ApkInstallHelper.getDownloadPath(context);
        // An empty download path leaves nothing to point the intent at, so the answer is false.
        if (TextUtils.isEmpty(downloadPath)) {
            return false;
        }
        // 65535 matches no case of the second switch, so an unrecognised name leaves
        // intentProvider null.
        char type = 65535;
        // hashCode narrows to one candidate and equals confirms it, so a different name with a
        // colliding hash still falls through to the sentinel. Two pairs of hashes are one apart
        // (105958545/105958546 and 112220421/112220422), so each case must keep its own name.
        switch (intentName.hashCode()) {
            case -1349088399:
                if (intentName.equals(decode(46, 52, 9469))) {
                    type = 4;
                    break;
                }
                break;
            case 105958545:
                if (intentName.equals(decode(41, 46, 907))) {
                    type = 2;
                    break;
                }
                break;
            case 105958546:
                if (intentName.equals(decode(36, 41, 9301))) {
                    type = 3;
                    break;
                }
                break;
            case 112220421:
                if (intentName.equals(decode(31, 36, 5349))) {
                    type = 0;
                    break;
                }
                break;
            case 112220422:
                if (intentName.equals(decode(26, 31, 1983))) {
                    type = 1;
                    break;
                }
                break;
        }
        switch (type) {
            case 0:
                intentProvider = new SystemSettingsIntentProvider(context, downloadPath);
                break;
            case 1:
                intentProvider = new InstallIntent(context, downloadPath);
                break;
            case 2:
                intentProvider = new FileExplorerIntentProvider(context, downloadPath);
                break;
            case 3:
                intentProvider = new PackageInstallIntentProvider(context, downloadPath);
                break;
            case 4:
                intentProvider = new JsonIntentProvider(context, downloadPath, intentConfig);
                break;
        }
        // Example: a name whose hash hits no case keeps type at 65535, intentProvider stays null,
        // and false comes back without asking the package manager.
        return intentProvider != null && intentProvider.canResolveIntent();
    }

    /**
     * Returns null when downloadInfo, context or intentConfig is null, when the save path is
     * empty, or when the name is not recognised.
     */
    public static BaseIntentProvider createIntentProvider(Context context, String intentName, JSONObject intentConfig, DownloadInfo2 downloadInfo) {
        BaseIntentProvider intentProvider = null;
        if (downloadInfo == null || context == null || intentConfig == null) {
            return null;
        }
        String mSavePath = downloadInfo.getSavePath();
        if (TextUtils.isEmpty(mSavePath)) {
            return null;
        }
        // Wrapped in a File so most branches pass an absolute path; a relative save path is
        // resolved against the process working directory.
        File savePathFile = new File(mSavePath);
        char type = 65535;
        switch (intentName.hashCode()) {
            case -1349088399:
                if (intentName.equals(decode(20, 26, 445))) {
                    type = 4;
                    break;
                }
                break;
            case 105958545:
                if (intentName.equals(decode(15, 20, 8569))) {
                    type = 2;
                    break;
                }
                break;
            case 105958546:
                if (intentName.equals(decode(10, 15, 2175))) {
                    type = 3;
                    break;
                }
                break;
            case 112220421:
                if (intentName.equals(decode(5, 10, 8458))) {
                    type = 0;
                    break;
                }
                break;
            case 112220422:
                if (intentName.equals(decode(0, 5, 1287))) {
                    type = 1;
                    break;
                }
                break;
        }
        switch (type) {
            case 0:
                // This branch passes the save path as stored, not the absolute form the other
                // branches use.
                intentProvider = new SystemSettingsIntentProvider(context, downloadInfo.getSavePath());
                break;
            case 1:
                intentProvider = new InstallIntent(context, savePathFile.getAbsolutePath());
                break;
            case 2:
                intentProvider = new FileExplorerIntentProvider(context, savePathFile.getAbsolutePath());
                break;
            case 3:
                intentProvider = new PackageInstallIntentProvider(context, savePathFile.getAbsolutePath());
                break;
            case 4:
                intentProvider = new JsonIntentProvider(context, savePathFile.getAbsolutePath(), intentConfig);
                break;
        }
        return intentProvider;
    }

    // XOR-decodes a slice of encodedChars
    private static String decode(int from, int to, int key) {
        char[] ret = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            ret[i] = (char) (encodedChars[from + i] ^ key);
        }
        return new String(ret);
    }
}
