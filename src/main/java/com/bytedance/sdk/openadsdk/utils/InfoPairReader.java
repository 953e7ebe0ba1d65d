package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;

/**
 * Reads the device's identifier pair: the system device id and the SDK's install id.
 */
public final class InfoPairReader {
    private InfoPairReader() {
    }

    public static InfoPair read(Context context) {
        if (context == null) {
            return null;
        }
        return new InfoPair(DeviceUtils.getDeviceId(context), IdentifierUtils.getIdentifier(true));
    }
}
