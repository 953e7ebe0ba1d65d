/*
 * Wraps a DownloadConnection kept for reuse, forwarding calls to it and answering 0, null or
 * nothing when it is absent. It records its creation time. ConnectionCache.takeResponse calls
 * waitForConnection, isNotExpired and isSuccessful in that order to decide whether to hand it out.
 */
package com.ss.android.socialbase.downloader.cache2;

import com.ss.android.socialbase.downloader.entity.HeaderPair;
import com.ss.android.socialbase.downloader.network.DownloadConnection;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CachedConnection implements DownloadConnection {

    private List<HeaderPair> headers;

    protected Object lock;
    private DownloadConnection delegate;
    private boolean waiting;

    private InputStream stream;
    private long createdAt = System.currentTimeMillis();

    @Override
    public int getResponseCode() throws IOException {
        if (delegate != null) {
            return delegate.getResponseCode();
        }
        return 0;
    }

    @Override
    public void end() {
        if (delegate != null) {
            delegate.end();
        }
    }

    @Override
    public InputStream getInputStream() {
        // Returns only the held stream and does not fall back to the delegate.
        if (stream != null)
            return stream;
        else
            return null;
    }

    @Override
    public void cancel() {
        if (delegate != null)
            delegate.cancel();
    }

    public boolean isSuccessful() {
        try {
            // A missing delegate counts as unsuccessful, and so does an IOException from it.
            return delegate != null && isSuccessfulCode(delegate.getResponseCode());
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public boolean isSuccessfulCode(int code) {
        return code >= 200 && code < 300;
    }

    public boolean isNotExpired() {
        // With responseTimeout at 300000, an age of 299999 ms is fresh and an age of 300000 ms is
        // expired.
        return System.currentTimeMillis() - createdAt < CacheSettings.responseTimeout;
    }

    @Override
    public String getResponseHeaderField(String key) {
        if (delegate != null)
            return delegate.getResponseHeaderField(key);

        return null;
    }

    public void waitForConnection() throws InterruptedException {
        // lock must be non-null here, because synchronizing on null throws NullPointerException.
        // The wait happens at most once, and the condition is not checked again after waking.
        synchronized (lock) {
            if (waiting && delegate == null) {
                lock.wait();
            }
        }
    }

    public List<HeaderPair> getRequestHeaders() {
        return headers;
    }
}
