/*
 * Adds a hook that runs before every click. onClick first calls onPreClick with the same five
 * arguments, then passes them unchanged to the video handler.
 */
package com.bytedance.sdk.openadsdk.core.click;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.core.data.AdInfo;

public abstract class TemplateClickHandler extends NativeVideoClickHandler {

    public TemplateClickHandler(Context context, AdInfo adInfo, String slotId, int templateType) {
        super(context, adInfo, slotId, templateType);
    }

    @Override
    public void onClick(View view, int styleId, int effectType, int flags, int id) {
        // Runs even when the parent later passes the click to the native express controller and
        // does nothing else.
        onPreClick(view, styleId, effectType, flags, id);
        super.onClick(view, styleId, effectType, flags, id);
    }

    /**
     * The parameter names differ from the parent's, but the values are the same style, action, x
     * and y positions passed in order.
     */
    protected abstract void onPreClick(View view, int styleId, int effectType, int flags, int id);

}
