package com.ss.android.socialbase.downloader.network;

import com.ss.android.socialbase.downloader.entity.HeaderPair;

import java.io.IOException;
import java.util.List;

/**
 * Sends a HEAD request to learn a download's length and headers before the body is fetched.
 */
public interface ResponseInfoFetcher {
    ResponseInfo fetchResponseInfo(String url, List<HeaderPair> headers) throws IOException;
}
