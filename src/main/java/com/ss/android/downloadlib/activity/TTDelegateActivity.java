/*
 * Invisible activity that lets code outside any activity run a runtime permission request or open
 * a URL. The static starters put a request type and payload extras on an intent and launch this
 * class in a new task from the global app context. onCreate or onNewIntent stores that intent, and
 * onResume dispatches it once through handleIntent. Permission results come back through
 * onRequestPermissionsResult to the global permission handler, whose callback reports to
 * CallbackRegistry under the caller's key and then finishes the activity.
 */
package com.ss.android.downloadlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.ss.android.download.api.config.PermissionCallback;
import com.ss.android.downloadlib.core.DownloadGlobals;
import com.ss.android.downloadlib.util.CallbackRegistry;
import com.ss.android.downloadlib.util.DownloadUtils;

import java.lang.ref.WeakReference;

public class TTDelegateActivity extends Activity {
    /**
     * Table of char codes read by decode; each string is a start/end slice XORed with its own key,
     * so entries cannot be reordered or removed without changing every decode call that follows
     * them.
     */
    private static short[] ENCODED_STRINGS = {5000, 4997, 5004, 5017, 9651, 9644, 9657, 9650, 9603, 9641, 9646, 9648, 9520, 9533,
            9524, 9505, 1836, 1849, 1838, 1841, 1845, 1839, 1839, 1845, 1843, 1842, 1795, 1845, 1848, 1795, 1847, 1849,
            1829, 6634, 6655, 6632, 6647, 6643, 6633, 6633, 6643, 6645, 6644, 6597, 6649, 6645, 6644, 6638, 6655, 6644,
            6638, 6597, 6641, 6655, 6627, 9438, 9425, 9435, 9421, 9424, 9430, 9435, 9361, 9430, 9425, 9419, 9434, 9425,
            9419, 9361, 9438, 9436, 9419, 9430, 9424, 9425, 9361, 9449, 9462, 9466, 9448, 9810, 9805, 9816, 9811, 9826,
            9800, 9807, 9809, 751, 738, 747, 766, 4453, 4474, 4463, 4452, 4437, 4479, 4472, 4454, 9038, 9051, 9036,
            9043, 9047, 9037, 9037, 9047, 9041, 9040, 9057, 9047, 9050, 9057, 9045, 9051, 9031, 7390, 7371, 7388, 7363,
            7367, 7389, 7389, 7367, 7361, 7360, 7409, 7373, 7361, 7360, 7386, 7371, 7360, 7386, 7409, 7365, 7371, 7383};
    /**
     * Intent still waiting to be handled; handleIntent sets it to null after dispatch, so a later
     * onResume does nothing until onNewIntent supplies another.
     */
    protected Intent intent = null;

    /**
     * Launches this activity with request type 2 and the URL extra; FLAG_ACTIVITY_NEW_TASK is
     * needed because the start comes from an application context, not an activity.
     */
    public static void startWithUrl(String url) {
        Intent intent = new Intent(DownloadGlobals.getAppContext(), TTDelegateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(decode(0, 4, 5116), 2);
        intent.putExtra(decode(4, 12, 9692), url);
        if (DownloadGlobals.getAppContext() != null) {
            DownloadGlobals.getAppContext().startActivity(intent);
        }
    }

    /**
     * Same launch path with request type 1, carrying the CallbackRegistry key and the permission
     * names that handleIntent later passes to requestPermissionsAndRun.
     */
    public static void startPermissionRequest(String key, String[] perms) {
        Intent intent = new Intent(DownloadGlobals.getAppContext(), TTDelegateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(decode(12, 16, 9540), 1);
        intent.putExtra(decode(16, 33, 1884), key);
        intent.putExtra(decode(33, 55, 6554), perms);
        if (DownloadGlobals.getAppContext() != null) {
            DownloadGlobals.getAppContext().startActivity(intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Alpha 0 hides this window, so only what this activity launches is visible to the user.
        makeTransparent();
        intent = getIntent();
        DownloadGlobals.initAppContextIfAbsent(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dispatch happens here rather than in onCreate so that an intent delivered through
        // onNewIntent to the running instance is also handled, since onResume follows onNewIntent.
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces both getIntent() and the pending field, so the next onResume handles the new
        // request.
        this.setIntent(intent);
        this.intent = intent;
        DownloadGlobals.initAppContextIfAbsent(this);
    }

    protected void handleIntent() {
        if (intent == null) {
            return;
        } else {
            // A missing type reads as 0 and falls to the default branch, which only finishes the
            // activity.
            int type = intent.getIntExtra(decode(89, 93, 667), 0);
            switch (type) {
                case 1:
                    requestPermissionsAndRun(intent.getStringExtra(decode(101, 118, 9022)), intent.getStringArrayExtra(decode(118, 140, 7342)));
                    break;
                case 2:
                    openUri(intent.getStringExtra(decode(93, 101, 4362)));
                    break;
                default:
                    DownloadUtils.finishActivity(this);

            }
            // Cleared after dispatch so resuming again, for example when a permission dialog
            // closes, does not repeat the request.
            intent = null;
        }
    }


    private void requestPermissionsAndRun(String key, String[] permissions) {
        // With no key there is nowhere to report, and with no permissions nothing to ask, so the
        // activity finishes without touching CallbackRegistry.
        if (TextUtils.isEmpty(key) || permissions == null || permissions.length <= 0) {
            DownloadUtils.finishActivity(this);
            return;
        }
        PermissionCallback callback = new PermissionCallback() {
            // Weak reference so the callback, which the permission handler keeps after this call,
            // does not hold the activity alive; if the activity has been collected, finishActivity
            // receives null.
            private WeakReference<Activity> activityRef = new WeakReference<>(TTDelegateActivity.this);
            @Override
            public void onGranted() {
                CallbackRegistry.notifyCompleted(key);
                DownloadUtils.finishActivity(activityRef.get());
            }

            @Override
            public void onDenied(String p) {
                CallbackRegistry.dispatchResult(key, p);
                DownloadUtils.finishActivity(activityRef.get());
            }
        };
        // Below API 23 permissions are granted at install time, so success is reported at once; an
        // exception from the handler is also reported as granted, so the caller's completion still
        // runs and the activity finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                DownloadGlobals.getPermissionHandler().requestPermissions(this, permissions, callback);
            } catch (Exception e) {
                callback.onGranted();
            }
        } else {
            callback.onGranted();
        }
    }


    private void openUri(String url) {
        if (TextUtils.isEmpty(url)) {
            DownloadUtils.finishActivity(this);
            return;
        }
        try {
            // Any parse or start failure, such as no activity for the action, is only logged;
            // finally finishes this activity on both paths.
            Uri uri = Uri.parse(url);
            // Action from the table; the URL goes in both as data and as an extra under a second
            // table key, and NEW_TASK lets the target start outside this task.
            Intent intent = new Intent(decode(55, 81, 9407));
            intent.setData(uri);
            intent.putExtra(decode(81, 89, 9789), url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DownloadUtils.finishActivity(this);
        }
    }


    private void makeTransparent() {
        Window window = getWindow();
        WindowManager.LayoutParams attributesParams = window.getAttributes();
        attributesParams.alpha = 0.0F;
        window.setAttributes(attributesParams);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to the global permission handler, which calls the callback
        // built in requestPermissionsAndRun.
        DownloadGlobals.getPermissionHandler().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    // XOR-decodes the table entries in [start, end) with the given key
    private static String decode(int start, int end, int key) {
        // Example: decode(12, 16, 9540) yields a 4-char string, entries 12 to 15 each XORed with
        // 9540.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }
}
