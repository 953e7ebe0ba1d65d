package com.bytedance.sdk.volley;

import android.os.SystemClock;

import com.bytedance.sdk.config.HostFailover;
import com.bytedance.sdk.exception.ClientException;
import com.bytedance.sdk.exception.IoException;
import com.bytedance.sdk.exception.SdkException;
import com.bytedance.sdk.exception.ServerException;
import com.bytedance.sdk.imagecache.ResumableFileRequest;
import com.bytedance.sdk.net.util.CacheHeaders;
import com.bytedance.sdk.volley.api.HttpStack;
import com.bytedance.sdk.volley.api.Network;
import com.bytedance.sdk.volley.api.ResponseCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The queue's {@link Network} over an {@link HttpStack}: sends conditional headers for a cached
 * entry, retries failed exchanges as the request's RetryPolicy allows, streams file downloads into
 * their file, turns error statuses into exceptions, and reports every answer and failure to
 * {@link HostFailover}.
 */
public class FailoverConfig implements Network {
    private final HttpStack httpStack;

    public FailoverConfig(HttpStack httpStack) {
        this.httpStack = httpStack;
    }

    @Override
    public NetResponse performRequest(RequestInfo<?> request) throws SdkException {
        long start = SystemClock.elapsedRealtime();
        while (true) {
            HttpResponse httpResponse;
            try {
                httpResponse = httpStack.performRequest(request, conditionalHeaders(request.getCacheEntry()));
            } catch (IOException e) {
                HostFailover.getInstance().onError(request, e);
                request.addMarker("network-retry");
                request.getRetryPolicy().retry(new IoException(e));
                continue;
            }
            HostFailover.getInstance().onResponse(request, httpResponse);
            int status = httpResponse.getStatusCode();
            List<Header> headers = httpResponse.getHeaders();
            if (status == 304) {
                closeQuietly(httpResponse.getInputStream());
                return notModified(request.getCacheEntry(), headers, SystemClock.elapsedRealtime() - start);
            }
            byte[] data;
            try {
                if (status >= 200 && status <= 299 && request instanceof ResumableFileRequest) {
                    data = ((ResumableFileRequest) request).writeResponseToFile(httpResponse);
                } else {
                    data = readBody(httpResponse.getInputStream());
                }
            } catch (IOException e) {
                HostFailover.getInstance().onError(request, e);
                request.addMarker("network-retry");
                request.getRetryPolicy().retry(new IoException(e));
                continue;
            }
            NetResponse response = new NetResponse(status, data, false, SystemClock.elapsedRealtime() - start, headers);
            if (status >= 400 && status <= 499) {
                throw new ClientException(response);
            }
            if (status < 200 || status > 299) {
                throw new ServerException(response);
            }
            return response;
        }
    }

    private static Map<String, String> conditionalHeaders(ResponseCache.CacheEntry entry) {
        Map<String, String> headers = new HashMap<>();
        if (entry == null) {
            return headers;
        }
        if (entry.etag != null) {
            headers.put("If-None-Match", entry.etag);
        }
        if (entry.lastModified > 0) {
            headers.put("If-Modified-Since", CacheHeaders.formatHttpDate(entry.lastModified));
        }
        return headers;
    }

    /** The cached body with the fresh headers, plus the cached headers that the 304 lacks. */
    private static NetResponse notModified(ResponseCache.CacheEntry entry, List<Header> headers, long timeMs) {
        if (entry == null) {
            return new NetResponse(304, null, true, timeMs, headers);
        }
        List<Header> combined = new ArrayList<>(headers);
        TreeSet<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (Header header : headers) {
            names.add(header.getName());
        }
        if (entry.allResponseHeaders != null) {
            for (Header header : entry.allResponseHeaders) {
                if (!names.contains(header.getName())) {
                    combined.add(header);
                }
            }
        }
        return new NetResponse(entry.statusCode, entry.data, true, timeMs, combined);
    }

    private static byte[] readBody(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
