package com.vivo.unionsdk.utils;

import android.content.Context;

/**
 * Converts sizes for views.
 */
public class ViewUtils {
    /** dp to pixels, rounded. */
    public static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
