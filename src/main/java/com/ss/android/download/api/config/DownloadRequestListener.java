package com.ss.android.download.api.config;

import java.util.Map;

/**
 * Sends an HTTP request for the layer through the host's network stack.
 */
public interface DownloadRequestListener {
    void sendRequest(String method, String url, Map<String, Object> params, RequestCallback callback);

    /** The answer to a request. */
    interface RequestCallback {
        void onResponse(String body);

        void onError(Throwable error);
    }
}
