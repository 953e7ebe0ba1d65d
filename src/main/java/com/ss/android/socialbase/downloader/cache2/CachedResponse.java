/*
 * Holds a response for reuse: a status code, a completeness flag, a timestamp, an optional map of
 * header values and an optional ResponseInfo delegate behind them. Header lookups prefer the map
 * over the delegate. waitForResponse blocks while a response is pending and no header map exists
 * yet. ConnectionCache.takeConnection then requires isNotExpired, judged against
 * CacheSettings.reuseTimeout, and isComplete before reusing it. Six header names are decoded into
 * a static list when the class loads.
 */
package com.ss.android.socialbase.downloader.cache2;

import com.ss.android.socialbase.downloader.entity.HeaderPair;
import com.ss.android.socialbase.downloader.network.ResponseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CachedResponse implements ResponseInfo {
    private static short[] encoded = {10870, 10842, 10843, 10817, 10832, 10843, 10817, 10776, 10873, 10832, 10843, 10834,
            10817, 10845, 4975, 4931, 4930, 4952, 4937, 4930, 4952, 4865, 4990, 4941, 4930, 4939, 4937, 6299, 6333,
            6318, 6305, 6332, 6313, 6314, 6333, 6370, 6282, 6305, 6316, 6304, 6315, 6310, 6305, 6312, 4689, 4723, 4723,
            4725, 4704, 4708, 4669, 4674, 4721, 4734, 4727, 4725, 4707, 1191, 1174, 1155, 1157, 4463, 4419, 4418, 4440,
            4425, 4418, 4440, 4353, 4456, 4421, 4447, 4444, 4419, 4447, 4421, 4440, 4421, 4419, 4418};

    private static final ArrayList<String> knownHeaders = new ArrayList<>(6);

    static {
        // Each call decodes the next contiguous slice of the table with its own key, and together
        // the slices span entries 0 to 80.
        knownHeaders.add(decode(0, 14, 10805));
        knownHeaders.add(decode(14, 27, 4908));
        knownHeaders.add(decode(27, 44, 6351));
        knownHeaders.add(decode(44, 57, 4624));
        knownHeaders.add(decode(57, 61, 1250));
        knownHeaders.add(decode(61, 80, 4396));
    }

    protected List<HeaderPair> headers;

    protected Object lock;
    private ResponseInfo delegate;
    private Map<String, String> extraHeaders;

    private int statusCode;
    private boolean waiting;
    private boolean complete;

    private long timestamp;

    @Override
    public void cancel() {
        if (delegate != null)
            delegate.cancel();
    }

    @Override
    public String getResponseHeaderField(String key) {
        // Once the map exists, a key missing from it yields null without consulting the delegate.
        if (extraHeaders != null)
            return extraHeaders.get(key);
        else if (delegate != null)
            return delegate.getResponseHeaderField(key);
        return null;
    }

    public boolean isNotExpired() {
        // With reuseTimeout at 300000, a response stamped 120000 ms ago is still reusable.
        return System.currentTimeMillis() - timestamp < CacheSettings.reuseTimeout;
    }

    public void waitForResponse() throws InterruptedException {
        synchronized (lock) {
            // Waits at most once, and the state is not checked again after waking.
            if (waiting && extraHeaders == null)
                lock.wait();
        }
    }

    @Override
    public int getResponseCode() {
        // Returns the stored code, never the delegate's.
        return statusCode;
    }

    public boolean isComplete() {
        return complete;
    }

    public List<HeaderPair> getRequestHeaders() {
        return headers;
    }

    // XOR-decodes a slice of the encoded table
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

}
