package com.bytedance.sdk.openadsdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The placement an ad was requested for: its code id, the wanted image size and ad count.
 */
public class AdSlot {
    private final String codeId;
    private final int imageWidth;
    private final int imageHeight;
    private final int adCount;

    public AdSlot(String codeId, int imageWidth, int imageHeight, int adCount) {
        this.codeId = codeId;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.adCount = adCount;
    }

    public String getCodeId() {
        return codeId;
    }

    public JSONObject toJsonObj() {
        JSONObject json = new JSONObject();
        try {
            json.put("code_id", codeId);
            json.put("image_width", imageWidth);
            json.put("image_height", imageHeight);
            json.put("ad_count", adCount);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
