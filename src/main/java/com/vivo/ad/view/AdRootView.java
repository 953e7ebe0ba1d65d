package com.vivo.ad.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The frame of an ad: a click on it, outside its other parts, is a click on the ad.
 */
public class AdRootView extends RelativeLayout {

    public AdRootView(Context context) {
        super(context);
    }

    public void setOnADWidgetClickListener(AdActionHandler handler) {
        WidgetClick.bind(this, handler, false);
    }
}
