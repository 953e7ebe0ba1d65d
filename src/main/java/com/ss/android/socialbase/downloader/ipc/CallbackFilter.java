package com.ss.android.socialbase.downloader.ipc;

/**
 * Asked for fresh urls when a server refuses a download (HTTP 403). Returns true when a refresh
 * was started; the listener receives the urls.
 */
public interface CallbackFilter {
    boolean refresh(StringListListener listener);
}
