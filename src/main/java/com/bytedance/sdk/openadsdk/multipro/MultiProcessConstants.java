package com.bytedance.sdk.openadsdk.multipro;

import com.bytedance.sdk.openadsdk.core.SdkContext;

/**
 * The address of MultiProcessContentProvider: content://<app package>.openadsdk.multiprocess,
 * the authority the manifest declares for it.
 */
public final class MultiProcessConstants {
    public static final String AUTHORITY_SUFFIX = ".openadsdk.multiprocess";
    public static final String BASE_URI = "content://" + packageName() + AUTHORITY_SUFFIX;

    private MultiProcessConstants() {
    }

    private static String packageName() {
        return SdkContext.getContext() == null ? "" : SdkContext.getContext().getPackageName();
    }
}
