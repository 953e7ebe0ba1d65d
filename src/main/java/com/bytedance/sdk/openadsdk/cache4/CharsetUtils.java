package com.bytedance.sdk.openadsdk.cache4;

import java.nio.charset.Charset;

public final class CharsetUtils {
    public static final Charset DEFAULT_CHARSET = ProxyUtils.defaultCharset;

    private CharsetUtils() {
    }
}
