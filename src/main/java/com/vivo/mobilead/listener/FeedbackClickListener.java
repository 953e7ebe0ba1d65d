package com.vivo.mobilead.listener;

import android.view.View;

/**
 * A click listener of an ad's feedback label.
 */
public abstract class FeedbackClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onFeedbackClick(v);
    }

    public abstract void onFeedbackClick(View view);
}
