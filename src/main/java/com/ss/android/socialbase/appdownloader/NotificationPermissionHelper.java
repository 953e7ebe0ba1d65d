/*
 * Asks the user, through one shared modal dialog, whether to go on to a settings screen, and
 * reports the outcome to every caller waiting on it. Each showPermissionDialog call queues its
 * callback in the static callbacks list and builds a dialog only when none is showing, so
 * overlapping requests share one prompt. The positive button hands over to requestPermission,
 * which attaches an UnknownSourcePermissionFragment without a view container and calls
 * openSettings on it. The negative button, the back key and any failure go through
 * notifyResult(false), which drains the queue. areNotificationsEnabled reads the current system
 * setting from NotificationManager.
 */
package com.ss.android.socialbase.appdownloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.app.NotificationManager;
import android.content.Context;
import android.view.KeyEvent;

import com.ss.android.socialbase.appdownloader.dialogapi.DialogCallback;
import com.ss.android.socialbase.appdownloader.view.UnknownSourcePermissionFragment;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;

import java.util.ArrayList;
import java.util.List;

public class NotificationPermissionHelper {
    /**
     * Packed character data for every string this class builds at run time; decode reads
     * consecutive slices of it.
     */
    private static short[] encodedChars = {8499, 8482, 8482, 8502, 8509, 8485, 8508, 8510, 8509, 8499, 8502, 8503, 8480, 8461, 8508, 8509, 8486, 8507, 8500, 8507, 8497, 8499, 8486, 8507, 8509, 8508, 8461, 8480, 8503, 8483, 8487, 8503, 8481, 8486, 8461, 8486, 8507, 8486, 8510, 8503, 2634, 2651, 2651, 2639, 2628, 2652, 2629, 2631, 2628, 2634, 2639, 2638, 2649, 2676, 2629, 2628, 2655, 2626, 2637, 2626, 2632, 2634, 2655, 2626, 2628, 2629, 2676, 2649, 2638, 2650, 2654, 2638, 2648, 2655, 2676, 2630, 2638, 2648, 2648, 2634, 2636, 2638, 6893, 6908, 6908, 6888, 6883, 6907, 6882, 6880, 6883, 6893, 6888, 6889, 6910, 6867, 6882, 6883, 6904, 6885, 6890, 6885, 6895, 6893, 6904, 6885, 6883, 6882, 6867, 6910, 6889, 6909, 6905, 6889, 6911, 6904, 6867, 6894, 6904, 6882, 6867, 6901, 6889, 6911, 281, 264, 264, 284, 279, 271, 278, 276, 279, 281, 284, 285, 266, 295, 278, 279, 268, 273, 286, 273, 283, 281, 268, 273, 279, 278, 295, 266, 285, 265, 269, 285, 267, 268, 295, 282, 268, 278, 295, 278, 279, 9424};
    /**
     * The dialog currently on screen, or null; showPermissionDialog checks it to decide whether a
     * new one is needed, and notifyResult cancels and clears it.
     */
    private static AlertDialog dialog;
    /**
     * Computed during static initialization, so it must stay declared after encodedChars; moved
     * above it, decode would read a null array and class initialization would fail.
     */
    private static String fragmentTag = decode(165, 166, 9403);
    /**
     * Callbacks waiting for the current dialog's outcome, read and changed only inside the static
     * synchronized methods, so the class lock guards them.
     */
    private static List<DialogCallback> callbacks;
    /**
     * Last fragment found or created by requestPermission; it is looked up by its tag so it is not
     * added twice.
     */
    private static UnknownSourcePermissionFragment permissionFragment;

