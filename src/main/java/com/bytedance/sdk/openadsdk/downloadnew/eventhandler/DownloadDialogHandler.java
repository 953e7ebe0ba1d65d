/*
 * Shows the download library's prompts to the user. showDialog uses an AlertDialog when the
 * request carries an Activity, and otherwise posts a system notification through
 * NotificationUtils. On both paths the positive, negative and cancel events go to params.listener,
 * with a null check each time. Theme 1 selects the SDK's DialogBuilder layout, or a notification
 * that has button texts. Any other theme uses a platform AlertDialog whose style is looked up by
 * name according to the API level. Toasts pass the message through, except for one message that is
 * swapped for another text from the table.
 */
package com.bytedance.sdk.openadsdk.downloadnew.eventhandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.core.widget.DialogBuilder;
import com.bytedance.sdk.openadsdk.utils.NotificationUtils;
import com.bytedance.sdk.openadsdk.utils.ResourceUtils;
import com.ss.android.download.api.config.DialogHandler;
import com.ss.android.download.info.DownloadRequestSource;
import com.ss.android.download.support.DialogParams;

import java.lang.ref.WeakReference;

public class DownloadDialogHandler implements DialogHandler {

    /**
     * Shared by every decode call in this class. The slices in use are 0–17 for the placeholder,
     * 17–40 and 40–66 for the style names passed to ResourceUtils.getStyleId, and 66–71 for the
     * toast replacement text.
     */
    private static short[] encodedStrings = {21350, 20884, 22367, 16543, -32279, -3688, 23931, 22972, 3766, 27781, 30736, 3766,
            -24744, 26993, 31135, 30005, 31378, 9263, 9235, 9246, 9238, 9246, 9301, 9279, 9234, 9242, 9239, 9236, 9244,
            9301, 9263, 9263, 9279, 9236, 9228, 9237, 9239, 9236, 9242, 9247, 6920, 6964, 6969, 6961, 6969, 7026, 6936,
            6965, 6973, 6960, 6963, 6971, 7026, 6920, 6920, 6936, 6963, 6955, 6962, 6960, 6963, 6973, 6968, 6931, 6960,
            6968, 21680, 22082, 20617, 18249, -31169};

    /**
     * Held weakly so the handler does not keep the Context from being garbage collected.
     */
    private final WeakReference<Context> contextRef;

    /**
     * Decoded once at construction; showToast compares each message against it.
     */
    private String placeholderName;

    public DownloadDialogHandler(Context context) {
        contextRef = new WeakReference<>(context);
        placeholderName = decode(0, 17, 3732);
    }

    @Override
    public void showToast(int toastId, Context context, DownloadRequestSource downloadRequestSource, String message, Drawable icon, int requestCode) {
        // A message equal to placeholderName is replaced by the decoded slice 66–71, and any other
        // message, null included, is shown as given. The isEmpty guard means an empty placeholder
        // never matches.
        Toast.makeText(context, !TextUtils.isEmpty(placeholderName) && placeholderName.equals(message) ? decode(66, 71, 2370) : message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public AlertDialog showDialog(final DialogParams params) {
        // A null request produces no UI and no listener call.
        if (params == null) {
            return null;
        }

        // A dialog needs an Activity window. Any other context, or none, falls back to a
        // notification, and the caller then gets null instead of a dialog handle.
        if (params.context != null && params.context instanceof Activity) {
            Activity activity = (Activity) params.context;
            return showAlertDialog(activity, params);
        } else {
            showNotification(params);
            return null;
        }
    }

    private void showNotification(final DialogParams params) {
        // Adapts the notification's button callbacks to the dialog listener. No real dialog
        // exists, so each call passes a new EmptyDialogInterface whose cancel and dismiss do
        // nothing.
        NotificationUtils.NotificationListener listener = new NotificationUtils.NotificationListener() {
            @Override
            public void onNegative() {
                if (params.listener != null) {
                    params.listener.onNegativeClick(new EmptyDialogInterface());
                }
            }

            @Override
            public void onPositive() {
                if (params.listener != null) {
                    params.listener.onPositiveClick(new EmptyDialogInterface());
                }
            }

            @Override
            public void onCancel() {
                if (params.listener != null) {
                    params.listener.onCancel(new EmptyDialogInterface());
                }
            }
        };

        // The notification id is params.hashCode() as text, so the same params object always maps
        // to the same id. Theme 1 also passes the two button texts; other themes send only the
        // title and message.
        if (params.theme == 1) {
            NotificationUtils.show(String.valueOf(params.hashCode()),
                    params.title,
                    params.message,
                    params.positiveText,
                    params.negativeText,
                    listener);
        } else {
            NotificationUtils.show(String.valueOf(params.hashCode()),
                    params.title, params.message, listener);
        }
    }

    /**
     * Returns the dialog without showing it, so the caller must call show(). Unlike the platform
     * path, params.icon is passed on even when it is null.
     */
    private AlertDialog buildCustomDialog(Activity activity, final DialogParams params) {
        return new DialogBuilder(activity)
                .withTitle(params.title)
                .withMessage(params.message)
                .withPositiveText(params.positiveText)
                .withNegativeText(params.negativeText)
                .withIcon(params.icon)
                .withButtonListener(new DialogBuilder.DialogButtonListener() {
                    @Override
                    public void onNegativeClick(Dialog dialog) {
                        if (params.listener != null) {
                            params.listener.onNegativeClick(dialog);
                        }
                    }

                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        if (params.listener != null) {
                            params.listener.onPositiveClick(dialog);
                        }
                    }
                })
                .withCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (params.listener != null) {
                            params.listener.onCancel(dialog);
                        }
                    }
                });

    }

    private AlertDialog showAlertDialog(final Activity activity, final DialogParams params) {
        // The custom layout is built and shown at once. Other themes fall through to the platform
        // builder below.
        if (params.theme == 1) {
            AlertDialog alertDialog = buildCustomDialog(activity, params);
            alertDialog.show();
            return alertDialog;
        }

        // The style name differs below and at API 21, and ResourceUtils resolves it to an id
        // within the activity's resources.
        int themeStatusId = ResourceUtils.getStyleId(activity,
                Build.VERSION.SDK_INT >= 21 ? decode(17, 40, 9339) : decode(40, 66, 7004)
        );

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, themeStatusId)
                .setTitle(params.title)
                .setMessage(params.message)
                .setPositiveButton(params.positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (params.listener != null) {
                            params.listener.onPositiveClick(dialog);
                        }
                    }
                })
                .setNegativeButton(params.negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (params.listener != null) {
                            params.listener.onNegativeClick(dialog);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (params.listener != null) {
                            params.listener.onCancel(dialog);
                        }
                    }
                });
        // The icon is set only when one is given, so the style's default stays otherwise.
        if (params.icon != null) {
            builder.setIcon(params.icon);
        }
        // The dialog is already visible when it is returned; the caller only needs it to dismiss
        // it or keep track of it.
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }

    // decodes an XOR-encoded string from the table
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Placeholder handed to listeners on the notification path, where no dialog exists to cancel
     * or dismiss.
     */
    class EmptyDialogInterface implements DialogInterface {
        @Override
        public void cancel() {

        }

        @Override
        public void dismiss() {
        }
    }
}
