package com.vivo.mobilead.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.config.R;

/**
 * The install notice that AppMonitor shows on the current activity when an app that an ad
 * downloaded has been installed: the app's label, a button that opens the app and one that closes
 * the notice.
 */
public class ManifestParser {

    private final Activity activity;
    private AlertDialog dialog;

    public ManifestParser(Activity activity) {
        this.activity = activity;
    }

    public void show(final String packageName, String label) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(label)
                .setMessage(activity.getString(R.string.ad_app_installed, label))
                .setPositiveButton(R.string.ad_app_open, (d, which) -> open(packageName))
                .setNegativeButton(R.string.ad_app_close, null)
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private void open(String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
