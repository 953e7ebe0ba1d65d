package com.ss.android.socialbase.downloader.network;

import java.io.IOException;
import java.io.InputStream;

/**
 * An open HTTP response whose body is read by the download.
 */
public interface DownloadConnection extends ResponseInfo {
    InputStream getInputStream() throws IOException;

    /** Releases the connection after its body has been read or abandoned. */
    void end();
}
