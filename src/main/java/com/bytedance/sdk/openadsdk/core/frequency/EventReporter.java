/*
 * Reports one event to a server. buildPayload puts four fields into a JSON object: two fixed
 * values, the given top key and the cost. sendReport wraps that object in a PostRequest with a 10
 * second timeout and passes it to the image loader's network queue. All field names and the URL
 * are produced by decode from the string table.
 */
package com.bytedance.sdk.openadsdk.core.frequency;

import android.content.Context;

import com.bytedance.sdk.imagecache.PostRequest;
import com.bytedance.sdk.openadsdk.image.ImageLoaderManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报工具类
 */
public class EventReporter {

    /**
     * A JSONException is swallowed, so the payload is still returned and may lack the fields after
     * the failing put.
     */
    private static JSONObject buildPayload(String topKey, long cost) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(decode(0, 4, 3905), decode(4, 13, 3931));
            payload.put(decode(13, 16, 9102), topKey);
            payload.put(decode(16, 30, 9609), decode(30, 37, 2080));
            payload.put(decode(37, 46, 3879), cost);
        } catch (JSONException e) {
        }
        return payload;
    }

    /**
     * 上报事件
     */
    public static void sendReport(Context context, String topKey, long cost) {
        JSONObject body = buildPayload(topKey, cost);
        // The response argument is null, so nothing in this class sees the server's reply or any
        // failure.
        PostRequest builder =
                new PostRequest(
                        1,
                        decode(46, 90, 7153),
                        body,
                        null);
        // Sets a 10000 ms (10 second) timeout, then hands the request to the shared network queue
        // of the image loader.
        builder.setRetryPolicy(ImageLoaderManager.createBuilder().setTimeout(10000))
                .build(ImageLoaderManager.getInstance(context).getNetworkQueue());
    }

    /**
     * 编码后的字符串表
     */
    private static short[] encodedStrings =
            new short[]{3893, 3896, 3889, 3876, 3892, 3885, 3902, 3881, 3844, 3901, 3881, 3902, 3882, 9212,
                    9191, 9210, 9704, 9709, 9686, 9722, 9709, 9698, 9686, 9727, 9708, 9723, 9722, 9696, 9702, 9703, 2066, 2062,
                    2073, 2062, 2071, 2062, 2070, 3923, 3918, 3914, 3906, 3924, 3923, 3910, 3914, 3927, 7065, 7045, 7045, 7041,
                    7042, 7115, 7134, 7134, 7064, 7135, 7042, 7071, 7042, 7042, 7061, 7066, 7135, 7058, 7070, 7068, 7134, 7056,
                    7041, 7064, 7134, 7056, 7061, 7134, 7044, 7071, 7064, 7070, 7071, 7134, 7042, 7061, 7066, 7134, 7042, 7045,
                    7056, 7045, 7042, 7134};

    /**
     * Returns toIndex minus fromIndex characters, each being the short at that index XORed with
     * param.
     */
    private static String decode(int fromIndex, int toIndex, int param) {
        char[] dst = new char[toIndex - fromIndex];
        for (int i = 0; i < toIndex - fromIndex; i++) {
            dst[i] = (char) (encodedStrings[fromIndex + i] ^ param);
        }
        return new String(dst);
    }
}
