package com.bytedance.embedapplog;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.embedapplog.collector.ActivityTracker;
import com.bytedance.embedapplog.device.ConfigStore;
import com.bytedance.embedapplog.device.DeviceIdManager;
import com.bytedance.embedapplog.event.CustomEvent;
import com.bytedance.embedapplog.task.EventManager;
import com.bytedance.embedapplog.util.Logger;
import com.bytedance.embedapplog.util.TTEncryptUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry of the analytics tracker: the host app calls init once, then records events with
 * onEventV3. Events recorded before init are queued and sent after it.
 */
public class AppLog {
    /** Query parameters added to every request. */
    public static final Map<String, String> sCustomNetParams = new ConcurrentHashMap<>();

    private static volatile InitConfig sInitConfig;
    private static volatile ConfigStore sConfig;
    private static volatile DeviceIdManager sDeviceIdManager;
    private static final IDataObserver sDataObserver = new LogObserver();

    public static void init(Context context, InitConfig config) {
        Application app = (Application) context.getApplicationContext();
        sInitConfig = config;
        sConfig = new ConfigStore(app, config);
        sDeviceIdManager = new DeviceIdManager(app, sConfig);
        EventManager.getInstance().init(app, sConfig, sDeviceIdManager, new ActivityTracker());
    }

    public static void onEventV3(String event, JSONObject params) {
        EventManager.addEvent(new CustomEvent(event, params != null ? params : new JSONObject()));
    }

    public static void onEventV3(String event, Bundle params) {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (String key : params.keySet()) {
                try {
                    json.put(key, JSONObject.wrap(params.get(key)));
                } catch (JSONException e) {
                    Logger.error(e);
                }
            }
        }
        onEventV3(event, json);
    }

    /** Writes the buffered events to the store now. */
    public static void flush() {
        EventManager.flush();
    }

    public static InitConfig getInitConfig() {
        return sInitConfig;
    }

    public static IDataObserver getDataObserver() {
        return sDataObserver;
    }

    /** Payloads and queries are gzipped and encoded before they are sent. */
    public static boolean getEncryptAndCompress() {
        return true;
    }

    /** The inverse of EventPack.decompress. */
    public static byte[] toEncryptByte(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (!getEncryptAndCompress()) {
            return bytes;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length / 4 + 16);
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(bytes);
        } catch (IOException e) {
            Logger.error(e);
        }
        byte[] compressed = out.toByteArray();
        return TTEncryptUtils.a(compressed, compressed.length);
    }

    /** No host hands in its own ids; requests go without them. */
    public static IAppParam getIAppParam() {
        return null;
    }

    /** No host hands in extra query parameters. */
    public static IExtraParams getExtraParams() {
        return null;
    }

    public static <T> T getHeaderValue(String key, T defValue) {
        DeviceIdManager ids = sDeviceIdManager;
        return ids != null ? ids.optValue(key, defValue) : defValue;
    }

    /** The A/B configuration last fetched from the server. */
    public static JSONObject getAbConfig() {
        ConfigStore config = sConfig;
        return config != null ? config.getConfigJson() : null;
    }

    public static String getAbConfigVersion() {
        ConfigStore config = sConfig;
        return config != null ? config.getAbVersion() : null;
    }

    public static String getAbSDKVersion() {
        DeviceIdManager ids = sDeviceIdManager;
        return ids != null ? ids.getAbFlag() : null;
    }

    /** The app is activated on its first new session. */
    public static boolean getAutoActiveState() {
        return true;
    }

    /** Sample rate (percent) of the upload counters, as the server set it. */
    public static int getSuccRate() {
        ConfigStore config = sConfig;
        return config != null ? config.getStoredInt() : 0;
    }

    /** The tracker's own observer: writes what arrives to the log. */
    private static class LogObserver implements IDataObserver {
        @Override
        public void onIdLoaded(String deviceId, String ssid, String installId) {
            Logger.info("ids loaded: " + deviceId + ", " + installId + ", " + ssid, null);
        }

        @Override
        public void onRemoteIdGet(boolean changed, String oldRegisterId, String registerId,
                                  String oldDeviceId, String deviceId, String oldSsid, String ssid) {
            Logger.info("registered (changed " + changed + "): " + registerId + ", " + deviceId
                    + ", " + ssid, null);
        }

        @Override
        public void onRemoteConfigGet(boolean changed, JSONObject config) {
            Logger.info("settings (changed " + changed + "): " + config, null);
        }

        @Override
        public void onRemoteAbConfigGet(boolean changed, JSONObject abConfig) {
            Logger.info("A/B config (changed " + changed + "): " + abConfig, null);
        }
    }
}
