package com.bytedance.sdk.openadsdk.core;

import android.text.TextUtils;

import com.bytedance.sdk.imagecache.NetClient;
import com.bytedance.sdk.imagecache.PostRequest;
import com.bytedance.sdk.openadsdk.cache2.CacheRecord;
import com.bytedance.sdk.openadsdk.cache2.RequestResult;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.image.ImageLoaderManager;
import com.bytedance.sdk.openadsdk.utils.Logger;
import com.bytedance.sdk.volley.Response2;
import com.bytedance.sdk.volley.RetryPolicy;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

/**
 * Sends the event queues' batches and the stats payloads to the event server as JSON POSTs. The
 * server's address is not in the code: it is the address setting address.openad.event
 * (scheme://host:port); without it nothing can be sent and every upload fails, so the queues keep
 * their records.
 */
public class EventUploader implements DataProvider<CacheRecord> {
    public static final String ADDRESS_SETTING = "address.openad.event";
    static final String EVENT_PATH = "/openad/event";
    private static final String TAG = "EventUploader";
    private static final long WAIT_SECONDS = 15;

    /** Set while the server has turned reporting off: stats payloads are dropped. */
    private volatile boolean stopped;

    public void stop() {
        stopped = true;
    }

    void start() {
        stopped = false;
    }

    @Override
    public RequestResult post(JSONObject body) {
        String url = url(null);
        if (url == null) {
            return new RequestResult(false, 0, "no event server address");
        }
        NetClient<JSONObject> answer = NetClient.create();
        PostRequest request = new PostRequest(1, url, body, answer);
        request.setResponseOnMain(false)
                .setShouldCache(false)
                .setRetryPolicy(new RetryPolicy(10000, 0, 1f))
                .build(ImageLoaderManager.getInstance(SdkContext.getContext()).getNetworkQueue());
        try {
            Response2<JSONObject> response = answer.get(WAIT_SECONDS, TimeUnit.SECONDS);
            if (response != null && response.isSuccess()) {
                return new RequestResult(true, 200, null);
            }
            String message = response == null || response.error == null ? null : String.valueOf(response.error);
            int code = response != null && response.error != null && response.error.response != null
                    ? response.error.response.statusCode : 0;
            return new RequestResult(false, code, message);
        } catch (Exception e) {
            request.cancel();
            return new RequestResult(false, 0, String.valueOf(e));
        }
    }

    /** Sends one stats payload of the given type in the background; a failure only logs. */
    public void send(final JSONObject payload, final int type) {
        if (payload == null || stopped) {
            return;
        }
        final String url = url(type);
        if (url == null) {
            Logger.warn(TAG, "no event server address, stats payload dropped");
            return;
        }
        ExecutorManager.getInstance().executeDispatch(new Runnable() {
            @Override
            public void run() {
                new PostRequest(1, url, payload, null).setResponseOnMain(false).setShouldCache(false)
                        .build(ImageLoaderManager.getInstance(SdkContext.getContext()).getNetworkQueue());
            }
        }, 5);
    }

    private static String url(Integer type) {
        String address = System.getProperty(ADDRESS_SETTING);
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        String base = address.endsWith("/") ? address.substring(0, address.length() - 1) : address;
        return base + EVENT_PATH + (type == null ? "" : "?type=" + type);
    }
}
