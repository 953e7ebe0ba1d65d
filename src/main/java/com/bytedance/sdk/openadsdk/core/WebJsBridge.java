package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.utils.Logger;
import com.bytedance.sdk.openadsdk.utils.WebViewScripts;
import com.bytedance.sdk.openadsdk.volume.PlayableStateCallback;
import com.bytedance.sdk.openadsdk.volume.RewardCheckCallback;
import com.bytedance.sdk.openadsdk.volume.WebViewSizeProvider;

import org.json.JSONObject;

import java.util.Map;

/**
 * The bridge between an ad's page and its video screen. The screen's events reach the page as DOM
 * events on window (CustomEvent with the data as detail); the page reaches the screen through the
 * object "adBridge": ready(), checkReward(), loadingStateChanged(), getViewSize(), getAdInfo() and
 * isViewVisible().
 */
public class WebJsBridge {
    private static final String TAG = "WebJsBridge";
    static final String INTERFACE_NAME = "adBridge";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebView webView;
    private AdInfo material;
    private String adTag;
    private String sourceTag;
    private int adType;
    private boolean debug;
    private WebViewSizeProvider sizeProvider;
    private RewardCheckCallback rewardCheckCallback;
    private PlayableStateCallback playableStateCallback;
    private JSONObject eventExtra;
    private Map<String, Object> extraParams;
    private volatile boolean ready;
    private volatile boolean viewVisible;

    public WebJsBridge(Context context) {
    }

    public WebJsBridge setWebView(WebView webView) {
        this.webView = webView;
        if (webView != null) {
            webView.addJavascriptInterface(new PageApi(), INTERFACE_NAME);
        }
        return this;
    }

    public WebJsBridge setMaterial(AdInfo material) {
        this.material = material;
        return this;
    }

    public WebJsBridge setAdTag(String adTag) {
        this.adTag = adTag;
        return this;
    }

    public WebJsBridge setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
        return this;
    }

    public WebJsBridge setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    public WebJsBridge setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public WebJsBridge setSizeProvider(WebViewSizeProvider sizeProvider) {
        this.sizeProvider = sizeProvider;
        return this;
    }

    public WebJsBridge setRewardCheckCallback(RewardCheckCallback callback) {
        this.rewardCheckCallback = callback;
        return this;
    }

    public WebJsBridge setPlayableStateCallback(PlayableStateCallback callback) {
        this.playableStateCallback = callback;
        return this;
    }

    public WebJsBridge setEventExtra(JSONObject eventExtra) {
        this.eventExtra = eventExtra;
        return this;
    }

    public WebJsBridge setExtraParams(Map<String, Object> extraParams) {
        this.extraParams = extraParams;
        return this;
    }

    /** Hands the page an event with its data; nothing without a page. */
    public void sendEvent(String event, JSONObject data) {
        if (webView == null || event == null) {
            return;
        }
        String script = "window.dispatchEvent(new CustomEvent(" + JSONObject.quote(event) + ", {detail: "
                + (data == null ? "null" : data.toString()) + "}));";
        if (debug) {
            Logger.debug(TAG, adTag + " -> " + script);
        }
        WebViewScripts.execute(webView, script);
    }

    public void setViewVisible(boolean visible) {
        viewVisible = visible;
    }

    /** True once the page said it is ready. */
    public boolean isReady() {
        return ready;
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onDestroy() {
        if (webView != null) {
            webView.removeJavascriptInterface(INTERFACE_NAME);
        }
        webView = null;
        rewardCheckCallback = null;
        playableStateCallback = null;
    }

    /** What the page may call; its calls arrive off the main thread and are handed to it. */
    private class PageApi {
        @JavascriptInterface
        public void ready() {
            ready = true;
        }

        @JavascriptInterface
        public void checkReward() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (rewardCheckCallback != null) {
                        rewardCheckCallback.onCheck();
                    }
                }
            });
        }

        @JavascriptInterface
        public void loadingStateChanged() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (playableStateCallback != null) {
                        playableStateCallback.onStateChanged();
                    }
                }
            });
        }

        @JavascriptInterface
        public String getViewSize() {
            JSONObject size = new JSONObject();
            try {
                size.put("width", sizeProvider == null ? 0 : sizeProvider.getWidth());
                size.put("height", sizeProvider == null ? 0 : sizeProvider.getHeight());
            } catch (Exception ignored) {
            }
            return size.toString();
        }

        /** The ad and its tags: the ad's data, tag, source tag, type, event extra and extra params. */
        @JavascriptInterface
        public String getAdInfo() {
            JSONObject info = new JSONObject();
            try {
                info.put("ad", material == null ? null : material.toJson());
                info.put("tag", adTag);
                info.put("source", sourceTag);
                info.put("type", adType);
                info.put("extra", eventExtra);
                info.put("params", extraParams == null ? null : new JSONObject(extraParams));
            } catch (Exception ignored) {
            }
            return info.toString();
        }

        @JavascriptInterface
        public boolean isViewVisible() {
            return viewVisible;
        }
    }
}
