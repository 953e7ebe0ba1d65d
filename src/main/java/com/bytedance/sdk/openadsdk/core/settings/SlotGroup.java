package com.bytedance.sdk.openadsdk.core.settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The url rules of the settings: under "url_rules", per key an object with the rule's "id", its
 * "items" and its "expires_at" (epoch milliseconds).
 */
public class SlotGroup {
    static final String RULES = "url_rules";
    static final String ID = "id";
    static final String ITEMS = "items";
    static final String EXPIRES_AT = "expires_at";

    public final Map<String, CacheRule> rules = new HashMap<>();

    /** Null when the object has no rules section. */
    public static SlotGroup parse(JSONObject root) {
        JSONObject section = root == null ? null : root.optJSONObject(RULES);
        if (section == null) {
            return null;
        }
        SlotGroup group = new SlotGroup();
        JSONArray names = section.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            String key = names.optString(i);
            JSONObject rule = section.optJSONObject(key);
            if (rule == null) {
                continue;
            }
            List<String> items = new ArrayList<>();
            JSONArray array = rule.optJSONArray(ITEMS);
            for (int j = 0; array != null && j < array.length(); j++) {
                items.add(array.optString(j));
            }
            group.rules.put(key, new CacheRule(rule.optString(ID, null), items, rule.optLong(EXPIRES_AT, 0L)));
        }
        return group;
    }

    /** The same form that parse reads. */
    public JSONObject toJson() {
        JSONObject root = new JSONObject();
        JSONObject section = new JSONObject();
        try {
            for (Map.Entry<String, CacheRule> e : rules.entrySet()) {
                JSONObject rule = new JSONObject();
                rule.put(ID, e.getValue().getId());
                rule.put(ITEMS, new JSONArray(e.getValue().getItems()));
                rule.put(EXPIRES_AT, e.getValue().getExpiresAt());
                section.put(e.getKey(), rule);
            }
            root.put(RULES, section);
        } catch (JSONException ignored) {
        }
        return root;
    }
}
