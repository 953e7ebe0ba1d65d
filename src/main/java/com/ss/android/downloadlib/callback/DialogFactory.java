/*
 * Adapts the downloader's dialog builder interface onto DialogParams.DialogBuilder, so a dialog
 * the downloader asks for is built from collected parameters and shown through the global ad
 * download controller. createDialog returns a builder that gathers the title, message, button
 * texts, cancelability and three listeners. Its create() wires those listeners into one
 * DialogParams.DialogListener, hands the built params to the controller and wraps the returned
 * Dialog. Button texts and listeners are stored in crossed slots, and the click callbacks cross
 * them back.
 */
package com.ss.android.downloadlib.callback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.download.support.DialogParams;
import com.ss.android.downloadlib.core.DownloadGlobals;
import com.ss.android.downloadlib.util.LogHelper;
import com.ss.android.socialbase.appdownloader.dialogapi.ActionDialog;
import com.ss.android.socialbase.appdownloader.dialogapi.DefaultDialogFactory;
import com.ss.android.socialbase.appdownloader.dialogapi.DialogBuilder;

/**
 * 用于显示外部回调给出的弹窗
 */
public class DialogFactory extends DefaultDialogFactory {

    /**
     * Log tag passed to LogHelper when create() runs.
     */
    private static String tag = "c";

    @Override
    public DialogBuilder createDialog(final Context context) {

        return new DialogBuilder() {

            // Accumulates the dialog parameters. It is created once per builder in the initializer
            // below, so every setter writes into the same instance.
            private DialogParams.DialogBuilder dialogBuilder;
            // Listeners are kept here, not on dialogBuilder, and are read only when create()
            // builds the DialogParams listener.
            private DialogInterface.OnCancelListener cancelListener;
            private DialogInterface.OnClickListener positiveListener;
            private DialogInterface.OnClickListener negativeListener;

            {
                dialogBuilder = new DialogParams.DialogBuilder(context);
            }

            @Override
            public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {

                cancelListener = onCancelListener;

                return this;
            }

            @Override
            public DialogBuilder setTitle(int titleId) {

                // Resource ids are resolved to strings with the captured context. An unknown id
                // makes getResources().getString throw Resources.NotFoundException.
                dialogBuilder.setTitle(context.getResources().getString(titleId));

                return this;
            }

            @Override
            public DialogBuilder setMessage(String message) {

                dialogBuilder.setMessage(message);

                return this;
            }

            @Override
            public DialogBuilder setNegativeButton(int buttonTextId, final DialogInterface.OnClickListener onClickListener) {

                // The negative button's text goes into the positive slot and its listener into
                // negativeListener. onPositiveClick in create() routes clicks back to that
                // listener.
                dialogBuilder.setPositiveText(context.getResources().getString(buttonTextId));

                negativeListener = onClickListener;

                return this;
            }

            @Override
            public DialogBuilder setPositiveButton(int buttonTextId, final DialogInterface.OnClickListener onClickListener) {

                // Mirror of setNegativeButton: the positive button's text fills the negative slot,
                // and onNegativeClick calls positiveListener with BUTTON_POSITIVE.
                dialogBuilder.setNegativeText(context.getResources().getString(buttonTextId));

                positiveListener = onClickListener;

                return this;
            }

            @Override
            public DialogBuilder setCancelable(boolean cancelable) {
                dialogBuilder.setCancelable(cancelable);

                return this;
            }

            @Override
            public ActionDialog create() {

                DialogParams.DialogListener listener = new DialogParams.DialogListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                        // Both the stored listener and the dialog must be non-null. A null dialog
                        // drops the cancel without notice.
                        if (cancelListener != null && dialog != null) {
                            cancelListener.onCancel(dialog);
                        }
                    }

                    @Override
                    public void onPositiveClick(DialogInterface dialog) {

                        if (negativeListener != null) {
                            // Positive-slot clicks reach the listener given as negative and report
                            // BUTTON_NEGATIVE, matching the swapped slots.
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog) {

                        // A negative-slot click reaches the listener given to setPositiveButton.
                        // With none set, the click does nothing.
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                };

                dialogBuilder.setListener(listener);

                // Logs a message decoded from encodedData[0, 24) with key 4015 before the dialog
                // is requested.
                LogHelper.logInfo(tag, decode(0, 24, 4015), null);
                dialogBuilder.setTheme(3);
                // Whatever the controller returns, null included, is handed to DialogWrapper,
                // which shows it only if present.
                Dialog dialog = DownloadGlobals.getAdDownloadController().showDialog(dialogBuilder.build());

                return new DialogWrapper(dialog);
            }
        };
    }

    /**
     * Character codes read by decode; all 24 entries are used by the single log call in create().
     */
    private static short[] encodedData = {4040, 4042, 4059, 4091, 4039, 4042, 4034, 4042, 4043, 4078, 4035, 4042, 4061, 4059, 4075, 4035, 4040, 4077, 4058, 4038, 4035, 4043, 4042, 4061};

    // XOR-decodes encodedData[start, end) with the given key
    private static String decode(int start, int end, int key) {
        // The result has end minus start chars. decode(0, 24, k) yields 24 chars, start equal to
        // end yields an empty string, and end below start throws NegativeArraySizeException.
        char[] chars = new char[end - start];

        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedData[start + i] ^ key);
        }

        return new String(chars);
    }

    @Override
    public boolean isEnabled() {
        // Returns true unconditionally.
        return true;
    }

    /**
     * Adapts the platform Dialog to ActionDialog. A null dialog yields a wrapper whose isShowing
     * is false and whose show does nothing.
     */
    private static class DialogWrapper
            implements ActionDialog {
        private Dialog dialog;

        public DialogWrapper(Dialog dialog) {

            if (dialog != null) {

                this.dialog = dialog;

                // Showing happens in the constructor, so create() both builds and displays the
                // dialog. A later show() on the wrapper calls Dialog.show again.
                show();
            }
        }

        @Override
        public boolean isShowing() {

            if (dialog != null) {
                return dialog.isShowing();
            }

            return false;
        }

        @Override
        public void show() {

            if (this.dialog != null) {
                dialog.show();
            }
        }
    }


}
