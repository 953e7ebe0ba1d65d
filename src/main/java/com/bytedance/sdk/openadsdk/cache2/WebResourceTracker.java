/*
 * Follows one WebView's page load for one ad and reports it as events. The owner forwards the
 * WebView callbacks onPageStarted, onProgressChanged, onPageFinished and onReceivedError, and
 * brackets the load with markStart and reportFinish. These update shared state (loadState,
 * progress times, once-only flags), and sendEvent turns it into JSON events, but only after
 * setReportingEnabled(true). On the first page finish it injects scripts into the page. The
 * JsBridge registered in the constructor takes a load percentage and page HTML from page
 * JavaScript. Request headers from recordRequest and HTML from readHtml are merged per URL in
 * resourceMap, and release sends the collected HTML entries and drops the WebView.
 */
package com.bytedance.sdk.openadsdk.cache2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.data.ParamPayload;
import com.bytedance.sdk.openadsdk.core.cache.WebResourceCache;
import com.bytedance.sdk.openadsdk.core.settings.SdkSettings;
import com.bytedance.sdk.openadsdk.core.widget.webview.cache.UrlClassifier;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.event.EventReporter;
import com.bytedance.sdk.openadsdk.utils.Logger;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;
import com.bytedance.sdk.openadsdk.utils.WebViewScripts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class WebResourceTracker {

    //--------------状态---------------
    /**
     * 具体状态值
     */
    private int loadState = 1;
    /**
     * pageStarted, pageFinished and errorReported each let their event go out at most once per
     * tracker.
     */
    private boolean pageStarted = false;
    private boolean pageFinished = false;
    private boolean errorReported = false;
    /**
     * HTML payloads added by readHtml and sent by flushResources on release, one entry per
     * readHtml call.
     */
    private List<ParamPayload> webResources;
    private int errorCode = -1;
    private String errorMessage;
    private JSONObject extraData;
    /**
     * The default comes from the encoded table; setSessionId replaces it only with a non-empty
     * value. It is sent with every event.
     */
    private String sessionId = decrypt(0, 11, 6190);
    /**
     * One ParamPayload per URL, shared by recordRequest (headers) and readHtml (HTML), so both
     * halves for a URL end up in the same object.
     */
    private ConcurrentHashMap<String, ParamPayload> resourceMap;
    private final Context context;
    private final AdInfo adModel;

    private WebView webView;

    /**
     * 用时
     */
    private long startTime = 0;
    /**
     * Set by reportFinish, where the duration is endTime minus the startTime from markStart.
     */
    private long endTime = 0;


    /**
     * 开始加载的时间
     */
    private long firstProgressTime = 0;

    /**
     * 最大进度的时间
     */
    private long fullProgressTime = 0;

    /**
     * 注入脚本
     */
    private boolean jsInjected = false;

    /**
     * 加载进度
     */
    private AtomicInteger loadPercent = new AtomicInteger(0);

    public WebResourceTracker setReportingEnabled(boolean reportingEnabled) {
        this.reportingEnabled = reportingEnabled;
        return this;
    }

    /**
     * 上报开关
     */
    private boolean reportingEnabled = false;


    /**
     * Counts injections of the monitored-URL script. Because jsInjected guards that injection, it
     * can only go from 0 to 1. isMonitoredUrl stops accepting URLs once this reaches the settings'
     * max retry count; with a max of 1, that happens right after the first injection.
     */
    private AtomicInteger urlMatchCount = new AtomicInteger(0);
    /**
     * Returned to page JavaScript by JsBridge.getUrl. It stays empty unless onPageFinished saw a
     * monitored URL.
     */
    private String currentUrl = "";

    public void setExtraData(JSONObject extraData) {
        this.extraData = extraData;
    }

    /**
     * webView must be non-null on API 19 and above, where the JsBridge is registered under an
     * encoded name. Below API 19 no bridge exists, so loadPercent stays 0 and no HTML is
     * collected.
     */
    public WebResourceTracker(Context ctx, AdInfo adModel, WebView webView) {
        this.context = ctx;
        this.adModel = adModel;
        this.webView = webView;
        webResources = new ArrayList<>();
        resourceMap = new ConcurrentHashMap<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.webView.addJavascriptInterface(new JsBridge(), decrypt(11, 34, 4151));
        }
    }

    /**
     * Keeps the headers of requests whose URL passes isMonitoredUrl. A null request or an empty
     * URL is ignored.
     */
    public void recordRequest(WebView view, WebResourceRequest r) {
        if (r == null) {
            return;
        }
        if (TextUtils.isEmpty(r.getUrl().toString())) {
            return;
        }

        ParamPayload pm;
        String key = r.getUrl().toString();

        if (!isMonitoredUrl(key)) {
            return;
        }
        if (resourceMap == null) {
            resourceMap = new ConcurrentHashMap<>();
        }

        // A URL seen again reuses its payload. The latest request's headers overwrite earlier
        // ones, and any HTML already stored stays.
        if (resourceMap.containsKey(key)) {
            pm = resourceMap.get(key);
        } else {
            pm = new ParamPayload();
            resourceMap.put(key, pm);
            pm.setKey(key);
        }
        pm.setExtras(r.getRequestHeaders());

    }

    /**
     * Does nothing when no HTML was collected, or when SdkSettings.isSplashClickable is true and
     * the network type is not WIFI. Otherwise it sends the whole list, with the ad and extraData,
     * through EventReporter.
     */
    private void flushResources() {
        if (webResources == null || webResources.size() == 0) {
            return;
        }
        if (SdkContext.getSettings().isSplashClickable() && NetworkUtils.getNetworkType(SdkContext.getContext()) != NetworkUtils.WIFI) {
            return;
        }
        EventReporter.getInstance().sendPayloadAsync(webResources, adModel, extraData);
    }

    /**
     * Every event goes through here. It is dropped unless reporting is enabled, an ad exists and
     * the tag is non-empty.
     */
    private void sendEvent(String tag, JSONObject data) {
        if (!reportingEnabled) {
            return;
        }
        if (adModel == null || TextUtils.isEmpty(tag)) {
            return;
        }

        JSONObject payload = null;

        // The caller's object is changed in place. Two 1/0 flags are added, one from
        // adModel.isEnabled and one from whether WebResourceCache has the ad cached. The whole
        // object is then stored as one string field of a new payload. A JSONException just leaves
        // that field out, and null data sends a null payload.
        if (data != null) {
            try {
                data.put(decrypt(34, 45, 4513), adModel.isEnabled() ? 1 : 0);
                data.put(decrypt(45, 53, 4887),  WebResourceCache.getInstance().isAdCached(adModel) ? 1 : 0);
            } catch (JSONException ignored) {

            }

            try {
                payload = new JSONObject();
                payload.put(decrypt(53, 66, 8032), data.toString());
            } catch (JSONException ignored) {

            }
        }
        Logger.d(decrypt(66, 80, 2155), decrypt(80, 91, 9290) +sessionId + decrypt(91, 93, 5408) + tag + decrypt(93, 99, 4748) + payload);
        AdEventReporter.sendJsonEvent(context, adModel, sessionId, tag, payload);
    }

    // ========= 事件回调 =========

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.d(decrypt(1009, 1023, 8532), decrypt(1023, 1037, 215) +url);
        // Only the first page start sends its event; later starts are ignored.
        if (!pageStarted) {
            pageStarted = true;
            sendEvent(decrypt(1037, 1047, 8377), new JSONObject());
        }
    }

    /**
     * Records the first nonzero progress time and the first time progress reaches 100. A jump
     * straight from 0 to 100 sets both times, so the duration in onPageFinished comes out 0.
     */
    public void onProgressChanged(WebView view, int newProgress) {
        Logger.d(decrypt(121, 135, 8246), decrypt(135, 150, 1166) +newProgress);
        if (firstProgressTime == 0 && newProgress > 0) {
            firstProgressTime = System.currentTimeMillis();
        }
        if (fullProgressTime == 0 && newProgress == 100) {
            fullProgressTime = System.currentTimeMillis();
        }

    }

    public void onPageFinished(WebView view, String url) {
        Logger.d(decrypt(180, 194, 3210), decrypt(194, 209, 2254) +url);
        // Scripts are injected once per tracker, on the first finish that has a view. The second
        // script runs only for a monitored URL; that case also records currentUrl for getUrl and
        // raises urlMatchCount.
        if (view != null && !jsInjected) {
            jsInjected = true;
            // 注入脚本
            WebViewScripts.execute(view,decrypt(209, 816, 1015));

            if (isMonitoredUrl(url)) {
                currentUrl = url;
                WebViewScripts.execute(view, decrypt(816, 957, 1137));
                urlMatchCount.incrementAndGet();
            }
        }

        // A state of 3 set by onReceivedError is never cleared here, so after an error every later
        // finish takes the error branch. Otherwise the state becomes 2.
        if (loadState != 3) {
            loadState = 2;
        }

        boolean success = loadState == 2;
        // The difference of the progress times from onProgressChanged. It is 0 when no progress
        // was seen, and minus firstProgressTime when progress never reached 100.
        long duration = fullProgressTime - firstProgressTime;

        // The success and error events each go out at most once. Both can be sent if a successful
        // finish is followed by an error and another finish.
        if (success) {
            if (!pageFinished) {
                pageFinished = true;
                JSONObject data = new JSONObject();
                try {
                    data.put(decrypt(957, 970, 4549), duration);
                } catch (Exception ignored) {

                }
                sendEvent(decrypt(970, 981, 877), data);
            }
        } else {
            if (!errorReported) {
                errorReported = true;
                JSONObject data = new JSONObject();
                try {
                    data.put(decrypt(981, 991, 2526), errorCode);
                    data.put(decrypt(991, 1000, 6273), errorMessage);

                } catch (Exception ignored) {

                }
                sendEvent(decrypt(1000, 1009, 1931), data);
            }

        }


    }

    /**
     * Only records the error; the next onPageFinished sends the error event. A later error
     * overwrites the stored code and description.
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.d(decrypt(150, 164, 8593), decrypt(164, 176, 6223) + errorCode +  decrypt(176, 178, 4918) + description  + decrypt(178, 180, 1864) +failingUrl);
        loadState = 3;
        this.errorCode = errorCode;
        this.errorMessage = description;
    }


    public void markStart() {
        Logger.d(decrypt(99, 113, 6581), decrypt(113, 121, 2351));
        this.startTime = System.currentTimeMillis();
    }

    /**
     * No flag guards this, so each call sends another event. The duration counts from markStart;
     * without it, startTime is 0 and the duration equals the current epoch time in ms. The JS load
     * percent is sent only when loadState is 2, and 0 otherwise.
     */
    public void reportFinish() {
        Logger.d(decrypt(1047, 1061, 1430), decrypt(1061, 1067, 6102));

        boolean success = loadState == 2;
        endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        JSONObject data = new JSONObject();
        try {
            data.put(decrypt(1067, 1078, 2997), loadState);
            data.put(decrypt(1078, 1096, 8746), duration);
            data.put(decrypt(1096, 1114, 2028), success ? loadPercent.get() : 0);
        } catch (JSONException e) {

        }

        sendEvent(decrypt(1114, 1127, 6377), data);
    }

    /**
     * Returns false for an empty URL, a missing ad, ad category 0, a URL that UrlClassifier does
     * not type as MAIN, or missing settings. Otherwise it is true only while the max retry count
     * is above urlMatchCount; for example, a max of 2 with a count of 1 gives true.
     */
    private boolean isMonitoredUrl(String url) {
        if (TextUtils.isEmpty(url) || adModel == null || adModel.getCategory() == 0) {
            return false;
        }

        if (UrlClassifier.fromUrl(url) != UrlClassifier.UrlType.MAIN) {
            return false;
        }

        SdkSettings settings = SdkContext.getSettings();
        if (settings == null) {
            return false;
        }
        int maxRetry = settings.getMaxRetryCount();
        return maxRetry > urlMatchCount.get();
    }

    /**
     * Sends the collected HTML, then drops the WebView reference. The JS interface stays
     * registered, and readPercent handles the null view in its log line.
     */
    public void release() {
        Logger.d(decrypt(1127, 1141, 9875), decrypt(1141, 1150, 4826));
        flushResources();
        webView = null;
    }

    private class JsBridge {
        /**
         * js 加载百分比
         */
        @JavascriptInterface
        public void readPercent(String percent) {
            Logger.d(decrypt(0, 14, -10143), decrypt(14, 30, -11546) +(webView == null ? 0 :webView.getMeasuredHeight()));
            Logger.d(decrypt(30, 44, -13239), decrypt(44, 58, -9703) +percent);
            // Parses the text as a float, truncates toward zero and clamps to 0..100: "87.9" gives
            // 87, "150" gives 100 and "-3" gives 0. Null or non-numeric text throws, is caught,
            // and gives 0.
            int p;
            try {
                Float pv = Float.valueOf(percent);
                p = pv.intValue();
                if (p > 100) {
                    p = 100;
                } else if (p < 0) {
                    p = 0;
                }
            } catch (Throwable ignored) {
                p = 0;
            }
            loadPercent.set(p);
        }

        /**
         * js 回传页面 html
         */
        @JavascriptInterface
        public void readHtml(String url, String html) {
            // The HTML joins the same per-URL payload that recordRequest fills. That payload is
            // appended on each call, so a URL reported twice appears twice in webResources.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(html)) {
                return;
            }
            ParamPayload pm;
            if (resourceMap == null) {
                resourceMap = new ConcurrentHashMap<>();
            }

            if (resourceMap.containsKey(url)) {
                pm = resourceMap.get(url);
            } else {
                pm = new ParamPayload();
                resourceMap.put(url, pm);
                pm.setKey(url);
            }

            pm.setValue(html);

            if (webResources == null) {
                webResources = new ArrayList<>();
            }

            webResources.add(pm);
        }

        @JavascriptInterface
        public String getUrl() {
            return currentUrl;
        }

        /**
         * Shadows the outer decrypt, so log text inside the bridge comes from the bridge's own
         * table, using the same XOR scheme.
         */
        private static String decrypt(int start, int end, int k) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char)(encodedStrings[start + i] ^ k);
            }
            return new String(chars);
        }

        private static short[] encodedStrings = {-10195, -10240, -10225, -10235, -10232, -10225, -10234, -10191, -10240, -10234,
                -10236, -10195, -10226, -10234, -11637, -11645, -11641, -11627, -11629, -11628, -11645, -11578, -11634,
                -11645, -11633, -11647, -11634, -11630, -11556, -11578, -13307, -13272, -13273, -13267, -13280, -13273,
                -13266, -13287, -13272, -13266, -13268, -13307, -13274, -13266, -9621, -9604, -9608, -9603, -9671,
                -9623, -9604, -9621, -9606, -9604, -9609, -9619, -9693, -9671};
    }


    /**
     * A null or empty ID is ignored and the current one is kept.
     */
    public void setSessionId(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        this.sessionId = sessionId;
    }

    /**
     * XORs encodedStrings from start up to end with k, one char per entry; each caller passes its
     * own range and key.
     */
    private static String decrypt(int start, int end, int k) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char)(encodedStrings[start + i] ^ k);
        }
        return new String(chars);
    }

    private static short[] encodedStrings = {6210, 6223, 6208, 6218, 6215, 6208, 6217, 6238, 6223, 6217, 6219, 4221, 4196, 4200,
            4219, 4214, 4217, 4211, 4222, 4217, 4208, 4200, 4199, 4214, 4208, 4210, 4200, 4219, 4216, 4208, 4200, 4216,
            4213, 4221, 4552, 4562, 4606, 4561, 4557, 4544, 4568, 4544, 4547, 4557, 4548, 4962, 4964, 4978, 4980, 4982,
            4980, 4991, 4978, 7937, 7940, 7999, 7941, 7960, 7956, 7954, 7937, 7999, 7940, 7937, 7956, 7937, 2087, 2058,
            2053, 2063, 2050, 2053, 2060, 2107, 2058, 2060, 2062, 2087, 2052, 2060, 9273, 9263, 9252, 9262, 9231, 9276,
            9263, 9252, 9278, 9328, 9322, 5388, 5376, 4768, 4780, 4841, 4852, 4856, 4785, 6649, 6612, 6619, 6609, 6620,
            6619, 6610, 6629, 6612, 6610, 6608, 6649, 6618, 6610, 2368, 2369, 2429, 2378, 2396, 2394, 2370, 2378, 8314,
            8279, 8280, 8274, 8287, 8280, 8273, 8294, 8279, 8273, 8275, 8314, 8281, 8273, 1249, 1248, 1241, 1259, 1260,
            1246, 1276, 1249, 1257, 1276, 1259, 1277, 1277, 1204, 1198, 8669, 8688, 8703, 8693, 8696, 8703, 8694, 8641,
            8688, 8694, 8692, 8669, 8702, 8694, 6176, 6177, 6168, 6186, 6189, 6154, 6205, 6205, 6176, 6205, 6261, 6255,
            4890, 4886, 1892, 1896, 3270, 3307, 3300, 3310, 3299, 3300, 3309, 3290, 3307, 3309, 3311, 3270, 3301, 3309,
            2209, 2208, 2201, 2219, 2220, 2184, 2215, 2208, 2215, 2237, 2214, 2219, 2218, 2292, 2286, 925, 918, 897,
            918, 900, 916, 901, 926, 903, 899, 973, 1021, 913, 898, 921, 916, 899, 926, 920, 921, 983, 900, 914, 921,
            915, 932, 916, 901, 920, 923, 923, 991, 990, 908, 1021, 983, 983, 983, 897, 918, 901, 983, 899, 920, 899,
            918, 923, 959, 983, 970, 983, 915, 920, 916, 898, 922, 914, 921, 899, 985, 917, 920, 915, 910, 985, 900,
            916, 901, 920, 923, 923, 959, 914, 926, 912, 927, 899, 983, 907, 907, 983, 915, 920, 916, 898, 922, 914,
            921, 899, 985, 915, 920, 916, 898, 922, 914, 921, 899, 946, 923, 914, 922, 914, 921, 899, 985, 900, 916,
            901, 920, 923, 923, 959, 914, 926, 912, 927, 899, 972, 1021, 983, 983, 983, 897, 918, 901, 983, 916, 923,
            926, 914, 921, 899, 959, 983, 970, 983, 896, 926, 921, 915, 920, 896, 985, 926, 921, 921, 914, 901, 959,
            914, 926, 912, 927, 899, 983, 907, 907, 983, 915, 920, 916, 898, 922, 914, 921, 899, 985, 915, 920, 916,
            898, 922, 914, 921, 899, 946, 923, 914, 922, 914, 921, 899, 985, 916, 923, 926, 914, 921, 899, 959, 914,
            926, 912, 927, 899, 972, 1021, 983, 983, 983, 897, 918, 901, 983, 900, 916, 901, 920, 923, 923, 959, 983,
            970, 983, 915, 920, 916, 898, 922, 914, 921, 899, 985, 917, 920, 915, 910, 985, 900, 916, 901, 920, 923,
            923, 931, 920, 903, 983, 907, 907, 983, 915, 920, 916, 898, 922, 914, 921, 899, 985, 915, 920, 916, 898,
            922, 914, 921, 899, 946, 923, 914, 922, 914, 921, 899, 985, 900, 916, 901, 920, 923, 923, 931, 920, 903,
            972, 1021, 983, 983, 983, 897, 918, 901, 983, 897, 918, 923, 926, 915, 959, 983, 970, 983, 900, 916, 901,
            920, 923, 923, 959, 983, 988, 983, 916, 923, 926, 914, 921, 899, 959, 972, 1021, 983, 983, 983, 897, 918,
            901, 983, 901, 914, 900, 898, 923, 899, 983, 970, 983, 991, 897, 918, 923, 926, 915, 959, 984, 899, 920,
            899, 918, 923, 959, 989, 966, 967, 967, 990, 985, 899, 920, 945, 926, 911, 914, 915, 991, 965, 990, 972,
            1021, 983, 983, 983, 916, 920, 921, 900, 920, 923, 914, 985, 923, 920, 912, 991, 976, 955, 918, 921, 915,
            926, 921, 912, 935, 918, 912, 914, 955, 920, 912, 900, 916, 901, 920, 923, 923, 983, 900, 899, 918, 899,
            898, 900, 973, 983, 991, 976, 983, 988, 983, 900, 916, 901, 920, 923, 923, 959, 983, 988, 983, 976, 988,
            976, 983, 988, 983, 916, 923, 926, 914, 921, 899, 959, 983, 988, 983, 976, 990, 984, 976, 983, 988, 983,
            899, 920, 899, 918, 923, 959, 983, 988, 983, 976, 970, 976, 983, 988, 983, 901, 914, 900, 898, 923, 899,
            990, 972, 1021, 983, 983, 983, 896, 926, 921, 915, 920, 896, 985, 957, 932, 936, 955, 950, 953, 947, 958,
            953, 944, 936, 935, 950, 944, 946, 936, 955, 952, 944, 936, 952, 949, 957, 985, 901, 914, 918, 915, 935,
            914, 901, 916, 914, 921, 899, 991, 901, 914, 900, 898, 923, 899, 990, 972, 1021, 906, 1021, 900, 914, 921,
            915, 932, 916, 901, 920, 923, 923, 991, 990, 972, 1021, 896, 926, 921, 915, 920, 896, 985, 918, 915, 915,
            946, 897, 914, 921, 899, 955, 926, 900, 899, 914, 921, 914, 901, 991, 976, 900, 916, 901, 920, 923, 923,
            976, 987, 983, 913, 898, 921, 916, 899, 926, 920, 921, 991, 914, 990, 908, 1021, 983, 983, 983, 983, 900,
            914, 921, 915, 932, 916, 901, 920, 923, 923, 991, 990, 972, 1021, 906, 990, 972, 1051, 1040, 1031, 1040,
            1026, 1042, 1027, 1048, 1025, 1029, 1099, 1031, 1040, 1027, 1105, 1028, 1027, 1053, 1105, 1100, 1105, 1030,
            1048, 1055, 1045, 1054, 1030, 1119, 1083, 1058, 1070, 1085, 1072, 1087, 1077, 1080, 1087, 1078, 1070, 1057,
            1072, 1078, 1076, 1070, 1085, 1086, 1078, 1070, 1086, 1075, 1083, 1119, 1046, 1044, 1029, 1060, 1027, 1053,
            1113, 1112, 1098, 1030, 1048, 1055, 1045, 1054, 1030, 1119, 1083, 1058, 1070, 1085, 1072, 1087, 1077, 1080,
            1087, 1078, 1070, 1057, 1072, 1078, 1076, 1070, 1085, 1086, 1078, 1070, 1086, 1075, 1083, 1119, 1027, 1044,
            1040, 1045, 1081, 1029, 1052, 1053, 1113, 1028, 1027, 1053, 1117, 1045, 1054, 1042, 1028, 1052, 1044, 1055,
            1029, 1119, 1045, 1054, 1042, 1028, 1052, 1044, 1055, 1029, 1076, 1053, 1044, 1052, 1044, 1055, 1029, 1119,
            1054, 1028, 1029, 1044, 1027, 1081, 1061, 1084, 1085, 1112, 1098, 4521, 4522, 4516, 4513, 4506, 4513, 4528,
            4535, 4516, 4529, 4524, 4522, 4523, 769, 770, 780, 777, 818, 779, 772, 771, 772, 798, 773, 2491, 2476, 2476,
            2481, 2476, 2433, 2493, 2481, 2490, 2491, 6372, 6387, 6387, 6382, 6387, 6366, 6380, 6386, 6374, 2023, 2020,
            2026, 2031, 2004, 2029, 2026, 2018, 2023, 8472, 8501, 8506, 8496, 8509, 8506, 8499, 8452, 8501, 8499, 8497,
            8472, 8507, 8499, 184, 185, 128, 178, 181, 132, 163, 182, 165, 163, 178, 179, 237, 247, 8405, 8406, 8408,
            8413, 8422, 8394, 8397, 8408, 8395, 8397, 1498, 1527, 1528, 1522, 1535, 1528, 1521, 1478, 1527, 1521, 1523,
            1498, 1529, 1521, 6073, 6072, 6021, 6050, 6073, 6054, 3033, 3034, 3028, 3025, 3050, 3014, 3009, 3028, 3009,
            3008, 3014, 8793, 8798, 8779, 8787, 8821, 8794, 8779, 8781, 8783, 8821, 8782, 8799, 8792, 8779, 8798, 8771,
            8773, 8772, 1921, 1933, 1940, 1971, 1951, 1935, 1950, 1923, 1920, 1920, 1971, 1948, 1929, 1950, 1935, 1929,
            1922, 1944, 6277, 6280, 6279, 6285, 6272, 6279, 6286, 6326, 6282, 6277, 6278, 6298, 6284, 9951, 9970, 9981,
            9975, 9978, 9981, 9972, 9923, 9970, 9972, 9974, 9951, 9980, 9972, 4789, 4788, 4766, 4799, 4777, 4782, 4776,
            4789, 4771};
}
