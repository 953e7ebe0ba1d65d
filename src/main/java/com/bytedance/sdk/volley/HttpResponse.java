package com.bytedance.sdk.volley;

import java.io.InputStream;
import java.util.List;

/**
 * The answer of an {@link com.bytedance.sdk.volley.api.HttpStack}: status, headers and, when there
 * is a body, its length and stream. Whoever reads the stream closes it.
 */
public final class HttpResponse {
    private final int statusCode;
    private final List<Header> headers;
    private final int contentLength;
    private final InputStream content;

    public HttpResponse(int statusCode, List<Header> headers) {
        this(statusCode, headers, -1, null);
    }

    public HttpResponse(int statusCode, List<Header> headers, int contentLength, InputStream content) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.contentLength = contentLength;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public int getContentLength() {
        return contentLength;
    }

    /** The body stream, or null when the response has no body. */
    public InputStream getInputStream() {
        return content;
    }

    /** The first header of that name, compared without case, else the default. */
    public String getHeader(String name, String defaultValue) {
        if (headers != null) {
            for (Header header : headers) {
                if (header.getName().equalsIgnoreCase(name)) {
                    return header.getValue();
                }
            }
        }
        return defaultValue;
    }
}
