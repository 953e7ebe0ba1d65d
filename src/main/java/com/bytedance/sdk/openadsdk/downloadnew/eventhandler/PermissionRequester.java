/*
 * Answers permission checks and requests for the download library. Both paths first let the app's
 * TTCustomController veto one specific permission, matched case-insensitively against a table
 * entry, when isCanUseWriteExternal is false. hasPermission then asks PermissionManager, falling
 * back to the SDK context when none is given. requestPermissions treats apps that target below API
 * 23 on API 23 and above as already granted. Otherwise it asks PermissionVerifier under an id
 * built from the permissions and reports the outcome to EventReporter.
 */
package com.bytedance.sdk.openadsdk.downloadnew.eventhandler;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.core.AdConfigHolder;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.permission.PermissionManager;
import com.bytedance.sdk.openadsdk.event.EventReporter;
import com.bytedance.sdk.openadsdk.utils.PermissionVerifier;
import com.ss.android.download.api.config.PermissionCallback;
import com.ss.android.download.api.config.PermissionHandler;

import java.lang.ref.WeakReference;

public class PermissionRequester implements PermissionHandler {

    /**
     * Slices 0–41 and 82–123 are permission names compared in the two methods, and 41–82 is the
     * reason passed to onDenied on a veto.
     */
    private static short[] encodedStrings = {3278, 3265, 3275, 3293, 3264, 3270, 3275, 3201, 3295, 3274, 3293, 3266, 3270, 3292,
            3292, 3270, 3264, 3265, 3201, 3320, 3325, 3302, 3323, 3306, 3312, 3306, 3319, 3323, 3306, 3325, 3297, 3310,
            3299, 3312, 3324, 3323, 3296, 3325, 3310, 3304, 3306, 1628, 1619, 1625, 1615, 1618, 1620, 1625, 1555, 1613,
            1624, 1615, 1616, 1620, 1614, 1614, 1620, 1618, 1619, 1555, 1642, 1647, 1652, 1641, 1656, 1634, 1656, 1637,
            1641, 1656, 1647, 1651, 1660, 1649, 1634, 1646, 1641, 1650, 1647, 1660, 1658, 1656, 2435, 2444, 2438, 2448,
            2445, 2443, 2438, 2508, 2450, 2439, 2448, 2447, 2443, 2449, 2449, 2443, 2445, 2444, 2508, 2485, 2480, 2475,
            2486, 2471, 2493, 2471, 2490, 2486, 2471, 2480, 2476, 2467, 2478, 2493, 2481, 2486, 2477, 2480, 2467, 2469,
            2471};

    private final WeakReference<Context> contextRef;

    public PermissionRequester(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public boolean hasPermission(Context context, String permission) {
        // The veto applies only when a controller is installed and refuses. A null controller
        // leaves the decision to PermissionManager.
        if (decode(82, 123, 2530).equalsIgnoreCase(permission)) {
            TTCustomController customController = AdConfigHolder.getInstance().getCustomController();
            if (customController != null) {
                if (!customController.isCanUseWriteExternal()) {
                    return false;
                }
            }
        }

        if (context == null) {
            context = SdkContext.getContext();
        }
        return PermissionManager.getInstance().hasPermission(context, permission);
    }

    @Override
    public void requestPermissions(Activity activity, final String[] permissions, final PermissionCallback callback) {
        if (permissions != null && permissions.length > 0) {
            boolean isExternal = false;
            for (String permission : permissions) {
                // One matching entry is enough to trigger the controller check, so the loop stops
                // at the first match.
                if (decode(0, 41, 3247).equalsIgnoreCase(permission)) {
                    isExternal = true;
                    break;
                }
            }
            if (isExternal) {
                TTCustomController customController = AdConfigHolder.getInstance().getCustomController();
                // The veto is applied only when a callback is present. With a null callback the
                // request continues to the steps below.
                if (customController != null && callback != null) {
                    if (!customController.isCanUseWriteExternal()) {
                        callback.onDenied(decode(41, 82, 1597));
                        return;
                    }
                }
            }
        }
        // Apps that target below API 23 get their permissions at install time on API 23 and above,
        // so no runtime prompt is shown and the result is granted at once.
        if (Build.VERSION.SDK_INT >= 23 && com.ss.android.downloadlib.util.DownloadUtils.getTargetSdkVersion((Context) activity) < 23) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }

        if (permissions != null && permissions.length > 0) {
            // Adds each permission's hashCode to this handler's hashCode in a long. Addition does
            // not depend on order, so the same set of permissions gives the same id whatever the
            // order; for example, "a" and "b" add 97 + 98. Every entry must be non-null.
            long enquiryId = this.hashCode();
            for (String permission : permissions) {
                enquiryId += permission.hashCode();
            }
            PermissionVerifier.requestPermissions(String.valueOf(enquiryId), permissions, new PermissionVerifier.PermissionVerifierCallback() {
                @Override
                public void onGranted() {
                    if (callback != null) {
                        callback.onGranted();
                    }
                    // A grant reports true with the full requested array; a denial reports false
                    // with only the string given to onDenied.
                    EventReporter.getInstance().reportFlags(true, permissions);
                }

                @Override
                public void onDenied(String s) {
                    if (callback != null) {
                        callback.onDenied(s);
                    }
                    EventReporter.getInstance().reportFlags(false, new String[]{s});
                }
            });
        } else {
            // A null or empty list has nothing to ask for, so it counts as granted.
            if (callback != null) {
                callback.onGranted();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    // decodes an XOR-encoded string from the table
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
