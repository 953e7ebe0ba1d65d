package com.bytedance.sdk.openadsdk.proxy.net;

import java.io.IOException;

/** Sends one upstream request and returns its response with the body still open. */
public interface HttpClient {
    HttpResponse execute(HttpRequest request) throws IOException;
}
