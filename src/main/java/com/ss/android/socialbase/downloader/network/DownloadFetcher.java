package com.ss.android.socialbase.downloader.network;

import com.ss.android.socialbase.downloader.entity.HeaderPair;

import java.io.IOException;
import java.util.List;

/**
 * Opens a GET request for a download; the host may plug in its own.
 */
public interface DownloadFetcher {
    DownloadConnection openConnection(int downloadId, String url, List<HeaderPair> headers) throws IOException;
}
