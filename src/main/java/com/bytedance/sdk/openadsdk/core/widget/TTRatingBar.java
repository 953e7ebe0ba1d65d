package com.bytedance.sdk.openadsdk.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** A row of rating marks: the filled ones, then the empty ones, each of the set size and spacing. */
public class TTRatingBar extends LinearLayout {
    private int emptyNum;
    private int fillNum;
    private int imageWidth;
    private int imageHeight;
    private int imagePadding;

    public TTRatingBar(Context context) {
        this(context, null);
    }

    public TTRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStarEmptyNum(int num) {
        emptyNum = num;
    }

    public void setStarFillNum(int num) {
        fillNum = num;
    }

    public void setStarImageWidth(int width) {
        imageWidth = width;
    }

    public void setStarImageHeight(int height) {
        imageHeight = height;
    }

    public void setStarImagePadding(int padding) {
        imagePadding = padding;
    }

    /** Draws the marks again with the values set. */
    public void refresh() {
        removeAllViews();
        for (int i = 0; i < fillNum + emptyNum; i++) {
            ShapeDrawable mark = new ShapeDrawable(new OvalShape());
            mark.getPaint().setColor(i < fillNum ? Color.rgb(255, 180, 0) : Color.LTGRAY);
            ImageView image = new ImageView(getContext());
            image.setImageDrawable(mark);
            LayoutParams params = new LayoutParams(imageWidth, imageHeight);
            params.rightMargin = imagePadding;
            addView(image, params);
        }
    }
}
