package com.bytedance.tea.crash.upload;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.tea.crash.CrashContext;
import com.bytedance.tea.crash.device2.CrashLog;
import com.bytedance.tea.crash.device2.IoUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a report to the crash server, whose address is the report config's string. The system
 * property address.crash (scheme://host:port), when set, replaces its scheme and host.
 */
public final class UploadConfig {

    /** Set when the vendor's upload class is present (RomUtils.checkUploadFlag). */
    public static boolean uploadFlag;

    public enum NetworkType {
        NONE, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, UNKNOWN
    }

    /** The outcome of one upload: the HTTP status, or -1 when no answer came. */
    public static final class Result {
        private final int code;

        Result(int code) {
            this.code = code;
        }

        public boolean isSuccess() {
            return code >= 200 && code < 300;
        }
    }

    private UploadConfig() {
    }

    public static Result upload(String processName, String json, boolean foreground) {
        HttpURLConnection connection = null;
        OutputStream out = null;
        try {
            Uri uri = endpoint().buildUpon()
                    .appendQueryParameter("process", processName)
                    .appendQueryParameter("foreground", foreground ? "1" : "0")
                    .build();
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            out = connection.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return new Result(connection.getResponseCode());
        } catch (Throwable e) {
            CrashLog.logWarning(e);
            return new Result(-1);
        } finally {
            IoUtils.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static Uri endpoint() {
        Uri uri = Uri.parse(CrashContext.getSharedState().getConfigString());
        String address = System.getProperty("address.crash");
        if (!TextUtils.isEmpty(address)) {
            Uri base = Uri.parse(address);
            uri = uri.buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority()).build();
        }
        return uri;
    }
}
