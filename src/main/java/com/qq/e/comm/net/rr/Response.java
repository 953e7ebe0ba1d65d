package com.qq.e.comm.net.rr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * The answer to a request, read from its connection.
 */
public class Response {
    private final HttpURLConnection conn;

    public Response(HttpURLConnection conn) {
        this.conn = conn;
    }

    /** The HTTP status, or -1 when the connection has none. */
    public int getStatusCode() {
        try {
            return conn.getResponseCode();
        } catch (IOException e) {
            return -1;
        }
    }

    public InputStream getStreamContent() throws IOException {
        return conn.getInputStream();
    }

    protected byte[] getBytesContent() throws IOException {
        InputStream in = getStreamContent();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** The body as UTF-8 text. */
    public String getStringContent() throws IOException {
        return new String(getBytesContent(), StandardCharsets.UTF_8);
    }

    public void close() {
        conn.disconnect();
    }
}
