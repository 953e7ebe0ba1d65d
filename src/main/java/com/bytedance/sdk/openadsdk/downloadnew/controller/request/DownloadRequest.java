/*
 * Holds a URL, label, extra JSON and ad record for a download, and converts them to and from a
 * JSONObject. Setters return the same instance so calls can be chained, and fromJson rebuilds an
 * instance through create and those setters. Each JSON key is produced by decode from the class's
 * encodedChars table at the moment it is used.
 */
package com.bytedance.sdk.openadsdk.downloadnew.controller.request;

import com.bytedance.sdk.openadsdk.core.AdInfoParser;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;

import org.json.JSONObject;

public class DownloadRequest {

    public String url;
    public String label;
    public JSONObject extra;
    public AdInfo ad;

    public DownloadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest setLabel(String label) {
        this.label = label;
        return this;
    }

    public DownloadRequest setExtra(JSONObject extra) {
        this.extra = extra;
        return this;
    }

    public DownloadRequest setAd(AdInfo ad) {
        this.ad = ad;
        return this;
    }

    public static DownloadRequest create() {
        return new DownloadRequest();
    }

    /**
     * Writes url and label even when they are null, and adds extra and the ad's JSON only when
     * present. If a put throws, the remaining entries are skipped and the partly filled object is
     * still returned.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(decode(26, 29, 1308), url);
            obj.put(decode(29, 34, 9216), label);
            if (extra != null) {
                obj.put(decode(34, 39, 5758), extra);
            }
            if (ad != null) {
                obj.put(decode(39, 52, 2620), ad.toJson());
            }
        } catch (Exception ignored) {
        }
        return obj;
    }

    /**
     * Returns null only for a null input; otherwise it always returns an instance, with any field
     * absent from the JSON left null.
     */
    public static DownloadRequest fromJson(JSONObject obj) {
        if (obj == null) return null;
        String url = null;
        String label = null;
        JSONObject extra = null;
        AdInfo info = null;
        // values read before a failure are kept, the rest stay null
        try {
            url = obj.optString(decode(0, 3, 1532), null);
            label = obj.optString(decode(3, 8, 5824), null);
            extra = obj.optJSONObject(decode(8, 13, 7494));
            info = AdInfoParser.parseAdInfo(obj.optJSONObject(decode(13, 26, 2882)));
        } catch (Exception ignored) {
        }
        return DownloadRequest.create()
                .setUrl(url)
                .setLabel(label)
                .setExtra(extra)
                .setAd(info);
    }

    private static short[] encodedChars = {1416, 1437, 1435, 5804, 5793, 5794, 5797, 5804, 7459, 7486, 7474, 7476, 7463, 2863, 2851, 2870, 2855, 2864, 2859, 2851, 2862, 2845, 2863, 2855, 2870, 2851, 1384, 1405, 1403, 9324, 9313, 9314, 9317, 9324, 5659, 5638, 5642, 5644, 5663, 2641, 2653, 2632, 2649, 2638, 2645, 2653, 2640, 2659, 2641, 2649, 2632, 2653};

    /**
     * Builds a string of length to - from by XOR-ing each short in encodedChars[from, to) with m
     * and keeping the low 16 bits as a char. to must not be below from and must stay within the
     * table.
     */
    private static String decode(int from, int to, int m) {
        char[] result = new char[to - from];
        for (int i = 0; i < to - from; ++i) {
            result[i] = (char) (DownloadRequest.encodedChars[from + i] ^ m);
        }
        return new String(result);
    }
}
