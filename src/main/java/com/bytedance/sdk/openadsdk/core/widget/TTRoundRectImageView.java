package com.bytedance.sdk.openadsdk.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The image view of an app icon on the video screen. */
public class TTRoundRectImageView extends ImageView {
    public TTRoundRectImageView(Context context) {
        super(context);
    }

    public TTRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
