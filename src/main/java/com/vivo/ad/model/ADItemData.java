package com.vivo.ad.model;

import com.vivo.mobilead.model.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad as the ad server sends it: ids of the request, what it shows, what a click opens, its
 * feedback reasons and the third-party monitor URLs of each event.
 */
public class ADItemData {
    private ADMarkInfo markInfo = new ADMarkInfo();
    private final String adId;
    private final String requestId;
    private final String token;
    private final int[] showPriority;
    private final String kind;
    private final int adStyle;
    private final int materialType;
    private final String adLogo;
    private final String adText;
    private final String tag;
    private final String linkUrl;
    private final AdMaterial adMaterial;
    private final AdConfig adConfig;
    private final NormalAppInfo normalAppInfo;
    private final Deeplink normalDeeplink;
    private final Deeplink rpkDeeplink;
    private final ArrayList<NativeAdItem> feedbacks;
    private final JSONObject monitorUrls;

    /** Reads one ad of the server's answer; requestId is the answer's id. */
    public ADItemData(JSONObject json, String requestId) {
        this.requestId = requestId;
        adId = json.optString("adId", null);
        token = json.optString("token", null);
        JSONArray priority = json.optJSONArray("showPriority");
        showPriority = new int[priority == null ? 0 : priority.length()];
        for (int i = 0; i < showPriority.length; i++) {
            showPriority[i] = priority.optInt(i);
        }
        kind = json.optString("kind");
        adStyle = json.optInt("adStyle");
        materialType = json.optInt("materialType");
        adLogo = json.optString("adLogo", null);
        adText = json.optString("adText", null);
        tag = json.optString("tag", null);
        linkUrl = json.optString("linkUrl", null);
        JSONObject part = json.optJSONObject("material");
        adMaterial = part == null ? null : new AdMaterial(part);
        part = json.optJSONObject("config");
        adConfig = part == null ? null : new AdConfig(part);
        part = json.optJSONObject("app");
        normalAppInfo = part == null ? null : new NormalAppInfo(part);
        part = json.optJSONObject("deeplink");
        normalDeeplink = part == null ? null : new Deeplink(part);
        part = json.optJSONObject("rpkDeeplink");
        rpkDeeplink = part == null ? null : new Deeplink(part);
        feedbacks = NativeAdItem.listOf(json.optJSONArray("feedbacks"));
        monitorUrls = json.optJSONObject("monitorUrls");
    }

    public ADMarkInfo getADMarkInfo() {
        return markInfo;
    }

    public void setADMarkInfo(ADMarkInfo markInfo) {
        this.markInfo = markInfo;
    }

    public String getAdId() {
        return adId;
    }

    public String getRequestID() {
        return requestId;
    }

    public String getToken() {
        return token;
    }

    public int[] getShowPriority() {
        return showPriority;
    }

    /** An ad for an app to download or open. */
    public boolean isAppAd() {
        return "app".equals(kind);
    }

    /** An ad for a quick app, opened through its deeplink. */
    public boolean isRpkAd() {
        return "rpk".equals(kind);
    }

    public int getAdStyle() {
        return adStyle;
    }

    /** 20 is the icon layout: the image is the app's icon beside its title and description. */
    public int getMaterialType() {
        return materialType;
    }

    public String getAdLogo() {
        return adLogo;
    }

    public String getAdText() {
        return adText;
    }

    public String getTag() {
        return tag;
    }

    /** The page that a click on a web ad opens. */
    public String getLinkUrl() {
        return linkUrl;
    }

    public AdMaterial getAdMaterial() {
        return adMaterial;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public NormalAppInfo getNormalAppInfo() {
        return normalAppInfo;
    }

    public Deeplink getNormalDeeplink() {
        return normalDeeplink;
    }

    public Deeplink getRpkDeeplink() {
        return rpkDeeplink;
    }

    public ArrayList<NativeAdItem> getFeedbacks() {
        return feedbacks;
    }

    /** The third-party URLs to call when the event happens (with their macros still in). */
    public List<String> getMonitorUrls(Constants.AdEventType event) {
        List<String> urls = new ArrayList<>();
        JSONArray array = monitorUrls == null ? null : monitorUrls.optJSONArray(event.name());
        for (int i = 0; array != null && i < array.length(); i++) {
            urls.add(array.optString(i));
        }
        return urls;
    }
}