    public static synchronized void showPermissionDialog(Activity activity, final DialogCallback dialogCallback) {
        // A null callback is ignored before anything is queued or shown.
        if (dialogCallback == null) {
            return;
        }
        try {
            // With no live activity there is nothing to attach a dialog to, so only this caller is
            // denied and queued callbacks are left as they are.
            if (activity == null || activity.isFinishing()) {
                dialogCallback.onDenied();
                return;
            }
            final Activity activity2 = activity;
            // All four texts are resolved by name against the app context, not the passed
            // activity.
            int titleResId = ResourceIdUtils.findResourceIdInContext(DownloadComponents.getAppContext(), decode(0, 40, 8530));
            int messageResId = ResourceIdUtils.findResourceIdInContext(DownloadComponents.getAppContext(), decode(40, 82, 2603));
            int positiveResId = ResourceIdUtils.findResourceIdInContext(DownloadComponents.getAppContext(), decode(82, 124, 6796));
            int negResId = ResourceIdUtils.findResourceIdInContext(DownloadComponents.getAppContext(), decode(124, 165, 376));
            // Queued before the dialog check so this caller is also notified when it joins a
            // dialog another call already put on screen.
            callbacks.add(dialogCallback);
            if (dialog == null || (!dialog.isShowing())) {
                // setCancelable(false) at the end of this chain stops outside touches and the back
                // key from dismissing the dialog without a result, which is why back is handled in
                // the key listener.
                dialog = new AlertDialog.Builder(activity).setTitle(titleResId).setMessage(messageResId).setPositiveButton(positiveResId, new DialogInterface.OnClickListener() {

                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the callback of the call that built this dialog is passed on; other
                        // queued callbacks stay in the list until notifyResult runs.
                        NotificationPermissionHelper.requestPermission(activity2, dialogCallback);
                        dialog.cancel();
                        // Cleared so the next showPermissionDialog builds a new dialog instead of
                        // checking this cancelled one.
                        NotificationPermissionHelper.dialog = null;
                    }
                }).setNegativeButton(negResId, new DialogInterface.OnClickListener() {

                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancels the dialog and denies every queued callback.
                        NotificationPermissionHelper.notifyResult(false);
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override // android.content.DialogInterface.OnKeyListener
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        boolean conflict = false;
                        // back key: treated as a refusal once released
                        if (keyCode == 4) {
                            if (event.getAction() == 1) {
                                NotificationPermissionHelper.notifyResult(false);
                            }
                            // Both the down and up events are consumed so the system does not act
                            // on the back key; any other key returns false and gets default
                            // handling.
                            return true;
                        }
                        return conflict;
                    }
                }).setCancelable(false).show();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Any failure while building or showing denies every queued callback, this one
            // included.
            notifyResult(false);
        }
    }

    /**
     * Reports to the callback itself only when it cannot reach openSettings; otherwise the result
     * is left to the fragment's side.
     */
    public static void requestPermission(Activity activity, DialogCallback dialogCallback) {
        try {
            if (activity == null || activity.isFinishing()) {
                // Unlike showPermissionDialog, a missing or finishing activity is reported as
                // granted here.
                dialogCallback.onGranted();
                return;
            }
            final FragmentManager fm = activity.getFragmentManager();
            // Reuses a fragment already attached under the tag instead of stacking copies on
            // repeated requests.
            permissionFragment = (UnknownSourcePermissionFragment) fm.findFragmentByTag(fragmentTag);
            if (permissionFragment == null) {
                permissionFragment = new UnknownSourcePermissionFragment();
                // commitAllowingStateLoss lets the add go through even after the activity has
                // saved its state, where commit would throw.
                fm.beginTransaction().add(permissionFragment, fragmentTag).commitAllowingStateLoss();
                try {
                    // Runs the add at once so the fragment is attached before openSettings; a
                    // failure here is only logged and openSettings is still tried.
                    fm.executePendingTransactions();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            permissionFragment.openSettings();
        } catch (Throwable t) {
            try {
                t.printStackTrace();
                // A failure anywhere in the hand-off is reported as granted; the inner try keeps
                // an exception thrown by the callback from escaping.
                dialogCallback.onGranted();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized void notifyResult(boolean granted) {
        try {
            if (dialog != null) {
                dialog.cancel();
                dialog = null;
            }
            // Copying and clearing before the loop means a callback that calls
            // showPermissionDialog again, which the reentrant lock allows on this thread, lands in
            // the fresh list and is not answered in this round.
            List<DialogCallback> pending = new ArrayList<>(callbacks);
            callbacks.clear();
            for (DialogCallback cb : pending) {
                // Null entries are skipped.
                if (cb != null) {
                    if (granted) {
                        cb.onGranted();
                    } else {
                        cb.onDenied();
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Any failure, such as a platform whose NotificationManager lacks areNotificationsEnabled or
     * an exception while getting the app context, returns true, so an unknown state counts as
     * enabled.
     */
    public static boolean areNotificationsEnabled() {
        try {
            return ((NotificationManager) DownloadComponents.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return true;
    }

    // XOR-decodes a slice of encodedChars
    private static String decode(int from, int to, int key) {
        // The result has to - from characters, each element XORed with key and cut to char; for
        // example an element 0x41 with key 0x01 gives 0x40. Slice bounds outside the array throw
        // ArrayIndexOutOfBoundsException.
        char[] ret = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            ret[i] = (char) (encodedChars[from + i] ^ key);
        }
        return new String(ret);
    }

    static {
        // Runs before any static method can be called, so callbacks is never null inside them.
        callbacks = new ArrayList<>();
    }
}
