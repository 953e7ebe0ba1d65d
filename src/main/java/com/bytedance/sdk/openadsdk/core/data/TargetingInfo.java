package com.bytedance.sdk.openadsdk.core.data;

import org.json.JSONObject;

/**
 * An ad's video: the raw data object, the playable and interactive types read from it, and the
 * video file (url, MD5 key, size, length in seconds).
 */
public class TargetingInfo {
    private final JSONObject data;
    private final int playableType;
    private final int interactiveType;
    private String videoUrl;
    private String videoMd5;
    private int width;
    private int height;
    private double videoDuration;

    public TargetingInfo(JSONObject data, int playableType, int interactiveType) {
        this.data = data;
        this.playableType = playableType;
        this.interactiveType = interactiveType;
    }

    public JSONObject getData() {
        return data;
    }

    /** The tag's text form, as events carry it. */
    public String getValue() {
        return data == null ? null : data.toString();
    }

    public int getPlayableType() {
        return playableType;
    }

    public int getInteractiveType() {
        return interactiveType;
    }

    /** Sets the video file: its url, MD5, size in pixels and length in seconds. */
    public TargetingInfo setVideo(String videoUrl, String videoMd5, int width, int height, double videoDuration) {
        this.videoUrl = videoUrl;
        this.videoMd5 = videoMd5;
        this.width = width;
        this.height = height;
        this.videoDuration = videoDuration;
        return this;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoMd5() {
        return videoMd5;
    }

    /** The key the video is cached under: its MD5. */
    public String getVideoKey() {
        return videoMd5;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getVideoDuration() {
        return videoDuration;
    }
}
