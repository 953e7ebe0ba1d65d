/*
 * Reports a download event for a DownloadInfo2 through the app-supplied request listener.
 * sendDownloadEvent gathers the app id, a millisecond timestamp and a signature from encryptParams
 * into a parameter map. It packs the event data and a nested extra object into JSON strings, then
 * hands the request to DownloadExecutor so the listener call runs on the executor rather than the
 * caller's thread. Strings for keys, a header name and the request arguments come from XOR tables
 * read through decode.
 */
package com.ss.android.downloadlib.event;

import android.text.TextUtils;
import android.util.Base64;

import com.ss.android.downloadlib.DownloadExecutor;
import com.ss.android.downloadlib.core.DownloadGlobals;
import com.ss.android.downloadlib.util.DownloadUtils;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.entity.HeaderPair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EventSender {
    /**
     * Slices of this table are decoded with per-call keys; for example decode(0, 1, 1235) gives
     * one char and decode(1, 25, 2510) gives twenty-four.
     */
    private static short[] ENCODED_STRINGS = {1199, 2555, 2551, 2552, 2472, 2550, 2556, 2557, 2472, 2556, 2550, 2557, 2474, 2554,
            2479, 2472, 2553, 2557, 2475, 2479, 2474, 2557, 2475, 2479, 2552, 5125, 5152, 5164, 5166, 5150, 5125, 5132,
            5244, 5915, 5903, 5906, 5904, 3035, 3014, 3010, 3018, 3036, 3035, 3022, 3010, 3039, 1593, 1571, 1581, 1572,
            1579, 1598, 1599, 1592, 1583, 7384, 7389, 7398, 7376, 7389, 8303, 8300, 8292, 8284, 8294, 8315, 8311, 8305,
            8290, 1718, 1725, 1701, 1724, 1726, 1725, 1715, 1718, 1677, 1703, 1696, 1726, 6861, 6876, 6876, 6899, 6850,
            6861, 6849, 6857, 9545, 9560, 9562, 9554, 9560, 9566, 9564, 9574, 9559, 9560, 9556, 9564, 758, 743, 741,
            749, 743, 737, 739, 729, 757, 751, 764, 739, 7579, 7613, 7595, 7612, 7651, 7567, 7593, 7595, 7584, 7610,
            1979, 1949, 1931, 1948, 1987, 1967, 1929, 1931, 1920, 1946, 132, 147, 135, 131, 147, 133, 130, 169, 159,
            152, 144, 153, 8714, 8717, 8709, 8716};

    public static void sendDownloadEvent(DownloadInfo2 downloadInfo, long value, String eventName, String extraValue) {
        if (downloadInfo == null) {
            return;
        }
        // Without a listener there is nowhere to send, so no work is done.
        if (DownloadGlobals.getDownloadRequestListener() == null) {
            return;
        }
        try {
            Map<String, Object> params = new HashMap<>();
            String appId = DownloadGlobals.getMediaInfo().source;
            params.put(decode(33, 37, 6013), appId);
            String timestamp = String.valueOf(System.currentTimeMillis());
            params.put(decode(37, 46, 2991), timestamp);
            // Signature over the same app id and timestamp placed in the map just above; it is an
            // empty string when signing fails.
            params.put(decode(46, 55, 1610), encryptParams(appId, timestamp));
            JSONObject data = new JSONObject();
            data.put(decode(55, 60, 7353), value);
            data.put(decode(60, 69, 8195), eventName);
            data.put(decode(69, 81, 1746), downloadInfo.getChecksum());

            JSONObject extra = new JSONObject();
            extra.put(decode(81, 89, 6828), downloadInfo.getDuration());
            extra.put(decode(89, 101, 9529), extraValue);
            extra.put(decode(101, 113, 646), downloadInfo.getCurrentUrl());

            List<HeaderPair> headers = downloadInfo.getHeaders();
            if (headers != null && !headers.isEmpty()) {
                for (HeaderPair header : headers) {
                    // Copies only the first header whose name equals the table string, then stops
                    // scanning.
                    if (TextUtils.equals(header.getName(), decode(113, 123, 7630))) {
                        extra.put(decode(123, 133, 2030), header.getValue());
                        break;
                    }
                }
            }
            // extra is nested as a JSON string rather than an object, and data is itself stored as
            // a string, so every map value built here is a String.
            data.put(decode(133, 145, 246), extra.toString());
            params.put(decode(145, 149, 8803), data.toString());

            // The task captures params; the listener is looked up again when the task runs.
            DownloadExecutor.getInstance().execute(new Runnable() {
                // Separate table for the two request arguments, decoded with negative keys; the
                // char cast keeps only the low 16 bits of each XOR.
                private static short[] ENCODED_STRINGS = {-22134, -22123, -22135, -22130, -24441, -24421, -24421, -24417, -24420,
                        -24363, -24384, -24384, -24442, -24383, -24420, -24447, -24420, -24420, -24437, -24444, -24383,
                        -24436, -24448, -24446, -24384, -24442, -24447, -24420, -24417, -24438, -24436, -24421, -24384,
                        -24434, -24438, -24440, -24442, -24420, -24384, -24436, -24445, -24442, -24438, -24447, -24421,
                        -24384, -24434, -24417, -24417, -24384, -24419, -24438, -24420, -24438, -24447, -24437, -24384};

                @Override
                public void run() {
                    DownloadGlobals.getDownloadRequestListener().sendRequest(decode(0, 4, -22054), decode(4, 57, -24337), params, null);
                }

                // XOR-decodes the table entries in [start, end) with the given key
                private static String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
                    }
                    return new String(chars);
                }
            });

        } catch (Exception e) {
            // ignored
        }
    }

    private static String encryptParams(String appid, String timestamp) {
        // Key text is the app id, a one-char separator from the table, then the timestamp; a null
        // app id becomes the text "null" through concatenation.
        String key = appid + decode(0, 1, 1235) + timestamp;
        try {
            // hmacDigest gets the joined key bytes, a second table string as bytes and a third
            // table string; the result is Base64 with NO_WRAP so it stays one line in a single map
            // value.
            byte[] result = DownloadUtils.hmacDigest(key.getBytes(), decode(1, 25, 2510).getBytes(), decode(25, 33, 5197));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, in which case the event is still sent with an empty
        // signature.
        return "";
    }

    // XOR-decodes the table entries in [start, end) with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }
}
