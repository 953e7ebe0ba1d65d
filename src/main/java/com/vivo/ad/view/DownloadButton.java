package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;

import com.config.R;

/**
 * The download (or open) button of an ad; a click on it counts as a download-area click.
 */
public class DownloadButton extends Button {

    public DownloadButton(Context context) {
        super(context);
        setText(R.string.ad_download);
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);
    }

    public void setOnADWidgetClickListener(AdActionHandler handler) {
        WidgetClick.bind(this, handler, true);
    }
}
