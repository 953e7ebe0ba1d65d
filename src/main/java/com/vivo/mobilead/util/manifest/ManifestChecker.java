package com.vivo.mobilead.util.manifest;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.vivo.mobilead.util.VADLog;

/**
 * Static helpers that test this app's own manifest through PackageManager. A failed check is
 * reported as IllegalStateException, not as a return value.
 */
public class ManifestChecker {

    private static String TAG = "CheckManifestUtils";
    /**
     * Checks permissions required to load the SDK.
     * Throws an {@link IllegalStateException} in case a required permission is not requested.
     * A permission that is requested but not granted is only logged.
     */
    public static void checkPermissions(Context context){

        // Verify that all required permissions are present
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        // Every listed permission must be requested. The first missing one throws, so the
        // permissions after it are not checked.
        for (String permission : ManifestPermissions.PERMISSIONS) {
            // isPermissionRequested also returns false when the package lookup itself fails, so
            // that case throws here too.
            if (!isPermissionRequested(permission, context)) {
                VADLog.i(TAG, decodeString(4, 30, 4318));
                throw new IllegalStateException(decodeString(30, 41, 9530) + permission + decodeString(41, 61, 2957));
            }

            // On Android M and later, check if the permission has been granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && PackageManager.PERMISSION_DENIED == packageManager.checkPermission(permission, packageName)) {
                VADLog.i(TAG, decodeString(0, 4, 4897) + permission);
            }
        }
    }


    /**
     * Checks if a given permission has been requested by the app
     * @param permission The permission to check.
     * @param context The context to use when checking.
     * @return True if the permission has been requested. False if not.
     */
    public static boolean isPermissionRequested(String permission, Context context) {

        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest requests no permissions at all; that
            // case returns false.
            if (packageInfo.requestedPermissions != null) {
                for (String permissionName : packageInfo.requestedPermissions) {
                    if (permissionName.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during the lookup is reported as "not requested" rather than propagated
            // to the caller.
            e.printStackTrace();
        }
        return false;

    }


    /**
     * Checks that a given activity is declared in the app manifest.
     * Throws an {@link IllegalStateException} in case the activity is not declared.
     * @param activityClass The activity to check.
     * @return True if the activity was found.
     */
    public static boolean checkActivity(Context context, String activityClass) {

        Intent intent = new Intent();
        PackageManager packageManager = context.getPackageManager();
        // The component name uses this app's package name, so only activities declared by this app
        // can resolve.
        intent.setClassName(context.getPackageName(), activityClass);
        // resolveActivity returns null when no declared activity matches; flags 0 adds no extra
        // matching rules.
        if (packageManager.resolveActivity(intent, 0) == null) {
            Log.i(TAG, activityClass + decodeString(61, 81, 4454));
            throw new IllegalStateException(decodeString(81, 90, 9592) + activityClass +
                    decodeString(90, 110, 9932));
        }
        // Never returns false; an undeclared activity throws above instead.
        return true;
    }

    private static short[] encodedStrings = {32640, 29736, 28841, 29794, 4255, 4272, 4282,
            4268, 4273, 4279, 4282, 4243, 4287, 4272, 4279, 4280, 4283, 4269, 4266, 30708,
            18478, 30416, 20129, 17556, 4237, 4250, 4245, 25238, 30706, 17193, 9546, 9567,
            9544, 9559, 9555, 9545, 9545, 9555, 9557, 9556, 9472, 27815, 23717, 3020, 3043,
            3049, 3071, 3042, 3044, 3049, 3008, 3052, 3043, 3044, 3051, 3048, 3070, 3065,
            17824, 26469, 23041, 30284, 17998, 4391, 4360, 4354, 4372, 4361, 4367, 4354,
            4395, 4359, 4360, 4367, 4352, 4355, 4373, 4370, 24395, 32142, 16618, 9497, 9499,
            9484, 9489, 9486, 9489, 9484, 9473, 9538, 16870, 29156, 9869, 9890, 9896, 9918,
            9891, 9893, 9896, 9857, 9901, 9890, 9893, 9898, 9897, 9919, 9912, 26849, 18980,
            30528};

    /**
     * Each char is the short at x + i XORed with z, over the half-open range [x, y). For example,
     * decodeString(4, 30, ...) yields 26 chars. x must not exceed y, and y must not exceed the
     * table length.
     */
    private static String decodeString(int x, int y, int z) {
        char[] b = new char[y - x];
        for (int i = 0; i < y - x; i++) {
            b[i] = (char) (encodedStrings[x + i] ^ z);
        }
        return new String(b);
    }
}
