package com.bytedance.sdk.openadsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Screen sizes, dp conversions and null-safe view helpers (a view the screen's layout does not
 * hold is simply skipped).
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return context == null ? 0 : metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context == null ? 0 : metrics(context).heightPixels;
    }

    /** Width and height in pixels. */
    public static int[] getScreenSize(Context context) {
        return new int[]{getScreenWidth(context), getScreenHeight(context)};
    }

    /** The activity window's visible width in pixels. */
    public static int getDisplayWidth(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.width() > 0 ? frame.width() : getScreenWidth(activity);
    }

    public static int getDisplayHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.height() > 0 ? frame.height() : getScreenHeight(activity);
    }

    public static float dpToPx(Context context, float dp) {
        return dp * metrics(context).density;
    }

    public static int dpToPxInt(Context context, float dp) {
        return (int) (dpToPx(context, dp) + 0.5f);
    }

    public static float pxToDp(Context context, float px) {
        return px / metrics(context).density;
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    /** Sets the listener; the label names the view in the log. */
    public static void setOnClickListener(View view, View.OnClickListener listener, String label) {
        if (view == null) {
            Logger.debug("ScreenUtils", "no view for click listener: " + label);
            return;
        }
        view.setOnClickListener(listener);
    }

    public static void setOnTouchListener(View view, View.OnTouchListener listener, String label) {
        if (view == null) {
            Logger.debug("ScreenUtils", "no view for touch listener: " + label);
            return;
        }
        view.setOnTouchListener(listener);
    }

    /** Widens the view's touch area by the given pixels on each side, through its parent. */
    public static void expandTouchArea(final View view, final int left, final int top, final int right,
            final int bottom) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.left -= left;
                bounds.top -= top;
                bounds.right += right;
                bounds.bottom += bottom;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    /** The view's position on screen, or null without a view. */
    public static int[] getLocation(View view) {
        if (view == null) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /** The view's width and height, or null without a view. */
    public static int[] getSize(View view) {
        if (view == null) {
            return null;
        }
        return new int[]{view.getWidth(), view.getHeight()};
    }
}
