/*
 * Sends the user from a headless fragment to a system settings screen and reports a notification
 * state when they come back. openSettings tries four intents in order and moves to the next
 * whenever startActivityForResult throws. The first is a generic one carrying the package name and
 * uid. The second is chosen from Build.MANUFACTURER and the SDK level, the third carries a package
 * URI, and the last is a static fallback. Every attempt uses REQUEST_CODE_SETTINGS.
 * onActivityResult reports NotificationPermissionHelper.areNotificationsEnabled() through
 * notifyResult. The instance builders get their context from getSafeContext.
 */
package com.ss.android.socialbase.appdownloader.view;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.NotificationPermissionHelper;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;

public class UnknownSourcePermissionFragment extends Fragment {
    /**
     * Passed with every attempt, though onActivityResult does not compare it.
     */
    private static final int REQUEST_CODE_SETTINGS = 1000;
    /**
     * Character data for decode; every action, key, component and URI prefix here is a slice of
     * it.
     */
    private static short[] ENCODED_STRINGS = {1575,1576,1570,1588,1577,1583,1570,1640,1589,1571,1586,1586,1583,1576,1569,1589,1640,1543,1558,1558,1546,1551,1541,1543,1554,1551,1545,1544,1561,1557,1539,1554,1554,1551,1544,1537,1557,7283,7292,7286,7264,7293,7291,7286,7228,7265,7287,7270,7270,7291,7292,7285,7265,7228,7251,7234,7234,7245,7260,7261,7238,7259,7252,7259,7249,7251,7238,7259,7261,7260,7245,7233,7255,7238,7238,7259,7260,7253,7233,5174,5159,5157,5165,5159,5153,5155,2725,2730,2720,2742,2731,2733,2720,2794,2740,2742,2731,2738,2733,2720,2721,2742,2794,2721,2748,2736,2742,2725,2794,2693,2708,2708,2715,2708,2693,2695,2703,2693,2691,2689,5002,5019,5019,5044,5019,5002,5000,4992,5002,5004,5006,1051,1031,1034,3658,3675,3675,3700,3678,3650,3663,2414,2417,2417,2414,4476,4461,4463,4455,4461,4459,4457,4418,4461,4449,4457,238,226,224,163,238,226,225,226,255,163,254,236,235,232,238,232,227,249,232,255,5096,5092,5094,5029,5096,5092,5095,5092,5113,5029,5112,5098,5101,5102,5096,5102,5093,5119,5102,5113,5029,5115,5102,5113,5094,5090,5112,5112,5090,5092,5093,5029,5083,5102,5113,5094,5090,5112,5112,5090,5092,5093,5062,5098,5093,5098,5100,5102,5113,5066,5096,5119,5090,5117,5090,5119,5106,3788,3795,3788,3797,5325,5340,5342,5334,5340,5338,5336,5331,5340,5328,5336,8834,8846,8844,8911,8855,8840,8855,8846,8911,8849,8836,8851,8844,8840,8850,8850,8840,8846,8847,8844,8832,8847,8832,8838,8836,8851,5774,5762,5760,5827,5787,5764,5787,5762,5827,5789,5768,5791,5760,5764,5790,5790,5764,5762,5763,5760,5772,5763,5772,5770,5768,5791,5827,5772,5774,5785,5764,5787,5764,5785,5780,5827,5822,5762,5771,5785,5821,5768,5791,5760,5764,5790,5790,5764,5762,5763,5801,5768,5785,5772,5764,5761,5804,5774,5785,5764,5787,5764,5785,5780,2449,2461,2463,2524,2459,2435,2461,2461,2524,2433,2455,2449,2439,2432,2455,1281,1293,1295,1356,1291,1299,1293,1293,1356,1297,1287,1281,1303,1296,1287,1356,1297,1283,1284,1287,1285,1303,1283,1296,1286,1356,1329,1293,1284,1302,1330,1287,1296,1295,1291,1297,1297,1291,1293,1292,1318,1287,1302,1283,1291,1294,1315,1281,1302,1291,1300,1291,1302,1307,6858,6850,6862,6877,6866,8401,8413,8415,8348,8415,8407,8411,8392,8391,8348,8385,8403,8404,8407,8348,8385,8407,8401,8391,8384,8411,8390,8395,8348,8417,8442,8445,8421,8429,8435,8418,8418,8417,8439,8433,9006,9023,9021,9013,9023,9017,9019,8976,9023,9011,9019,2567,2571,2569,2634,2569,2561,2573,2590,2577,2634,2583,2565,2562,2561,9476,9480,9482,9545,9482,9474,9486,9501,9490,9545,9492,9478,9473,9474,9545,9492,9474,9476,9490,9493,9486,9491,9502,9545,9510,9495,9495,9524,9474,9476,9510,9476,9491,9486,9489,9486,9491,9502,8286,8271,8269,8261,8271,8265,8267,8212,9848,9847,9853,9835,9846,9840,9853,9783,9834,9852,9837,9837,9840,9847,9854,9834,9783,9816,9801,9801,9813,9808,9818,9816,9805,9808,9814,9815,9798,9821,9820,9805,9816,9808,9813,9802,9798,9802,9820,9805,9805,9808,9815,9822,9802,9958,9975,9973,9981,9975,9969,9971,9900,6362,6357,6367,6345,6356,6354,6367,6293,6344,6366,6351,6351,6354,6357,6364,6344,6293,6394,6379,6379,6391,6386,6392,6394,6383,6386,6388,6389,6372,6399,6398,6383,6394,6386,6391,6376,6372,6376,6398,6383,6383,6386,6389,6396,6376};


