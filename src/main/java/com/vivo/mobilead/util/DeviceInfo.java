package com.vivo.mobilead.util;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.manager.ContextManager;

/**
 * The screen's size and where views are on it, in pixels.
 */
public class DeviceInfo {

    /** The view's top-left corner on the screen, or null without a view. */
    public static int[] getLeftTop(View view) {
        if (view == null) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /** The view's bottom-right corner on the screen, or null without a view. */
    public static int[] getRightBottom(View view) {
        int[] location = getLeftTop(view);
        if (location == null) {
            return null;
        }
        return new int[]{location[0] + view.getWidth(), location[1] + view.getHeight()};
    }

    public static int getDeviceWidth() {
        Context context = ContextManager.getInstance().getContext();
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight() {
        Context context = ContextManager.getInstance().getContext();
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }
}
