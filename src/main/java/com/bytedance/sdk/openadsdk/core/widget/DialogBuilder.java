package com.bytedance.sdk.openadsdk.core.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

/**
 * The SDK's own confirmation dialog: title, message, icon and two buttons, each button handing the
 * dialog to its listener.
 */
public class DialogBuilder extends AlertDialog {
    public interface DialogButtonListener {
        void onPositiveClick(android.app.Dialog dialog);

        void onNegativeClick(android.app.Dialog dialog);
    }

    private DialogButtonListener buttonListener;

    public DialogBuilder(Context context) {
        super(context);
    }

    public DialogBuilder withTitle(String title) {
        setTitle(title);
        return this;
    }

    public DialogBuilder withMessage(String message) {
        setMessage(message);
        return this;
    }

    public DialogBuilder withIcon(Drawable icon) {
        if (icon != null) {
            setIcon(icon);
        }
        return this;
    }

    public DialogBuilder withPositiveText(String text) {
        setButton(BUTTON_POSITIVE, text, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (buttonListener != null) {
                    buttonListener.onPositiveClick(DialogBuilder.this);
                }
            }
        });
        return this;
    }

    public DialogBuilder withNegativeText(String text) {
        setButton(BUTTON_NEGATIVE, text, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (buttonListener != null) {
                    buttonListener.onNegativeClick(DialogBuilder.this);
                }
            }
        });
        return this;
    }

    public DialogBuilder withButtonListener(DialogButtonListener listener) {
        buttonListener = listener;
        return this;
    }

    public DialogBuilder withCancelListener(OnCancelListener listener) {
        setOnCancelListener(listener);
        return this;
    }
}
