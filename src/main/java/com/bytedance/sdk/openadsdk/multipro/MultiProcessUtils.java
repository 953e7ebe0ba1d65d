package com.bytedance.sdk.openadsdk.multipro;

import com.bytedance.sdk.openadsdk.core.AdConfigHolder;

/**
 * Whether the host runs the SDK in several processes; then state and events go through
 * MultiProcessContentProvider.
 */
public final class MultiProcessUtils {
    private MultiProcessUtils() {
    }

    public static boolean isMultiProcess() {
        return AdConfigHolder.getInstance().isSupportMultiProcess();
    }

    public static boolean isMultiProcessEnabled() {
        return isMultiProcess();
    }
}
