package com.qq.e.comm.net.rr;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP request for NetworkClientImpl: its address, method, body and headers, and how its
 * answer is read.
 */
public abstract class Request {
    public enum Method {
        GET, POST
    }

    private final String url;
    private final Method method;
    private final byte[] postData;
    private final Map<String, String> headers = new HashMap<>();

    protected Request(String url, Method method, byte[] postData) {
        this.url = url;
        this.method = method;
        this.postData = postData;
    }

    public String getUrlWithParas() {
        return url;
    }

    public Method getMethod() {
        return method;
    }

    public byte[] getPostData() {
        return postData;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** Whether the client closes the answer once the callback has read it. */
    public boolean isAutoClose() {
        return true;
    }

    /** Milliseconds; 0 takes the client's default. */
    public int getConnectionTimeOut() {
        return 0;
    }

    /** Milliseconds; 0 takes the client's default. */
    public int getSocketTimeOut() {
        return 0;
    }

    /** The answer on a connection that has been sent and has its status. */
    public abstract Response initResponse(HttpURLConnection conn);
}