    private Intent getPermissionIntent() {
        // Returns null when no context is available.
        final Context safeContext = getSafeContext();
        if (safeContext == null) {
            return null;
        }
        final Intent result = new Intent(decode(37,79,7186));
        final String packageName = safeContext.getPackageName();
        // The package name is stored under three different extra keys and the uid under two.
        result.putExtra(decode(79,86,5190), packageName);
        result.putExtra(decode(86,120,2756), packageName);
        result.putExtra(decode(120,131,5099), packageName);

        // The uid comes from the ApplicationInfo of the resolved context.
        final int uid = safeContext.getApplicationInfo().uid;
        result.putExtra(decode(131,134,1134), uid);
        result.putExtra(decode(134,141,3627), uid);

        return result;
    }

    public Intent getManufacturerIntent() {
        final Context safeContext = getSafeContext();
        if (safeContext == null) {
            return null;
        }
        final String packageName = safeContext.getPackageName();

        // An empty or null manufacturer skips the branches and uses the package URI intent at the
        // end.
        if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
            // Lowercased so that the substring checks below match regardless of case.
            final String lowerCaseManufacturer = Build.MANUFACTURER.toLowerCase();
            // Matching is by substring and the first matching branch wins, so the order of these
            // checks matters.
            if (lowerCaseManufacturer.contains(decode(141,145,2305))) {
                final Intent intent = new Intent();
                intent.putExtra(decode(145,156,4364), packageName);
                intent.setComponent(new ComponentName(
                        decode(156,176,141),
                        decode(176,233,5003))
                );
                return intent;
            }else if (lowerCaseManufacturer.contains(decode(233,237,3770))) {
                final Intent intent = new Intent();
                intent.putExtra(decode(237,248,5309), packageName);
                // The component is chosen by SDK level: one at API 25 (N_MR1) and above, another
                // below it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    intent.setComponent(new ComponentName(
                            decode(248,274,8929),
                            decode(274,338,5869))
                    );
                } else {
                    intent.setComponent(new ComponentName(
                            decode(338,353,2546),
                            decode(353,407,1378))
                    );
                }
                return intent;
            }else if (lowerCaseManufacturer.contains(decode(407,412,6823))) {
                // This branch returns only below API 25; from 25 up it falls through to the
                // package URI intent at the end.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                    final Intent intent = new Intent(decode(412,447,8370));
                    intent.putExtra(decode(447,458,9054), packageName);
                    intent.setComponent(new ComponentName(
                            decode(458,472,2660),
                            decode(472,510,9575))
                    );
                    return intent;
                }
            }
        }

        // Data URI is a decoded prefix followed by the package name.
        final Uri uri = Uri.parse(decode(510,518,8238) + safeContext.getPackageName());
        return new Intent(decode(518,563,9753), uri);
    }

    public Intent getPackageUriIntent() {
        final Context safeContext = getSafeContext();
        if (safeContext == null) {
            return null;
        }
        // Built the same way as the tail of getManufacturerIntent, from its own prefix and action
        // slices.
        final Uri uri = Uri.parse(decode(563,571,9878) + safeContext.getPackageName());
        return new Intent(decode(571,616,6331), uri);
    }

    public static Intent getFallbackIntent() {
        // Needs no context, which is why it is the last resort; it has no catch around it, so a
        // failure here propagates out of openSettings.
        return new Intent(decode(0,37,1606));
    }

    // Tries each settings intent in turn until one can be started.
    public void openSettings() {
        // Each catch moves to the next intent; catching Throwable means any failure to start, not
        // only a missing target activity, triggers the next attempt.
        try {
            startActivityForResult(getPermissionIntent(), REQUEST_CODE_SETTINGS);
        } catch (Throwable second) {
            try {
                startActivityForResult(getManufacturerIntent(), REQUEST_CODE_SETTINGS);
            } catch (Throwable third) {
                try {
                    startActivityForResult(getPackageUriIntent(), REQUEST_CODE_SETTINGS);
                } catch (Throwable fourth) {
                    startActivityForResult(getFallbackIntent(), REQUEST_CODE_SETTINGS);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reported value depends only on the current notification state, not on resultCode or
        // data.
        if (NotificationPermissionHelper.areNotificationsEnabled()) {
            NotificationPermissionHelper.notifyResult(true);
        } else {
            NotificationPermissionHelper.notifyResult(false);
        }
    }

    private Context getSafeContext() {
        // The downloader's app context is preferred. The host activity's application context is
        // used only when that is null and the activity is attached and not finishing; otherwise
        // the result is null.
        Context context = DownloadComponents.getAppContext();
        if (context == null && null != getActivity() && !getActivity().isFinishing()) {
            context = getActivity().getApplicationContext();
        }
        return context;
    }

    // Decodes an XOR-masked slice of ENCODED_STRINGS.
    private static String decode(int start, int end,int keyLong){
        // Builds end - start chars, each the element at start + index XORed with keyLong, so
        // decode(0,37,k) reads indices 0 to 36.
        char[] chars = new char[end-start];

        for (int index = 0; index < end-start; index++) {
            chars[index] = (char)(ENCODED_STRINGS [start + index] ^ keyLong);
        }
        return new String(chars);
    }
}
