package com.ss.android.socialbase.downloader.stream;

import com.ss.android.socialbase.downloader.exception.DownloadException;

import java.io.IOException;

/**
 * Reads a response body in chunks; a chunk is handed back with recycle once written.
 */
public interface ChunkReader {
    DataChunk read() throws IOException, DownloadException, InterruptedException;

    void recycle(DataChunk chunk);

    void close();
}
