package com.bytedance.sdk.net.http.internal;

import okhttp3.internal.Util;

public final class IpAddressUtils {
    private IpAddressUtils() {
    }

    /** True for an IPv4 or IPv6 literal rather than a host name. */
    public static boolean isIpAddress(String host) {
        return Util.verifyAsIpAddress(host);
    }
}
