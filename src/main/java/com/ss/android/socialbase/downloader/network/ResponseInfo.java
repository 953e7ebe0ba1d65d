package com.ss.android.socialbase.downloader.network;

import java.io.IOException;

/**
 * The status and headers of an HTTP response.
 */
public interface ResponseInfo {
    int getResponseCode() throws IOException;

    String getResponseHeaderField(String name);

    void cancel();
}
