package com.vivo.mobilead.util;

/**
 * Small helpers of the ad views.
 */
public class Utils {

    /** A view id that no other generated id has. */
    public static int getGenerateViewId() {
        return ViewUtils.generateViewId();
    }
}
