package com.bytedance.sdk.openadsdk.core.settings;

import android.text.TextUtils;

import com.bytedance.sdk.imagecache.HttpRequest;
import com.bytedance.sdk.imagecache.NetClient;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.image.ImageLoaderManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Pings the urls of the settings' item list once each (a GET whose answer is not read), so that
 * their hosts are known to be reachable before they are needed.
 */
public final class PingTask {
    private static final PingTask INSTANCE = new PingTask();

    private final Set<String> pinged = Collections.synchronizedSet(new HashSet<String>());

    private PingTask() {
    }

    public static PingTask getInstance() {
        return INSTANCE;
    }

    /** Pings, in the background, the items' urls not pinged yet. */
    public void register() {
        final SdkSettings settings = SdkContext.getSettings();
        if (settings == null || SdkContext.getContext() == null) {
            return;
        }
        ExecutorManager.getInstance().executeIo(new Runnable() {
            @Override
            public void run() {
                for (ConfigItem item : settings.getAllConfigs()) {
                    if (item != null && !TextUtils.isEmpty(item.url) && pinged.add(item.url)) {
                        new HttpRequest(0, item.url, NetClient.<String>create()).setShouldCache(false)
                                .build(ImageLoaderManager.getInstance(SdkContext.getContext()).getNetworkQueue());
                    }
                }
            }
        }, 1);
    }
}
