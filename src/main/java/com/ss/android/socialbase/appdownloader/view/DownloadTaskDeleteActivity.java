/*
 * Shows a confirmation dialog for one download task inside an invisible activity, then acts on the
 * user's choice and closes. onCreate makes the window fully transparent, and onResume reads the
 * current intent. It then builds the dialog once through showDeleteDialog and shows it, or
 * finishes at once when no dialog could be built. The task is looked up by an int id taken from
 * the intent. The dialog builder comes from the factory registered with AppDownloadManager, with
 * AlertDialogFactory as the fallback. Confirming notifies the registered listener, sends event 10
 * to the task's NetConfig and pauses the task, and every button or cancel path finishes the
 * activity.
 */
package com.ss.android.socialbase.appdownloader.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.ss.android.socialbase.appdownloader.dialogapi.DeleteListener;
import com.ss.android.socialbase.appdownloader.dialogapi.ActionDialog;
import com.ss.android.socialbase.appdownloader.dialogapi.DialogBuilder;
import com.ss.android.socialbase.appdownloader.dialogapi.DialogBuilderFactory;
import com.ss.android.socialbase.appdownloader.AppDownloadManager;
import com.ss.android.socialbase.appdownloader.ResourceIdUtils;
import com.ss.android.socialbase.downloader.ipc.NetConfig;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;

public class DownloadTaskDeleteActivity extends Activity {
    /**
     * Built at most once per instance: showDeleteDialog returns early while this is set, so later
     * onResume calls only re-show it.
     */
    private ActionDialog dialog;

    /**
     * Captured in onResume rather than onCreate, so it reflects any intent stored by onNewIntent.
     */
    private Intent intent;
    /**
     * Character data for decode; each string is a slice of this array paired with its own key.
     */
    private static short[] ENCODED_STRINGS = {1284,1305,1301,1299,1280,1342,1282,1293,1288,1282,1290,1342,1285,1294,1302,1295,1293,1294,1280,1285,1342,1288,1285,1298,6431,6462,6455,6462,6447,6462,6426,6456,6447,6450,6445,6450,6447,6434,3668,3696,3690,3690,3696,3703,3710,3641,3704,3689,3689,3671,3704,3700,3708,3618,3641,3690,3698,3696,3689,3689,3696,3703,3710,3641,3697,3704,3703,3709,3701,3708,9382,9399,9399,9379,9384,9392,9385,9387,9384,9382,9379,9378,9397,9368,9385,9384,9395,9390,9377,9390,9380,9382,9395,9390,9384,9385,9368,9379,9384,9392,9385,9387,9384,9382,9379,9368,9379,9378,9387,9378,9395,9378,4636,4621,4621,4633,4626,4618,4627,4625,4626,4636,4633,4632,4623,4642,4617,4628,4621,8324,8341,8341,8321,8330,8338,8331,8329,8330,8324,8321,8320,8343,8378,8329,8324,8327,8320,8329,8378,8330,8334,7352,7337,7337,7357,7350,7342,7351,7349,7350,7352,7357,7356,7339,7302,7349,7352,7355,7356,7349,7302,7354,7352,7351,7354,7356,7349};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Alpha 0 hides the activity's own window, so only the dialog is visible.
        hideWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        intent = getIntent();
        showDeleteDialog();
        // A dialog already showing is left alone. A null dialog means the task lookup, the title
        // check, the builder or create() failed, so the invisible activity closes instead of
        // lingering.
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
        // Stores the new intent for the next onResume, but because dialog is already set,
        // showDeleteDialog will not rebuild it for a different task.
        setIntent(intent);
    }

    private void showDeleteDialog() {
        if (dialog != null) {
            return;
        }
        if (intent == null) {
            return;
        }
        try {
            // A missing extra yields 0, which is then looked up like any other id.
            final int downloadId =
                    intent.getIntExtra(decode(0,24,1377), 0);
            final DownloadInfo2 info = DownloadManager.getInstance(getApplicationContext()).getTaskInfo(downloadId);
            // Unknown task: return with dialog still null, so onResume finishes the activity.
            if (info == null) {
                return;
            }
            String appName = info.getTitle();
            // The title fills the message's format string, so a null or empty title logs a warning
            // and leaves no dialog.
            if (TextUtils.isEmpty(appName)) {
                Log.w(decode(24,38,6491), decode(38,70,3609));
                return;
            }
            // The format resource is found by name at runtime through ResourceIdUtils, and the
            // title is substituted as its only argument.
            String message = String.format(getString(ResourceIdUtils.findResourceIdInContext(this,decode(70,112,9415))), appName);

            DialogBuilderFactory dialogBuilderFactory = AppDownloadManager.getInstance().getCallback();
            DialogBuilder builder = null;
            if (dialogBuilderFactory != null) {
                builder = dialogBuilderFactory.createDialog(this);
            }
            // Used when no factory is registered or when the factory returns null.
            if (builder == null) {
                builder = new com.ss.android.socialbase.appdownloader.dialogs.AlertDialogFactory(this);
            }

            if (builder != null) {
                // The title and both button labels are also resolved by name, so a missing
                // resource surfaces inside the try block.
                int titleResId = ResourceIdUtils.findResourceIdInContext(this,decode(112,129,4733));
                int contiusBtn = ResourceIdUtils.findResourceIdInContext(this,decode(129,151,8421));
                int cancelBtn = ResourceIdUtils.findResourceIdInContext(this,decode(151,177,7385));

                builder.setTitle(titleResId).setMessage(message)
                        .setPositiveButton(contiusBtn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The listener is optional; when none is registered, that step is
                                // skipped.
                                DeleteListener listener = AppDownloadManager.getInstance().getNotifier();
                                if (listener != null) {
                                    listener.onDownloadCreated(info);
                                }
                                // The task detail is fetched through the app-wide context from
                                // DownloadComponents, not this activity, and gets event 10 with
                                // empty strings only when found.
                                final NetConfig downloadModel =
                                        DownloadManager.getInstance
                                                (DownloadComponents.getAppContext()).getTaskDetail(downloadId);
                                if (downloadModel != null) {
                                    downloadModel.onEvent(10,info,"","");
                                }
                                // The pause is skipped when the shared app context has not been
                                // set.
                                if (DownloadComponents.getAppContext() != null) {
                                    DownloadManager.getInstance
                                            (DownloadComponents.getAppContext()).pauseTaskSafely(downloadId);
                                }
                                finish();

                            }
                        })
                        .setNegativeButton(cancelBtn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });

                // If create() throws, the catch below leaves dialog null and onResume finishes the
                // activity.
                dialog = builder.create();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Decodes an XOR-masked slice of ENCODED_STRINGS.
    private static String decode(int start, int end,int keyLong){
        // The output has end - start chars; each is the element at start + index XORed with
        // keyLong and cast to a 16-bit char, e.g. decode(0,24,k) reads indices 0 to 23.
        char[] chars = new char[end-start];

        for (int index = 0; index < end-start; index++) {
            chars[index] = (char)(ENCODED_STRINGS [start + index] ^ keyLong);
        }
        return new String(chars);
    }
}
