package com.vivo.ad.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What an ad shows: title, description, image URLs and, for a video ad, the video URL.
 */
public class AdMaterial {
    private final String title;
    private final String description;
    private final List<String> imageUrls = new ArrayList<>();
    private final String videoUrl;

    public AdMaterial(JSONObject json) {
        title = json.optString("title", null);
        description = json.optString("description", null);
        JSONArray urls = json.optJSONArray("imageUrls");
        for (int i = 0; urls != null && i < urls.length(); i++) {
            imageUrls.add(urls.optString(i));
        }
        videoUrl = json.optString("videoUrl", null);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
