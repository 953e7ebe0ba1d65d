package com.bytedance.embedapplog;

import org.json.JSONObject;

/**
 * Told when the tracker's ids and remote configuration arrive.
 */
public interface IDataObserver {
    void onIdLoaded(String deviceId, String ssid, String installId);

    void onRemoteIdGet(boolean changed, String oldRegisterId, String registerId, String oldDeviceId,
                       String deviceId, String oldSsid, String ssid);

    void onRemoteConfigGet(boolean changed, JSONObject config);

    void onRemoteAbConfigGet(boolean changed, JSONObject abConfig);
}
