/*
 * Holds a mutable batch of AdInfo items together with a count, detail, source, timestamp and label
 * that callers set. Items are appended one at a time through addItem. getItems hands back the live
 * list, so changes made through it show up in the bundle.
 */
package com.bytedance.sdk.openadsdk.core.data;

import java.util.ArrayList;
import java.util.List;

public class AdInfoBundle {

    private List<AdInfo> items = new ArrayList<>();
    /**
     * Stored on its own and never changed by addItem, so it can differ from items.size().
     */
    private int count;
    private String detail;
    private String source;
    private long timestamp;
    private String label;

    public int getCount() {
        return count;
    }

    public String getDetail() {
        return detail;
    }

    public String getSource() {
        return source;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void addItem(AdInfo item) {
        this.items.add(item);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<AdInfo> getItems() {
        return items;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
