package com.vivo.ad.feedback;

import android.content.Context;
import android.widget.LinearLayout;

public class MaxHeightLinearLayout extends LinearLayout {
    private int maxHeight;

    public MaxHeightLinearLayout(Context context, int i) {
        super(context);
        this.maxHeight = i;
    }

    // Caps the measured height at maxHeight when a positive limit is set
    @Override
    protected void onMeasure(int i, int i2) {
        int size = MeasureSpec.getSize(i2);
        int mode = MeasureSpec.getMode(i2);
        if (this.maxHeight <= 0 || (mode != MeasureSpec.UNSPECIFIED && this.maxHeight >= size)) {
            super.onMeasure(i, i2);
        } else {
            super.onMeasure(i, MeasureSpec.makeMeasureSpec(this.maxHeight, mode == MeasureSpec.UNSPECIFIED ? MeasureSpec.AT_MOST : mode));
        }
    }
}
