/*
 * Serializes a batch of pending events into one JSON object and posts it through a data provider,
 * returning the provider's result, or null when nothing is sent. The uploader base class drives
 * it, and the constructor switches it into batch mode.
 */
package com.bytedance.sdk.openadsdk.cache2;

import com.bytedance.sdk.openadsdk.core.DataProvider;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.event.store.EventManager.PendingEvent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BatchEventCache extends BaseEventUploader<PendingEvent> {

    /**
     * This comes from SdkContext, not from the constructor's sender argument, which goes only to
     * the superclass. It is fetched again on each upload while it is still null.
     */
    private DataProvider<CacheRecord> sender = SdkContext.getDataProvider();

    @Override
    public RequestResult upload(List<PendingEvent> data) {
        if (sender == null) {
            sender = SdkContext.getDataProvider();
        }

        // Null or empty input, or a disabled StateManager, returns null without posting anything.
        if (data == null || data.size() == 0 || !com.bytedance.sdk.openadsdk.core.settings.StateManager.isEnabled()) {
            return null;
        }
        // 组合数据
        JSONObject payload = new JSONObject();
        try {
            JSONArray ja = new JSONArray();
            for (PendingEvent pe : data) {
                ja.put(pe.payload);
            }
            // A JSON failure is swallowed here, so the object can be posted without the array.
            payload.put(decode(0, 10, 7482), ja);
        } catch (Exception ignored) {
        }

        if (sender == null) {
            return null;
        }
        return sender.post(payload);
    }


    public BatchEventCache(String queueName, String tag, CacheStore store, DataProvider sender, BaseEventUploader.CacheSuccessListener successListener, BaseEventUploader.CacheErrorListener errorListener) {
        super(queueName, tag, store, sender, successListener, errorListener);
        // This is set only after super returns, so the base constructor still sees the default
        // value.
        this.batchMode = true;
    }

    private static short[] encodedChars = {7497, 7502, 7515, 7502, 7497, 7525, 7510, 7507, 7497, 7502};

    // XORs the slice [start, end) of encodedChars with key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; ++index) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
