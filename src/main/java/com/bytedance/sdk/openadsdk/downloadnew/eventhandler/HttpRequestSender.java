/*
 * Runs one download-library HTTP request through the SDK's network stack. It maps the type string
 * to a numeric method, builds an HttpRequest tied to a fresh NetClient and adds it to the image
 * loader's network queue. It then reads the result back from that same NetClient. A successful
 * response goes to callback.onResponse as a String; anything else becomes an Exception passed to
 * callback.onError.
 */
package com.bytedance.sdk.openadsdk.downloadnew.eventhandler;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.volley.Response2;
import com.bytedance.sdk.imagecache.HttpRequest;
import com.bytedance.sdk.imagecache.NetClient;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.image.ImageLoaderManager;
import com.ss.android.download.api.config.DownloadRequestListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class HttpRequestSender implements DownloadRequestListener {

    private static short[] encodedStrings = {1527, 1512, 1524, 1523, 3347, 3345, 3328};

    private final WeakReference<Context> contextRef;

    public HttpRequestSender(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void sendRequest(String type, final String url, final Map<String, Object> params, DownloadRequestListener.RequestCallback callback) {
        // numeric method code expected by the request class
        int method;
        // One decoded 3-character type gives 0, a 4-character one gives 1, and any other type also
        // gives 0. type must be non-null.
        if (type.equals(decode(4, 7, 3412))) {
            method = 0;
        } else if (type.equals(decode(0, 4, 1447))) {
            method = 1;
        } else {
            method = 0;
        }

        NetClient netClient = NetClient.create();
        new HttpRequest(method, url, netClient) {
            @Override
            protected Map<String, String> getParams() {
                // Each value is turned into text with String.valueOf, so a null value is sent as
                // "null". params must be non-null when the request asks for its parameters.
                Map<String, String> map = new HashMap<>();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    map.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                return map;
            }
        }.build(ImageLoaderManager.getInstance(SdkContext.getContext()).getNetworkQueue());
        Response2 response2 = null;
        // Any Throwable while fetching the response is swallowed and treated like a missing
        // response, which leads to the error branch.
        try {
            response2 = netClient.getResponse();
        } catch (Throwable ignored) {

        }

        if (response2 != null && response2.isSuccess()) {
            if (callback != null) {
                callback.onResponse((String) response2.result);
            }
        } else {
            // An error message is used only when the response exists, has an error and that error
            // has a non-empty message.
            String errorMessage = response2 != null && response2.error != null ? response2.error.getMessage() : null;
            boolean hasMessage = !TextUtils.isEmpty(errorMessage);
            if (callback != null) {
                // The message falls back in order: the error's own message, then the response's
                // ttl as text, then "" when there is no response. For example, a failed response
                // with no error and ttl 0 yields an Exception with message "0".
                Exception exception = new Exception(hasMessage ? response2.error.getMessage() : response2 != null ? String.valueOf(response2.ttl) : "");
                callback.onError(exception);
            }
        }
    }

    // decodes an XOR-encoded string from the table
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
