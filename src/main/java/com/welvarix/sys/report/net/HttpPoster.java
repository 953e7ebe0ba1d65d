package com.welvarix.sys.report.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts the report synchronously: the parameters go in the query string, the payload is the body.
 * Returns the answer's body, whatever its status.
 */
public final class HttpPoster {
    private static final int TIMEOUT = 10000;

    private HttpPoster() {
    }

    public static String post(String url, Map params, byte[] body) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Object entry : params.entrySet()) {
            Map.Entry<?, ?> pair = (Map.Entry<?, ?>) entry;
            query.append(query.length() == 0 ? "" : "&")
                    .append(URLEncoder.encode(String.valueOf(pair.getKey()), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
        }
        String target = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            InputStream in = connection.getResponseCode() >= 400
                    ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = stream.read(buffer)) != -1) {
                        answer.write(buffer, 0, n);
                    }
                }
            }
            return answer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
