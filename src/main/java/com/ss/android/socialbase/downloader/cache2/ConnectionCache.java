/*
 * Process-wide cache of reusable CachedResponse and CachedConnection objects, each kind kept in
 * its own map keyed by URL. Each take method removes the entry under that map's lock, so an entry
 * reaches at most one caller. It then checks that the request headers match, waits for the entry
 * if it is pending, and tests freshness plus success or completeness. A rejected entry is
 * cancelled and null is returned, so the entry is never put back.
 */
package com.ss.android.socialbase.downloader.cache2;

import com.ss.android.socialbase.downloader.entity.HeaderPair;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConnectionCache {
    private final Map<String, CachedResponse> connections = new HashMap<>();

    /**
     * Keeps insertion order. Both maps are guarded by synchronizing on the map itself.
     */
    private final Map<String, CachedConnection> responses = new LinkedHashMap<>(3);
    protected int maxSize = 3;

    // Hands out a cached connection only if its headers match and it is still fresh and successful; otherwise it is cancelled.
    public CachedConnection takeResponse(String url, List<HeaderPair> headers) {
        CachedConnection conn;
        synchronized (responses) {
            conn = responses.remove(url);
        }
        if (conn == null)
            return null;
        if (DownloadUtils.headersMatch(conn.getRequestHeaders(), headers)) {
            try {
                // Waiting happens outside the map lock, so lookups for other URLs are not blocked
                // meanwhile.
                conn.waitForConnection();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            if (conn.isNotExpired() && conn.isSuccessful())
                return conn;
        }
        try {
            conn.cancel();
        } catch (Throwable th) {
        }
        return null;
    }

    // Hands out a cached response only if its headers match and it is still fresh and complete; otherwise it is cancelled.
    public CachedResponse takeConnection(String url, List<HeaderPair> headers) {
        CachedResponse conn;
        synchronized (connections) {
            conn = connections.remove(url);
        }
        if (conn == null)
            return null;
        if (DownloadUtils.headersMatch(conn.getRequestHeaders(), headers)) {
            try {
                conn.waitForResponse();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            if (conn.isNotExpired() && conn.isComplete())
                return conn;
        }
        try {
            conn.cancel();
        } catch (Throwable th) { }
        return null;
    }

    private static final class InstanceHolder {
        /**
         * Created on the first getInstance call. Class initialization runs once, so every caller
         * shares this instance.
         */
        private static final ConnectionCache INSTANCE = new ConnectionCache();
    }

    public static ConnectionCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ConnectionCache() { }

    void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

}
