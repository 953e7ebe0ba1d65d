package com.vivo.unionsdk.manager;

import android.content.Context;

import com.vivo.unionsdk.TaskExecutor;
import com.vivo.unionsdk.finger.client.permission.DeviceFingerprintManager;
import com.vivo.unionsdk.finger.model.callback.TokenListener;
import com.vivo.unionsdk.finger.support.LogFacade;
import com.vivo.unionsdk.utils.LogUtils;
import com.vivo.unionsdk.utils.MiitHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The store SDK's side of the device-fingerprint module (finger), handed to it at init through
 * FingerprintManager.start: its log, the device ids of the id provider, and the upload of a token
 * request (a form post off the main thread, the answer's text to the callback).
 */
public class FingerLogDelegate implements LogFacade.LogDelegate {
    private static final String TAG = "FingerLogDelegate";
    private final Context context;

    public FingerLogDelegate(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The stored token while it has not expired; otherwise "" this time, and a new token is asked
     * for in the background.
     */
    public static String fingerCode() {
        final Context context = LogFacade.getContext();
        if (context == null) {
            return "";
        }
        String token = DeviceFingerprintManager.getInstance().loadCachedToken(context);
        if (token != null) {
            return token;
        }
        TaskExecutor.execute(() -> DeviceFingerprintManager.getInstance().requestToken(context, false, new TokenListener() {
            @Override
            public void onSuccess(String token) {
                LogUtils.d(TAG, "fingerprint token received");
            }

            @Override
            public void onFailure(String message) {
                LogUtils.w(TAG, "no fingerprint token: " + message);
            }
        }));
        return "";
    }

    @Override
    public void log(int priority, String tag, String msg, Throwable throwable) {
        if (priority == 2) {
            LogUtils.w(tag, msg, throwable);
        } else if (priority == 1) {
            LogUtils.i(tag, msg, throwable);
        } else {
            LogUtils.d(tag, msg, throwable);
        }
    }

    /** Whether the device ids of the id provider are there to be sent. */
    @Override
    public boolean isEnabled() {
        return MiitHelper.getDeviceIdInfo(context) != null;
    }

    @Override
    public String getInfo(int resultType) {
        MiitHelper.DeviceIdInfo ids = MiitHelper.getDeviceIdInfo(context);
        if (ids == null) {
            return null;
        }
        return resultType == 0 ? ids.getFirstId() : resultType == 1 ? ids.getSecondId() : ids.getThirdId();
    }

    @Override
    public void upload(final String url, final HashMap info, final LogFacade.ResultCallback resultCallback) {
        TaskExecutor.execute(() -> {
            String answer = null;
            String failure;
            HttpURLConnection connection = null;
            try {
                StringBuilder form = new StringBuilder();
                for (Object entry : info.entrySet()) {
                    Map.Entry field = (Map.Entry) entry;
                    form.append(form.length() == 0 ? "" : "&")
                            .append(URLEncoder.encode(String.valueOf(field.getKey()), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
                }
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                failure = "HTTP " + code;
                if (code == HttpURLConnection.HTTP_OK) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                    answer = body.toString("UTF-8");
                }
            } catch (IOException | RuntimeException e) {
                failure = String.valueOf(e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            if (answer != null) {
                resultCallback.onSuccess(answer);
            } else {
                resultCallback.onFailure(failure);
            }
        });
    }
}
