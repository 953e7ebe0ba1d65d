package com.vivo.mobilead.listener;

import android.view.View;

/**
 * A click listener of an ad's own controls (close, feedback).
 */
public abstract class ViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onClickView(v);
    }

    public abstract void onClickView(View v);
}
