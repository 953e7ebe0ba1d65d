/*
 * Carries the settings for showing a dialog (context, title, message, button texts, icon, custom
 * view, theme, cancelability and a callback) as a value object with public fields. DialogBuilder
 * takes the Context in its constructor and gathers the rest through chainable setters. build()
 * then copies everything into a new DialogParams through the private constructor. DialogListener
 * receives cancel, positive-click and negative-click events together with the DialogInterface
 * involved.
 */
package com.ss.android.download.support;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 用于dialog的相关参数
 */
public class DialogParams {
    public Context context;
    public String title;
    public String negativeText;
    public String positiveText;
    /**
     * The true initializer does not survive construction: the constructor assigns the builder's
     * value, which is false unless setCancelable(true) was called.
     */
    public boolean cancelable = true;
    public Drawable icon;
    public String message;
    public DialogListener listener;
    public View customView;
    public int theme;

    /**
     * The private constructor means instances come only from DialogBuilder.build(); the context
     * and view references are shared, not copied.
     */
    private DialogParams(DialogBuilder dialogBuilder) {
        this.context = dialogBuilder.context;
        this.title = dialogBuilder.title;
        this.negativeText = dialogBuilder.negativeText;
        this.message = dialogBuilder.message;
        this.positiveText = dialogBuilder.positiveText;
        this.cancelable = dialogBuilder.cancelable;
        this.icon = dialogBuilder.icon;
        this.listener = dialogBuilder.listener;
        this.customView = dialogBuilder.customView;
        this.theme = dialogBuilder.theme;
    }


    /**
     * Implemented by the caller to react to the three dialog outcomes; each method receives the
     * DialogInterface of the dialog that raised the event.
     */
    public interface DialogListener {
        void onCancel(final DialogInterface dialog);

        void onPositiveClick(final DialogInterface dialog);

        void onNegativeClick(final DialogInterface dialog);
    }


    public static final class DialogBuilder {
        private Context context;
        private String title;
        private String negativeText;
        private String positiveText;
        /**
         * Public, and without a setter, so a custom view can be attached only by assigning this
         * field before build().
         */
        public View customView;
        private boolean cancelable;
        private Drawable icon;
        private String message;
        private DialogListener listener;
        public int theme;
        /**
         * Only the Context is required up front; every other field stays null, false or 0 until
         * its setter runs.
         */
        public DialogBuilder(final Context context) {
            this.context = context;
        }

        public DialogBuilder setCancelable(final boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setListener(final DialogListener listener) {
            this.listener = listener;
            return this;
        }

        public DialogBuilder setNegativeText(final String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public DialogBuilder setTitle(final String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setIcon(final Drawable icon) {
            this.icon = icon;
            return this;
        }

        public DialogBuilder setMessage(final String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setPositiveText(final String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public DialogParams build() {
            return new DialogParams(this);
        }

        public DialogBuilder setTheme(final int theme) {
            this.theme = theme;
            return this;
        }
    }

}
