package com.vivo.mobilead.net;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The ad manager's HTTP calls (blocking: call them off the main thread) and the listeners of its
 * image loads.
 */
public class RequestTaskUtil {
    private static final int TIMEOUT_MS = 10000;

    /** Told when all images of an ad are loaded, or when one of them fails. */
    public interface ADMaterialsLoadListener {
        void onSuccess(ADItemData data);

        void onFail(AdError error, long costTime);
    }

    /** Told when an ad's mark logo is loaded, or when it fails. */
    public interface ADMarkLogoLoadListener {
        void onSuccess();

        void onFail(AdError error);
    }

    /** GETs the URL and returns the body; a status other than 2xx is an IOException. */
    public static byte[] get(String url) throws IOException {
        return call(url, null);
    }

    /** POSTs the JSON text to the URL and returns the answer's body. */
    public static byte[] post(String url, String json) throws IOException {
        return call(url, json.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] call(String url, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
