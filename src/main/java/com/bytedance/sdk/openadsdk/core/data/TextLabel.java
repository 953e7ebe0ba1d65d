/*
 * Plain holder for an int level plus a title and a subtitle string, each written and read through
 * its own setter and getter with no checks. Null strings and any int level are stored and returned
 * as given.
 */
package com.bytedance.sdk.openadsdk.core.data;

public class TextLabel {

    private int level;
    private String title;
    private String subtitle;

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLevel() {
        return this.level;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
