package com.vivo.mobilead.util.manifest;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.vivo.mobilead.util.VADLog;

/**
 * This component checks that required permissions, activities and metadata are declared
 * in the AndroidManifest.xml file.
 */
public class ManifestVerifier {

    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ManifestVerifier instance;

    public static ManifestVerifier getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each constructing one.
        if (instance == null) {
            synchronized (ManifestVerifier.class) {
                if (instance == null) {
                    instance = new ManifestVerifier();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private ManifestVerifier() {
    }

    /**
     * Checks that a required activity is declared in the app manifest.
     * Throws an {@link IllegalStateException} in case the activity is not declared.
     * @param context The context to use when checking.
     * @return True if the activity was found.
     */
    public boolean checkActivity(Context context){
        // The activity class name comes from this class's own table. Never returns false, because
        // an undeclared activity throws.
        return ManifestChecker.checkActivity(context,
                decodeString(369, 407, 6026));
    }

    /**
     * Checks that required permissions have been requested.
     * If they have, verifies if they have been granted.
     * Throws an {@link IllegalStateException} in case a required permission is not requested.
     * @param context The context to use when checking.
     */
    public void checkPermissions(Context context){
        ManifestChecker.checkPermissions(context);
    }

    /**
     * Checks for the presence of required metadata values in the AndroidManifest.xml file.
     * Throws an {@link IllegalStateException} in case the metadata values are missing or invalid.
     * @param context The context to use when checking.
     */
    private void checkMetaData(Context context) {

        try {
            ApplicationInfo appInfo =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; the resulting
            // NullPointerException is caught below. A missing key reads as the default 0.
            int value = appInfo.metaData.getInt(
                    decodeString(0, 20, 7120), 0);

            VADLog.i(decodeString(20, 38, 3109),
                    decodeString(38, 60, 2842) + value);
            // 0 covers both an absent entry and an explicit 0. Any other value besides 4424 is
            // rejected in the next branch, so only 4424 passes.
            if (value == 0) {
                VADLog.i(decodeString(156, 174, 4229),
                        decodeString(174, 201, 4562));
                throw new IllegalStateException(
                        decodeString(201, 227, 8144));
            } else if (value != 4424) {
                VADLog.i(decodeString(60, 78, 2456),
                        decodeString(78, 123, 9703));
                throw new IllegalStateException(
                        decodeString(123, 156, 214));
            }
        } catch (NullPointerException npe) {
            // Reached when the manifest has no meta-data at all. This is reported as a missing
            // value rather than as a crash.
            VADLog.i(decodeString(298, 316, 1752),
                    decodeString(316, 343, 3803));
            throw new IllegalStateException(
                    decodeString(343, 369, 4119));
        } catch (PackageManager.NameNotFoundException e) {
            // This should never happen, it's referring to our own package
            VADLog.i(decodeString(227, 245, 5346),
                    decodeString(245, 272, 3481));
            // Still converted to IllegalStateException, so every failure of this check surfaces
            // with one exception type.
            throw new IllegalStateException(
                    decodeString(272, 298, 6390));
        }
    }

    /**
     * Verifies that the AndroidManifest.xml file contains required values.
     * Will throw an {@link IllegalStateException} if a value is missing or invalid.
     * This is done by:
     * <ul>
     *     <li>Check if required permissions have been requested and if they have been granted.</li>
     *     <li>Check if required activities have been declared.</li>
     *     <li>Check if required metadata values are present.</li>
     * </ul>
     * @param context The context to use when checking.
     */
    public void verify(Context context) {
        // The first failing check throws and the later ones do not run. A missing permission
        // therefore hides a missing activity or meta-data value.
        checkPermissions(context);
        checkActivity(context);
        checkMetaData(context);
    }

    private static short[] encodedStrings = {7078, 7097, 7078, 7103, 7055, 7089, 7092, 7055,
            7078, 7093, 7074, 7075, 7097, 7103, 7102, 7055, 7091, 7103, 7092, 7093, 3168, 3165,
            3142, 3136, 3157, 3153, 3148, 3146, 3147, 3174, 3149, 3136, 3142, 3150, 3190, 3136,
            3145, 3139, 2907, 2932, 2942, 2920, 2933, 2931, 2942, 2903, 2939, 2932, 2931, 2940,
            2943, 2921, 2926, 21482, 27924, 32158, 31058, 27702, 22765, 2848, 2525, 2528, 2555,
            2557, 2536, 2540, 2545, 2551, 2550, 2523, 2544, 2557, 2555, 2547, 2507, 2557, 2548,
            2558, 9638, 9609, 9603, 9621, 9608, 9614, 9603, 9642, 9606, 9609, 9614, 9601, 9602,
            9620, 9619, 29822, 29826, 22447, 17099, 30224, 27625, 31640, 29101, 9652, 9635, 9644,
            32377, -19550, 22447, 17099, 30224, 27626, 24257, 9675, 9652, 9635, 9644, 22447, 17099,
            30224, -9475, 9683, 9683, 9685, 9683, 151, 184, 178, 164, 185, 191, 178, 155, 183, 184,
            191, 176, 179, 165, 162, 20815, 20915, 29342, 26618, 21281, 20184, 24233, 21660, 133,
            146, 157, 23368, -26989, 29342, 26618, 21281, 20187, 31728, 4288, 4349, 4326, 4320,
            4341, 4337, 4332, 4330, 4331, 4294, 4333, 4320, 4326, 4334, 4310, 4320, 4329, 4323,
            4499, 4540, 4534, 4512, 4541, 4539, 4534, 4511, 4531, 4540, 4539, 4532, 4535, 4513,
            4518, 30456, 18722, 30684, 20397, 17816, 4481, 4502, 4505, 25498, 30462, 16933, 4534,
            8081, 8126, 8116, 8098, 8127, 8121, 8116, 8093, 8113, 8126, 8121, 8118, 8117, 8099,
            8100, 30970, 18208, 31198, 16815, 19354, 8067, 8084, 8091, 28056, 30972, 19495, 5287,
            5274, 5249, 5255, 5266, 5270, 5259, 5261, 5260, 5281, 5258, 5255, 5249, 5257, 5297,
            5255, 5262, 5252, 3544, 3575, 3581, 3563, 3574, 3568, 3581, 3540, 3576, 3575, 3568,
            3583, 3580, 3562, 3565, 27315, 21865, 27543, 21478, 22995, 3530, 3549, 3538, 32721,
            27317, 24174, 3580, 6327, 6296, 6290, 6276, 6297, 6303, 6290, 6331, 6295, 6296,
            6303, 6288, 6291, 6277, 6274, 32732, 16390, 32504, 18057, 19644, 6309, 6322, 6333,
            27326, 32730, 19201, 1693, 1696, 1723, 1725, 1704, 1708, 1713, 1719, 1718, 1691,
            1712, 1725, 1723, 1715, 1675, 1725, 1716, 1726, 3738, 3765, 3775, 3753, 3764, 3762,
            3775, 3734, 3770, 3765, 3762, 3773, 3774, 3752, 3759, 27121, 22059, 26837, 20644,
            23185, 3720, 3743, 3728, 31891, 27127, 23852, 3774, 4182, 4217, 4211, 4197, 4216, 4222,
            4211, 4186, 4214, 4217, 4222, 4209, 4210, 4196, 4195, 30525, 18663, 30233, 20072, 17501,
            4164, 4179, 4188, 25183, 30523, 17376, 6121, 6117, 6119, 6052, 6140, 6115, 6140, 6117,
            6052, 6119, 6117, 6120, 6115, 6118, 6127, 6123, 6126, 6052, 6141, 6127, 6120, 6052,
            6108, 6115, 6140, 6117, 6091, 6094, 6105, 6094, 6081, 6109, 6127, 6120, 6108, 6115,
            6127, 6141};

    /**
     * The table holds negative shorts. They sign-extend to int before the XOR, and the cast to
     * char keeps only the low 16 bits. For example, -19550 becomes 0xB3A2 before the XOR.
     */
    private static String decodeString(int x, int y, int z) {
        char[] b = new char[y - x];
        for (int i = 0; i < y - x; i++) {
            b[i] = (char) (encodedStrings[x + i] ^ z);
        }
        return new String(b);
    }
}
