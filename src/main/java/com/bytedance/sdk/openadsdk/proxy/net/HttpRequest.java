package com.bytedance.sdk.openadsdk.proxy.net;

import java.util.Map;

/**
 * A request the proxy sends upstream. Method 0 is GET, 4 is HEAD. The two handler values are
 * kept with the request; no handler is installed in this app, so they stay null.
 */
public class HttpRequest {
    public static final int GET = 0;
    public static final int HEAD = 4;

    public String url;
    public int method;
    public Map<String, String> headers;
    public String primaryHeader;
    public String fallbackHeader;
}
