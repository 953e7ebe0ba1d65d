package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An app's score as five stars, followed by its download count.
 */
public class RatingView extends LinearLayout {
    private final TextView stars;
    private final TextView downloads;

    public RatingView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        stars = new TextView(context);
        stars.setTextColor(Color.rgb(0xF5, 0xA6, 0x23));
        stars.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        downloads = new TextView(context);
        downloads.setTextColor(Color.DKGRAY);
        downloads.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        downloads.setPadding(12, 0, 0, 0);
        addView(stars);
        addView(downloads);
    }

    /** Score out of 5, rounded to whole stars. */
    public void setRating(float score) {
        int full = Math.max(0, Math.min(5, Math.round(score)));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            text.append(i < full ? '\u2605' : '\u2606');
        }
        stars.setText(text);
    }

    public void setDownloadStr(String text) {
        downloads.setText(text);
    }
}
