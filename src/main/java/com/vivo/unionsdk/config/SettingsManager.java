/*
 * Coordinates config sync as a lazily built singleton. init must run first, because it creates the
 * store, the listener queue and the main-thread Handler that the other methods use. syncConfig
 * queues a listener and then either notifies from stored data or starts a request whose
 * RequestCallback fills the store. Notification is posted as a NotifyTask, which drains the queue,
 * so a queued listener is called by the first task that runs after it was added.
 */
package com.vivo.unionsdk.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.ConfigKeys;
import com.vivo.unionsdk.net.RequestLauncher;
import com.vivo.unionsdk.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class SettingsManager {
    private static short[] encoded = {-29212, -29208, -29207, -29215, -29202, -29216, -29229, -29186, -29193, -29214, -25276,
            -25261, -25252, -26426, -26371, -26374, -26372, -26371, -26416, -26372, -26371, -26379, -26374, -26380,
            -26402, -26382, -26371, -26382, -26380, -26378, -26399, -31987, -31989, -31993, -31985, -31942, -31999,
            -31987, -31920, -25423, -25409, -25422, -25424, -25416, -25409, -25414, -25440, -25433, -17495, -17518,
            -17515, -17517, -17518, -17473, -17517, -17518, -17510, -17515, -17509, -17487, -17507, -17518, -17507,
            -17509, -17511, -17522, -28767, -28753, -28766, -28768, -28760, -28785, -28758, -28752, -28745, -28701,
            -28766, -28749, -28749};
    private Handler mainHandler;
    /**
     * These fields are package-private so that RequestCallback and NotifyTask can share them.
     * listeners is set to a Vector, whose lock NotifyTask holds while draining.
     */
    ConfigStore configStore;
    List listeners;
    boolean loading;
    Context context;

    public interface ConfigListener {
        void onComplete();
    }

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call by class initialization, which the JVM runs once.
         */
        private static final SettingsManager instance = new SettingsManager();
    }

    public static SettingsManager getInstance() {
        return SingletonHolder.instance;
    }

    private SettingsManager() {
    }

    public String getConfig(String key, String def) {
        return configStore.get(key, def);
    }

    public void syncConfig(String templateTag, ConfigListener listener) {
        LogUtils.log(SettingsManager.decode(13, 31, -26477), SettingsManager.decode
                (31, 39, -31894) + templateTag);

        if (listener != null) {
            listeners.add(listener);
        }

        boolean byMemoryCache = false;
        String tags = configStore.get(SettingsManager.decode(39, 48, -25389), "");
        // contains is a substring test, so a templateTag of ab matches a stored value of xabc.
        if (!TextUtils.isEmpty(templateTag) && tags.contains(templateTag)) {
            LogUtils.log(SettingsManager.decode(48, 66,
                    -17412), SettingsManager.decode(66, 79, -28733));
            byMemoryCache = true;
        }
        long lastSyncTime = ChannelStore.getInstance(context).getLastSyncTime();
        // The stored config stays fresh for three hours after the last sync.
        boolean bytime = (lastSyncTime + 3 * 3600 * 1000) > System.currentTimeMillis();

        if (byMemoryCache || bytime) {
            notifyListeners();
        } else {
            // A zero time means no sync has been recorded, so listeners wait for the response.
            // With an older sync, for example four hours ago, which is outside the 10,800,000 ms
            // window, listeners are notified now from stored values and the response refreshes the
            // store afterwards.
            if (lastSyncTime != 0) {
                notifyListeners();
            }
            requestRemote(listener);
        }
    }

    final void notifyListeners() {
        // Posting defers listeners to the main looper even when this is called on the main thread.
        mainHandler.post(new NotifyTask(SettingsManager.this));
    }

    private void requestRemote(final ConfigListener listener) {
        loading = true;
        HashMap param = new HashMap();
        param.put(SettingsManager.decode(0, 10, -29305), SettingsManager.decode(10, 13, -25289));
        RequestLauncher.execute(ConfigKeys.CONFIG_URL, param, new RequestCallback(SettingsManager.this), new ConfigRequest(context));
    }

    public void init(Context context) {
        // Keeping the application context stops the singleton from holding the passed context.
        // Calling init again replaces the queue and drops any listeners still waiting.
        this.context = context.getApplicationContext();
        this.configStore = new ConfigStore(this.context);
        this.listeners = new Vector();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    // Decodes a string stored XOR-encoded in the encoded table.
    private static String decode(final int start, final int end, final int key) {
        final char[] value = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            value[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(value);
    }
}
