package com.vivo.ad.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One feedback reason of an ad ("why this ad"), with optional finer reasons below it.
 */
public class NativeAdItem {
    private final String id;
    private final String title;
    private final String description;
    private final ArrayList<NativeAdItem> subItems;

    public NativeAdItem(JSONObject json) {
        id = json.optString("id", null);
        title = json.optString("title", null);
        description = json.optString("description", null);
        subItems = listOf(json.optJSONArray("subItems"));
    }

    /** The items of a JSON array; an absent array gives an empty list. */
    public static ArrayList<NativeAdItem> listOf(JSONArray array) {
        ArrayList<NativeAdItem> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new NativeAdItem(array.optJSONObject(i)));
        }
        return items;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<NativeAdItem> getSubItems() {
        return subItems;
    }
}
