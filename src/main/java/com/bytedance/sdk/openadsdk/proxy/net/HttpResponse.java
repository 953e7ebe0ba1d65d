package com.bytedance.sdk.openadsdk.proxy.net;

import com.bytedance.sdk.openadsdk.proxy.ProxyConfig;

import java.io.InputStream;
import java.util.List;

/**
 * An upstream response as the proxy reads it: status, protocol, headers (a list the proxy may
 * change) and the body's stream.
 */
public class HttpResponse {
    private final HttpRequest request;
    private final int code;
    private final String protocol;
    private final String message;
    private final List<ProxyConfig.HttpHeader> headers;
    private final InputStream body;

    public HttpResponse(HttpRequest request, int code, String protocol, String message,
                        List<ProxyConfig.HttpHeader> headers, InputStream body) {
        this.request = request;
        this.code = code;
        this.protocol = protocol;
        this.message = message;
        this.headers = headers;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    /** The first header of that name (case ignored), or the default. */
    public String getHeader(String name, String defaultValue) {
        for (ProxyConfig.HttpHeader header : headers) {
            if (header.key.equalsIgnoreCase(name)) {
                return header.value;
            }
        }
        return defaultValue;
    }

    public List<ProxyConfig.HttpHeader> getHeaders() {
        return headers;
    }

    public InputStream getBody() {
        return body;
    }

    public InputStream getStream() {
        return body;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getMessage() {
        return message;
    }

    public HttpRequest getRequest() {
        return request;
    }
}
