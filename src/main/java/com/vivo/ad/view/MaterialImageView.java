package com.vivo.ad.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * The ad's main image; a click on it is a click on the ad.
 */
public class MaterialImageView extends ImageView {

    public MaterialImageView(Context context) {
        super(context);
    }

    public void setOnADWidgetClickListener(AdActionHandler handler) {
        WidgetClick.bind(this, handler, false);
    }
}
