/*
 * Holds a download record's ids, title, package name, URL, extra JSON text and update time, and
 * converts it to and from a JSONObject whose key names come from decode. fromJson returns null for
 * null input or when reading throws, and toJson returns whatever fields were added before a
 * failure.
 */
package com.ss.android.downloadlib.cache;

import com.ss.android.downloadlib.util.DownloadUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadRecord {
    public String url;
    public String packageName;
    public long adId;
    public long extraId;
    public long id;
    public String title;
    public String extraJson;

    /**
     * Volatile so that a time written by markTimestamp on one thread is visible to other threads.
     */
    public volatile long updatedAt;

    public DownloadRecord(long id, long adId, long extraId, String title, String packageName, String url, String extraJson) {
        this.id = id;
        this.adId = adId;
        this.extraId = extraId;
        this.title = title;
        this.packageName = packageName;
        this.url = url;
        this.extraJson = extraJson;
    }

    public DownloadRecord() {
    }

    /**
     * Numbers are read through DownloadUtils.optLong and strings through optString, which gives an
     * empty string rather than null for a missing key.
     */
    public static DownloadRecord fromJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        DownloadRecord downloadRecord = new DownloadRecord();
        try {
            downloadRecord.id = DownloadUtils.optLong(jsonObject, decode(0,11,124));
            downloadRecord.adId = DownloadUtils.optLong(jsonObject, decode(11,16,2442));
            downloadRecord.extraId = DownloadUtils.optLong(jsonObject, decode(16,25,4855));
            downloadRecord.title = jsonObject.optString(decode(25,37,5893));
            downloadRecord.packageName = jsonObject.optString(decode(37,45,3356));
            downloadRecord.url = jsonObject.optString(decode(45,54,6732));
            downloadRecord.extraJson = jsonObject.optString(decode(54,63,6538));
            downloadRecord.updatedAt = DownloadUtils.optLong(jsonObject, decode(63,73,7265));
        } catch (Exception e) {
            e.printStackTrace();
            // An exception discards the partly read record, so callers see null rather than a
            // half-filled object.
            downloadRecord = null;
        }
        return downloadRecord;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(decode(73,84,2597), id);
            jsonObject.put(decode(84,89,2341), adId);
            jsonObject.put(decode(89,98,896), extraId);
            jsonObject.put(decode(98,110,715), title);
            jsonObject.put(decode(110,118,490), packageName);
            jsonObject.put(decode(118,127,4240), url);
            jsonObject.put(decode(127,136,449), extraJson);
            jsonObject.put(decode(136,146,4276), updatedAt);

        } catch (JSONException e) {
            // A JSONException stops at the failing key, and the object is still returned with the
            // fields put so far.
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void markTimestamp() {
        // Stores wall-clock milliseconds, so the value follows any change to the device clock.
        this.updatedAt = System.currentTimeMillis();
    }

    private static short[] encodedStrings = {17, 56, 19, 11, 18, 16, 19, 29, 24, 53, 24, 2535, 2507, 2542, 2499, 2542, 4762, 4786, 4751, 4739, 4769, 4758, 4763, 4738, 4754, 5992, 5973, 5988, 5990, 5998, 5988, 5986, 5984, 5963, 5988, 5992, 5984, 3441, 3421, 3436, 3436, 3410, 3453, 3441, 3449, 6689, 6656, 6691, 6699, 6665, 6708, 6712, 6718, 6701, 6631, 6604, 6627, 6630, 6639, 6596, 6635, 6631, 6639, 7180, 7221, 7176, 7180, 7172, 7218, 7189, 7168, 7180, 7185, 2632, 2657, 2634, 2642, 2635, 2633, 2634, 2628, 2625, 2668, 2625, 2376, 2404, 2369, 2412, 2369, 1005, 965, 1016, 1012, 982, 993, 1004, 1013, 997, 678, 667, 682, 680, 672, 682, 684, 686, 645, 682, 678, 686, 391, 427, 410, 410, 420, 395, 391, 399, 4349, 4316, 4351, 4343, 4309, 4328, 4324, 4322, 4337, 428, 391, 424, 429, 420, 399, 416, 428, 420, 4313, 4320, 4317, 4313, 4305, 4327, 4288, 4309, 4313, 4292};

    // decode string
    private static String decode(int x, int y, int z) {
        // Takes entries x to y-1 of encodedStrings and XORs each with z; a y below x throws on the
        // array size.
        char[] c = new char[y - x];
        for (int i = 0; i < y - x; ++i)
            c[i] = (char)(encodedStrings[x + i] ^ z);
        return new String(c);
    }
}
