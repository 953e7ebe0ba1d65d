package com.bytedance.sdk.openadsdk.core.widget;

import android.app.Dialog;
import android.content.Context;

/** A dialog a video screen shows over its video. */
public class PopupDialog extends Dialog {
    public PopupDialog(Context context) {
        super(context);
    }
}
