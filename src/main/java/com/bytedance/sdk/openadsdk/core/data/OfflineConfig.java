package com.bytedance.sdk.openadsdk.core.data;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The offline web resources to keep on the device: a version and the files (url and MD5). In JSON
 * {"version": n, "resources": [{"url": .., "md5": ..}]}.
 */
public class OfflineConfig {
    private final int version;
    private final List<Resource> resources;

    public OfflineConfig(int version, List<Resource> resources) {
        this.version = version;
        this.resources = resources == null ? Collections.<Resource>emptyList() : resources;
    }

    /** One file: resources are the same when their urls are. */
    public static class Resource {
        private final String url;
        private final String md5;

        public Resource(String url, String md5) {
            this.url = url;
            this.md5 = md5;
        }

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Resource && TextUtils.equals(url, ((Resource) o).url);
        }

        @Override
        public int hashCode() {
            return url == null ? 0 : url.hashCode();
        }
    }

    public int getVersion() {
        return version;
    }

    public List<Resource> getResources() {
        return resources;
    }

    /** Valid with a version and files that each have a url and an MD5. */
    public boolean isValid() {
        if (version <= 0) {
            return false;
        }
        for (Resource r : resources) {
            if (TextUtils.isEmpty(r.getUrl()) || TextUtils.isEmpty(r.getMd5())) {
                return false;
            }
        }
        return true;
    }

    /** The files of a JSON array of {url, md5}; null when it is not one. */
    public static List<Resource> parseResources(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<Resource> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                return null;
            }
            list.add(new Resource(item.optString("url", null), item.optString("md5", null)));
        }
        return list;
    }

    /** The config of its JSON text; null when the text is empty or not such an object. */
    public static OfflineConfig fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            List<Resource> list = parseResources(obj.optJSONArray("resources"));
            return list == null ? null : new OfflineConfig(obj.optInt("version"), list);
        } catch (Exception e) {
            return null;
        }
    }

    public String toJson() {
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            obj.put("version", version);
            for (Resource r : resources) {
                array.put(new JSONObject().put("url", r.getUrl()).put("md5", r.getMd5()));
            }
            obj.put("resources", array);
        } catch (Exception ignored) {
        }
        return obj.toString();
    }
}
