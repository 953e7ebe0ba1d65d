/*
 * Carries the metrics of one event: ad type, duration, impressions, placement, page URL, clicks
 * and an extra string, each set through plain setters. toJson turns them into a JSONObject. Each
 * JSON field name is rebuilt at call time from a slice of the static char table by decodeString,
 * so the names appear nowhere as literals. extra is stored and returned but is not written by
 * toJson.
 */
package com.bytedance.sdk.openadsdk.core.data;

import com.bytedance.sdk.openadsdk.utils.Logger;

import org.json.JSONObject;

public class EventReport {
    private String adType;
    private int duration;
    private int impressions;
    private String placement;
    private int clicks;
    private String pageUrl;
    private String extra;
    /**
     * Holds six field names laid end to end, which toJson reads as the slices 0–8, 8–16, 16–27,
     * 27–39, 39–51 and 51–56. Those slices use up all 56 entries, and each is paired with its own
     * XOR key.
     */
    private static short[] encryptedChars = {8331, 8346, 8346, 8373, 8324, 8331, 8327, 8335, 3938, 3955, 3955, 3932, 3952, 3946, 3961, 3942, 298, 294, 292, 292, 300, 295, 317, 278, 295, 316, 292, 7022, 7013, 7037, 7012, 7014, 7013, 7019, 7022, 6997, 7039, 7032, 7014, 8860, 8845, 8847, 8839, 8845, 8843, 8841, 8883, 8834, 8845, 8833, 8841, 2820, 2836, 2840, 2821, 2834};

    // XORs the table slice [start, end) with key to rebuild a string
    private static String decodeString(int start, int end, int key) {
        // The result always has end - start chars; for example, toJson's first call with (0, 8)
        // yields an 8-char name. If end is below start, the array size is negative and the
        // constructor throws.
        int size = end - start;
        char[] decodedChars = new char[size];
        for (int index = 0; index < end - start; index++) {
            decodedChars[index] = (char) (encryptedChars[start + index] ^ key);
        }
        return new String(decodedChars);
    }

    public String getAdType() {
        return this.adType;
    }

    public void setClicks(int clicks) {
        this.clicks = clicks;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setImpressions(int impressions) {
        this.impressions = impressions;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public int getClicks() {
        return this.clicks;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getImpressions() {
        return this.impressions;
    }

    public String getPlacement() {
        return this.placement;
    }

    public String getPageUrl() {
        return this.pageUrl;
    }

    public int getDuration() {
        return this.duration;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Builds a fresh object on each call and adds entries in the fixed order type, duration,
     * impressions, placement, page URL, clicks. Android's JSONObject.put removes a name given a
     * null value, so a null adType, placement or pageUrl leaves that field out of the output.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(decodeString(0, 8, 8426), getAdType());
            json.put(decodeString(8, 16, 3843), getDuration());
            json.put(decodeString(16, 27, 329), getImpressions());
            json.put(decodeString(27, 39, 6922), getPlacement());
            json.put(decodeString(39, 51, 8940), getPageUrl());
            json.put(decodeString(51, 56, 2935), getClicks());
        } catch (Exception e) {
            // The exception text is passed on rather than rethrown, so the caller still receives
            // the object with whatever entries were put before the failure.
            Logger.b(e.toString());
        }
        return json;
    }
}
