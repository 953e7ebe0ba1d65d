/*
 * Builds a RequestQueue that caches to a DiskCache in a subdirectory of
 * FeatureSwitch.getCacheDirectory, wraps the HttpStack in FailoverConfig as its Network, and
 * starts it before returning it.
 */
package com.bytedance.sdk.volley;

import android.content.Context;

import com.bytedance.sdk.core.FeatureSwitch;
import com.bytedance.sdk.volley.api.HttpStack;
import com.bytedance.sdk.volley.api.Network;

import java.io.File;

/**
 * Entry point for creating a {@link RequestQueue}.
 */
public class Volley {
    private static short[] encoded = {7595, 7612, 7592, 7560, 7596, 7612, 7596, 7612};

    /**
     * Same XOR scheme as the other classes here; it supplies the cache subdirectory name.
     */
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encoded[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    private static RequestQueue createQueue(Context context, Network network) {
        File fileIOUtils = new File(FeatureSwitch.getCacheDirectory(context), decode(0, 8, 7641));

        RequestQueue requestQueue = new RequestQueue(new DiskCache(fileIOUtils), network);
        // Started here, so callers receive a queue whose dispatcher threads are already running.
        requestQueue.start();
        return requestQueue;
    }

    public static RequestQueue newRequestQueue(Context context) {
        // Passes a null stack, which the overload below replaces with a default OkHttpStack.
        return newRequestQueue(context, (HttpStack) null);
    }

    /**
     * A null stack falls back to OkHttpStack. Every stack is wrapped in FailoverConfig, which
     * acts as the queue's Network.
     */
    public static RequestQueue newRequestQueue(Context context, HttpStack httpStack) {
        if (httpStack == null) {
            httpStack = new OkHttpStack();
        }

        FailoverConfig failoverConfig = new FailoverConfig(httpStack);
        return createQueue(context, failoverConfig);
    }
}
