package com.bytedance.sdk.openadsdk.core.data;

/** The app a download ad offers: its name and its number of comments. */
public class AppInfo {
    private String appName;
    private int commentCount;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
