/*
 * Receives the outcome of the config request started by SettingsManager and updates that manager's
 * shared state. On success the parsed map is merged into the config store, listeners are notified
 * and the current time becomes the last sync time. On failure the status is logged and listeners
 * are notified, but the sync time is left unchanged, so the freshness check in syncConfig still
 * sees the old time. Both paths clear loading.
 */
package com.vivo.unionsdk.config;

import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.net.HttpCallback;
import com.vivo.unionsdk.net.Response2;
import com.vivo.unionsdk.net.StatusInfo;
import com.vivo.unionsdk.utils.LogUtils;

import java.util.Map;

class RequestCallback implements HttpCallback {
    private static short[] encoded = {-25989, -26048, -26041, -26047, -26048, -26003, -26047, -26048, -26040, -26041, -26039,
            -26013, -26033, -26048, -26033, -26039, -26037, -26020, -16606, -16587, -16607, -16603, -16587, -16605,
            -16604, -16620, -16591, -16604, -16591, -16605, -16528, -16587, -16606, -16606, -16577, -16606, -16528,
            -16534};
    final SettingsManager manager;

    @Override
    public void onSuccess(Response2 response2) {
        // ConfigRequest stores a HashMap here. A null map skips the merge, but listeners are still
        // notified.
        Map map = (Map) response2.getData();
        if (map != null) {
            this.manager.configStore.putAll(map);
        }
        this.manager.notifyListeners();
        ChannelStore.getInstance(this.manager.context).setLastSyncTime(System.currentTimeMillis());
        this.manager.loading = false;
    }

    @Override
    public void onFailure(StatusInfo statusInfo) {
        LogUtils.log(decode(0, 18, -26066), decode(18, 38, -16560) + statusInfo.toString
                ());
        this.manager.notifyListeners();
        this.manager.loading = false;
    }

    RequestCallback(SettingsManager settingsManager) {
        this.manager = settingsManager;
    }

    // Decodes a string stored XOR-encoded in the encoded table.
    private static String decode(int start, int end, int key) {
        char[] cArray = new char[end - start];
        for (int i = 0; i < (end - start); ++i) {
            cArray[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(cArray);
    }
}
