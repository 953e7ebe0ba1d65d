/*
 * Shows a prompt in an invisible activity before forwarding the user to a target intent. onResume
 * takes a parcelable target intent and a JSON string of extras from the launching intent. It
 * builds the dialog once in showUnknownSourceDialog and shows it, or finishes if none was built.
 * The message comes from the JSON extras when present, otherwise from a string resource. The
 * positive button tries InstallHelper.tryLaunchInstall and falls back to starting the target
 * intent. Negative and cancel start the target intent when one exists, and every path finishes the
 * activity.
 */
package com.ss.android.socialbase.appdownloader.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.ss.android.socialbase.appdownloader.dialogapi.DialogBuilderFactory;
import com.ss.android.socialbase.appdownloader.dialogapi.ActionDialog;
import com.ss.android.socialbase.appdownloader.dialogapi.DialogBuilder;
import com.ss.android.socialbase.appdownloader.InstallHelper;
import com.ss.android.socialbase.appdownloader.AppDownloadManager;
import com.ss.android.socialbase.appdownloader.ResourceIdUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpUnknownSourceActivity extends Activity {

    /**
     * Built once; showUnknownSourceDialog skips rebuilding while this is non-null.
     */
    private ActionDialog dialog;
    private Intent intent;
    /**
     * Intent to launch after the dialog; null when the launching intent carries none.
     */
    private Intent targetIntent;
    /**
     * Parsed JSON extras; keeps its previous value, null on first use, when parsing fails.
     */
    private JSONObject extra;

    private static short[] ENCODED_STRINGS = {8669,8652,8652,8664,8659,8651,8658,8656,8659,8669,8664,8665,8654,8675,8648,8661,8652,6887,6902,6902,6882,6889,6897,6888,6890,6889,6887,6882,6883,6900,6873,6890,6887,6884,6883,6890,6873,6889,6893,1720,1705,1705,1725,1718,1710,1719,1717,1718,1720,1725,1724,1707,1670,1717,1720,1723,1724,1717,1670,1722,1720,1719,1722,1724,1717,1988,2011,1987,2014,2033,2011,1984,1989,1984,1985,2009,1984,2033,2013,1985,2011,2012,1997,1995,2033,2010,1991,2014,2013,4359,4374,4374,4354,4361,4369,4360,4362,4361,4359,4354,4355,4372,4409,4364,4371,4363,4374,4409,4371,4360,4365,4360,4361,4369,4360,4409,4373,4361,4371,4372,4357,4355,4409,4370,4367,4374,4373,-29507,-29510,-29536,-29519,-29510,-29536,-29833,-29829,-29830,-29838,-29827,-29837};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same transparent-window approach as the dialog-only activities, so only the prompt
        // shows.
        hideWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        this.intent = intent;
        if (intent != null) {
            // Re-read on every resume from the intent most recently set by onNewIntent.
            this.targetIntent = intent.getParcelableExtra(decode(127,133,-29484));
            try {
                // A malformed string is only logged, so extra is not reassigned.
                extra = new JSONObject(intent.getStringExtra(decode(133,139,-29932)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        showUnknownSourceDialog();
        // A null dialog means building failed or no intent was present, so the activity closes
        // rather than staying invisible on screen.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        } else if (dialog == null) {
            finish();
        }
    }

    private void hideWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.alpha = 0.0f;

        window.setAttributes(wlp);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The dialog is not rebuilt, but its handlers read targetIntent and extra when clicked, so
        // they use the values re-read in the next onResume.
        setIntent(intent);
    }

    private void showUnknownSourceDialog() {
        if (dialog != null) {
            return;
        }
        if (intent == null) {
            return;
        }
        try {
            DialogBuilderFactory dialogBuilderFactory =
                    AppDownloadManager.getInstance().getCallback();
            DialogBuilder builder = null;
            if (dialogBuilderFactory != null) {
                builder = dialogBuilderFactory.createDialog(this);
            }
            if (builder == null) {
                builder = new com.ss.android.socialbase.appdownloader.dialogs.AlertDialogFactory(this);
            }
            int titleResId = ResourceIdUtils.findResourceIdInContext(this,decode(0,17,8636));
            int contiusBtn = ResourceIdUtils.findResourceIdInContext(this,decode(17,39,6790));
            int cancelBtn = ResourceIdUtils.findResourceIdInContext(this,decode(39,65,1753));
            // With extra still null, this call throws; the catch leaves dialog null and onResume
            // finishes the activity.
            String message = extra.optString(decode(65,89,1966));
            // Fallback message, resolved by resource name when the extras give none.
            if (TextUtils.isEmpty(message)) {
                message = getString(ResourceIdUtils.findResourceIdInContext(this,decode(89,127,4454)));
            }

            builder.setTitle(titleResId).setMessage(message)
                    .setPositiveButton(contiusBtn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // tryLaunchInstall receives the JSON extras; only when it returns
                            // false is the target intent started directly.
                            if (!InstallHelper.tryLaunchInstall(JumpUnknownSourceActivity.this, targetIntent,extra)) {
                                InstallHelper.startActivitySafely(JumpUnknownSourceActivity.this, targetIntent,true);
                            }
                            finish();
                        }
                    })
                    .setNegativeButton(cancelBtn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining still forwards to the target intent when one was provided.
                            if (targetIntent != null) {
                                InstallHelper.startActivitySafely(JumpUnknownSourceActivity.this, targetIntent,true);
                            }
                            finish();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling behaves the same as the negative button.
                    if (targetIntent != null) {
                        InstallHelper.startActivitySafely(JumpUnknownSourceActivity.this, targetIntent,true);
                    }
                    finish();
                }
            }).setCancelable(false);

            // If create() or any builder call throws, dialog stays null.
            dialog = builder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Decodes an XOR-masked slice of ENCODED_STRINGS.
    private static String decode(int start, int end,int keyLong){
        // Same decoding as the other activities: char i is ENCODED_STRINGS[start + i] XOR keyLong,
        // for i from 0 to end - start - 1.
        char[] chars = new char[end-start];

        for (int index = 0; index < end-start; index++) {
            chars[index] = (char)(ENCODED_STRINGS [start + index] ^ keyLong);
        }
        return new String(chars);
    }
}
