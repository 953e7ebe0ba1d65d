/*
 * Opens download connections over HttpURLConnection. openConnection2 sets two fixed request
 * headers plus the caller's headers, connects, and follows 3xx responses itself by recursing on
 * the redirect target. openConnection rejects any non-2xx result, copies the headers into a
 * case-insensitive map and wraps the body in a GZIPInputStream when the content encoding contains
 * a token from the table. It returns a DownloadConnection over these values, whose end()
 * disconnects and whose cancel() does nothing.
 */
package com.bytedance.sdk.openadsdk.downloadnew.eventhandler;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.entity.HeaderPair;
import com.ss.android.socialbase.downloader.network.DownloadConnection;
import com.ss.android.socialbase.downloader.network.DownloadFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

public class HttpUrlFetcher implements DownloadFetcher {

    /**
     * Slices: 5–11 with 11–14 and 14–24 with 24–34 are the two fixed request header name/value
     * pairs, 34–42 is the header whose value becomes the next URL on a 3xx, and 42–46 is the
     * content-encoding token.
     */
    private static short[] encodedStrings = {2643, 2639, 2639, 2635, 2632, 9288, 9290, 9290, 9292, 9305, 9309, 9152, 9157, 9152,
            3220, 3224, 3225, 3225, 3218, 3220, 3203, 3230, 3224, 3225, 358, 328, 328, 349, 256, 364, 321, 324, 347,
            328, 148, 183, 187, 185, 172, 177, 183, 182, 611, 638, 621, 628};

    protected final WeakReference<Context> contextRef;

    public HttpUrlFetcher(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * @param downloadId  下载id
     * @param url         下载地址
     * @param headerPairs 请求头
     * @return 连接
     * @throws IOException 建连失败
     */
    @Override
    public DownloadConnection openConnection(int downloadId, String url, List<HeaderPair> headerPairs) throws IOException {
        // Null here means the URL was empty or the connection could not be opened at all.
        final HttpURLConnection httpUrlConnection = openConnection2(url, headerPairs);
        if (httpUrlConnection == null) {
            return null;
        }
        // Checked again because openConnection2 can hand back a connection with a non-2xx code,
        // such as a 4xx or 5xx, or one left after a failure. Those connections are disconnected
        // and null is returned.
        final int code = httpUrlConnection.getResponseCode();
        if (code < 200 || code >= 300) {
            httpUrlConnection.disconnect();
            return null;
        }

        final Map<String, String> responseHeaders = readHeaders(httpUrlConnection);
        final InputStream inputStream = httpUrlConnection.getInputStream();
        final String contentEncoding = httpUrlConnection.getContentEncoding();

        // The match is a substring test on the header value, so an encoding list that contains the
        // token also selects decompression. GZIPInputStream reads the gzip header in its
        // constructor, so a bad body can throw IOException here.
        final InputStream stream = (!TextUtils.isEmpty(contentEncoding)
                && contentEncoding.contains(decode(42, 46, 516))) ? new GZIPInputStream(inputStream) : inputStream;

        // The anonymous connection captures the code, headers and stream read above, so later
        // calls do not touch the network. Only end() releases the socket.
        return new DownloadConnection() {
            @Override
            public void cancel() {

            }

            @Override
            public InputStream getInputStream() {
                return stream;
            }

            @Override
            public String getResponseHeaderField(String key) {
                return responseHeaders.get(key);
            }

            @Override
            public int getResponseCode() {
                return code;
            }

            @Override
            public void end() {
                try {
                    httpUrlConnection.disconnect();
                } catch (Exception ignored) {
                }
            }
        };
    }

    /**
     * Returns a connected HttpURLConnection or null. For codes outside 2xx and 3xx, or after an
     * exception, it may return a connection that is not usable.
     */
    private HttpURLConnection openConnection2(final String url, final List<HeaderPair> headerPairs) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Automatic redirects are off so that each hop is handled below, where headerPairs is
            // applied again to the new request.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty(decode(5, 11, 9257), decode(11, 14, 9194));
            connection.setRequestProperty(decode(14, 24, 3319), decode(24, 34, 301));
            if (headerPairs != null && !headerPairs.isEmpty()) {
                for (HeaderPair headerPair : headerPairs) {
                    connection.setRequestProperty(headerPair.getName(), headerPair.getValue());
                }
            }

            connection.connect();

            int responseCode = connection.getResponseCode();

            if (responseCode >= 200 && responseCode < 300) {
                return connection;
            }

            if (responseCode >= 300 && responseCode < 400) {
                // For example, a 302 reads this header, closes the current connection and opens
                // the target with the same headers. A missing header makes the recursive call
                // return null through the empty-URL check.
                String location = connection.getHeaderField(decode(34, 42, 216));
                connection.disconnect();
                return openConnection2(location, headerPairs);
            }
        } catch (Exception ignored) {
        }
        // Reached for codes outside 200–399, or after an exception. It returns whatever connection
        // exists at that point, which may be null if opening failed.
        return connection;
    }

    private Map<String, String> readHeaders(HttpURLConnection httpURLConnection) {
        // Header names are looked up without regard to case, as HTTP defines them.
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        // Walks the header fields by index up to the size of the field map. Index 0 usually has a
        // null key for the status line, which is not a header.
        int size = httpURLConnection.getHeaderFields().size();
        for (int i = 0; i < size; i++) {
            String key = httpURLConnection.getHeaderFieldKey(i);
            if (key != null) {
                // Names that differ only in case share one entry, so the later field's value
                // replaces the earlier one.
                headers.put(key, httpURLConnection.getHeaderField(i));
            }
        }

        return headers;
    }

    // decodes an XOR-encoded string from the table
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
