/*
 * Supplies a LinearLayout whose measured height is held to a pixel limit set at construction.
 */
package com.vivo.ad.feedback;

import android.content.Context;
import android.widget.LinearLayout;

public class MaxHeightLinearLayout extends LinearLayout {
    private int maxHeight;

    public MaxHeightLinearLayout(Context context, int maxHeight) {
        super(context);
        this.maxHeight = maxHeight;
    }

    // Caps the measured height at maxHeight when a positive limit is set
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // The spec passes through unchanged when there is no limit or a bounded spec already fits.
        // For example, with a limit of 500, EXACTLY 800 becomes EXACTLY 500 and UNSPECIFIED
        // becomes AT_MOST 500.
        if (this.maxHeight <= 0 || (mode != MeasureSpec.UNSPECIFIED && this.maxHeight >= size)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(this.maxHeight, mode == MeasureSpec.UNSPECIFIED ? MeasureSpec.AT_MOST : mode));
        }
    }
}
