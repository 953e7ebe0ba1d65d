/*
 * Hosts a sign-in or payment flow in a full-screen WebView inside the host activity. onCreate
 * builds the views, configures the WebView with its client, chrome client and download listener,
 * reads the result type and URL from the parameters, and then calls loadPageUrl. loadPageUrl
 * attaches the JS bridge only when the URL is on an allowed host. Page script uses the bridge to
 * report login, logout and payment results and to request history or cookie work, and each bridge
 * call except close rechecks pageUrl, which WebClient updates on network navigations. The webView,
 * hintView, progressBar, sslDialog, pageUrl and pendingHistoryClear fields are shared with the
 * listener classes. On destroy, notifyResult reports to PayRouter or PayManager before the WebView
 * is torn down.
 */
package com.vivo.unionsdk.cookie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.sdkplugin.info.PluginInfo;
import com.vivo.unionsdk.ActivityUtils;
import com.vivo.unionsdk.TaskExecutor;
import com.vivo.unionsdk.manager.ConfigManager2;
import com.vivo.unionsdk.manager.PayRouter;
import com.vivo.unionsdk.pay.PayManager;
import com.vivo.unionsdk.ui.BasePage;
import com.vivo.unionsdk.utils.IntentUtils;
import com.vivo.unionsdk.utils.LogUtils;
import com.vivo.unionsdk.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class WebPayPage extends BasePage {

    /**
     * URL loadPageUrl actually loaded, with its extra parameter appended; logout later reapplies
     * device cookies for this URL rather than for the latest pageUrl.
     */
    private String currentUrl;

    /**
     * Methods exposed to page script; WebView calls them on a background thread rather than the UI
     * thread, which is why WebView work here is posted to the view.
     */
    class JsBridge {

        /**
         * The bridge's own string table, read only by its decode.
         */
        private static short[] encodedChars = {
                2010, 2038, 2038, 2034, 2032, 2044, 1994, 2033, 2040, 2027, 2044, 2004, 2040, 2039,
                2040, 2046, 2044, 2027, 14113, 14126, 14119, 14115, 14128, 14083, 14126, 14126,
                14081, 14125, 14125, 14121, 14123, 14119, 14179, 14179, 14179, -21149, -21167,
                -21162, -21131, -21161, -21184, -21155, -21182, -21155, -21184, -21171, -21323,
                -21342, -21324, -21325, -21338, -21323, -21325, -21353, -21338, -21314, -21269,
                -21273, -21340, -21321, -21325, -21254, -22339, -22351, -22299, -22356
        };
        final WebPayPage page;

        JsBridge() {
            page = WebPayPage.this;
        }

        @JavascriptInterface
        public void close() {
            // Unlike the other bridge methods, this one acts without checking pageUrl.
            page.closePage();
        }

        @JavascriptInterface
        public void onVivoAccountLogin(String url) {
            if (!isAllowedUrl(page.pageUrl)) {
                return;
            }
            // Set before the posted work so that notifyResult on destroy sees a completed sign-in
            // and does not route code 1.
            page.loggedIn = true;
            // Read here on the bridge thread, then passed with the parsed info to
            // CookieSyncRunnable on the task executor.
            String cookie = CookieHelper.getCookie2(url);

            PluginInfo result = CookieHelper.parsePluginInfo(url);
            // The parsed info is routed once here and again with code 0 in LoginRunnable, which
            // also closes the page on the WebView's thread.
            PayRouter.getInstance().route(result);

            page.webView.post(new LoginRunnable(this, result, url));
            TaskExecutor.execute(new CookieSyncRunnable(this, result, cookie));
        }

        @JavascriptInterface
        public void onVivoAccountLogout(int state) {
            if (!isAllowedUrl(page.pageUrl)) {
                return;
            }
            // Only state 1 clears cookies and reapplies device cookies; any other value does
            // nothing.
            if (state == 1) {
                clearAllCookie();
                if (page.webView != null) {
                    CookieHelper.syncDeviceCookies(page.activity, page.currentUrl);
                }
            }
        }

        @JavascriptInterface
        public void onPayResult(int resultCode, String title, String msg) {
            if (!isAllowedUrl(page.pageUrl)) {
                return;
            }
            PayManager.getInstance().onPayResult(resultCode, title, msg);
        }

        @JavascriptInterface
        public void restartPay(String name, String cookie) {
            if (!isAllowedUrl(page.pageUrl)) {
                return;
            }
            // Both arguments are only logged; onPayComplete receives just the activity.
            LogUtils.i(decode(35, 46, -21196),
                    decode(46, 62, -21305) + name + decode(62, 66, -22383) + cookie);
            PayManager.getInstance().onPayComplete(page.activity);
        }

        @JavascriptInterface
        public void clearAllCookie() {
            // The warning is logged before the host check, so it appears even for rejected calls.
            LogUtils.w(decode(0, 18, 1945), decode(18, 35, 14146));
            if (!isAllowedUrl(page.pageUrl)) {
                return;
            }
            CookieHelper.clearCookies();
        }

        @JavascriptInterface
        public String getFingerCode() {
            if (!isAllowedUrl(page.pageUrl)) {
                // Rejected callers get an empty string, not null.
                return "";
            }
            return ConfigManager2.getInstance().getFingerCode();
        }

        @JavascriptInterface
        public void clearHistory(int state) {
            if (!isAllowedUrl(page.pageUrl)) {
                return;
            }
            // State 0 clears history right away on the WebView's thread; any other state sets a
            // flag that WebClient.doUpdateVisitedHistory consumes after the next navigation is
            // recorded.
            if (state == 0) {
                if (page.webView != null) {
                    page.webView.post(new ClearHistoryRunnable(this));
                }
            } else {
                page.pendingHistoryClear = true;
            }
        }

        @JavascriptInterface
        public void addAccountSecretParam(String url) {
            if (!isAllowedUrl(page.pageUrl)) {
                return;
            }
            // Syncs cookies for the URL given by script, with the page's activity as context.
            CookieHelper.syncCookie(page.activity, url);
        }

        // XOR-decodes a slice of this bridge's encoded string table
        private static String decode(int start, int end, int key) {
            // Same slice-and-XOR scheme as the page's decode, applied to the bridge's table.
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; ++i) {
                chars[i] = (char) (encodedChars[start + i] ^ key);
            }
            return new String(chars);
        }
    }

    // XOR-decodes a slice of the page's encoded string table
    private static String decode(int start, int end, int key) {
        // Returns end minus start chars, where char i is entry start + i XORed with key; end is
        // exclusive.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            chars[i] =
                    ((char) (key ^ (int) encodedChars[start + i]));
        }
        return new String(chars);
    }


    WebView webView;
    TextView hintView;
    ProgressBar progressBar;

    private boolean loggedIn;
    /**
     * Volatile because WebClient writes it on the UI thread while bridge methods read it on the
     * bridge's background thread.
     */
    volatile String pageUrl;
    /**
     * Replaced on each SSL error; both dialog listeners cancel the instance held here.
     */
    AlertDialog sslDialog;

    /**
     * Stays -1 when the parameter is missing or not a number, and then notifyResult reports
     * nothing.
     */
    private int resultType = -1;

    /**
     * Set by JsBridge.clearHistory for a non-zero state and cleared by WebClient once the deferred
     * history clear has run.
     */
    boolean pendingHistoryClear;

    public WebPayPage(Activity activity, Map params) {
        super(activity, params);
    }

    /** The parameters of a page at the url, for a sign-in (result type 0) or a payment (1). */
    public static HashMap<String, String> params(String url, int resultType) {
        // onCreate reads these entries back with the same two table slices and keys, so both sites
        // must change together.
        HashMap<String, String> params = new HashMap<>();
        params.put(decode(189, 197, -28527), String.valueOf(resultType));
        params.put(decode(197, 203, -27168), url);
        return params;
    }

    /**
     * The page's string table, shared by the static params builder and the instance methods
     * through decode.
     */
    private static short[] encodedChars = {
            19523, 19569, 19574, 19541, 19575, 19552, 19581, 19554, 19581, 19552, 19565, 19897,
            19937, 19966, 19937, 19960, 19897, 19956, 19960, 19962, 19897, 19956, 19961, 22017,
            22105, 22086, 22105, 22080, 22017, 22092, 22080, 22082, 17812, 17830, 17825, 17794,
            17824, 17847, 17834, 17845, 17834, 17847, 17850, 17701, 17749, 17699, 17676, 17691,
            17695, 17682, 17758, 17675, 17676, 17682, 17758, 17686, 17681, 17677, 17674, 17758,
            17687, 17677, 17732, 17758, 21133, 327, -7568, -4779, -2591, -2964, -5978, -3907,
            -8514, -9411, 357, -24769, -24770, -24788, -24729, -24718, -29221, -29235, -29239,
            -29222, -29237, -29248, -29206, -29241, -29232, -29214, -29239, -29218, -29239, -29206,
            -29222, -29247, -29236, -29233, -29235, -29193, -24585, -24587, -24587, -24589, -24603,
            -24603, -24577, -24588, -24577, -24582, -24577, -24606, -24593, -29829, -29831, -29831,
            -29825, -29847, -29847, -29837, -29832, -29837, -29834, -29837, -29842, -29853, -29874,
            -29848, -29829, -29844, -29825, -29848, -29847, -29829, -29834, -26750, -26704, -26697,
            -26732, -26698, -26719, -26692, -26717, -26692, -26719, -26708, -31869, -31823, -31818,
            -31851, -31817, -31840, -31811, -31838, -31811, -31840, -31827, -24715, -24714, -24710,
            -24718, -24758, -24710, -24725, -24708, -24708, -24713, -24746, -24725, -24720, -24708,
            -24713, -24723, -24712, -24723, -24720, -24714, -24713, -24775, -24708, -24735, -24710,
            -24708, -24727, -24723, -24720, -24714, -24713, -24797, -28447, -28432, -28426, -28428,
            -28475, -28440, -28447, -28428, -27241, -27259, -27262, -27211, -27246, -27252, -28992,
            -28943, -28943, -28970, -28956, -28957, -28990, -28947, -28952, -28956, -28945, -28939,
            -31886, -31933, -31933, -31900, -31914, -31919, -31888, -31905, -31910, -31914, -31907,
            -31929, -26477, -26489, -26470, -26472, -27333, -27340, -27359, -27332, -27357, -27344
    };

    // Only network URLs without user info on whitelisted host suffixes are trusted
    private boolean isAllowedUrl(String url) {
        // Empty, non-network, user-info-bearing and flagged hosts are rejected before any allowed
        // domain is compared.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!URLUtil.isNetworkUrl(url)) {
            return false;
        }
        String[] allowedHosts = {
                decode(11, 23, 19863),
                decode(23, 32, 22063)};
        Uri uri = Uri.parse(url);
        // Any user info in the authority, the part before '@', rejects the URL.
        if (uri.getUserInfo() != null) {
            return false;
        }
        String host = uri.getHost();
        LogUtils.i(
                decode(32, 43, 17859),
                decode(43, 64, 17790) + host);
        // A host containing the one-character string from the table is rejected without checking
        // the allowed list.
        if (host.contains(decode(64, 65, 21201))) {
            return false;
        }
        // The first allowed domain that matches accepts the URL; when none matches, it is
        // rejected.
        for (String allowedHost : allowedHosts) {
            if (matchesHost(host, allowedHost)) {
                return true;
            }
        }
        return false;
    }

    // Matches the domain itself or any of its subdomains on a label boundary
    private static boolean matchesHost(String host, String domain) {
        // A domain with a leading dot matches by plain suffix. Without one, "example.com" accepts
        // "example.com" and "pay.example.com" but rejects "badexample.com", because the suffix
        // check needs the added dot.
        if (domain.startsWith(".")) {
            return host.endsWith(domain);
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Empty input leaves the page blank. A URL off the allowed hosts loads nothing and removes a
     * JavaScript interface name from the WebView. An allowed URL registers a new JsBridge, gets
     * one extra query parameter, has device cookies synced, is recorded as pageUrl and is only
     * then loaded.
     */
    protected void loadPageUrl(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }
        if (!isAllowedUrl(pageUrl)) {
            if (webView != null) {
                webView.removeJavascriptInterface(decode(203, 215, -29055));
            }
            return;
        }
        if (webView != null) {
            webView.addJavascriptInterface(new JsBridge(), decode(215, 227, -31949));
            Map<String, String> params = new HashMap<>();
            params.put(decode(227, 231, -26379), decode(231, 237, -27307));
            currentUrl = IntentUtils.appendParams(pageUrl, params);
            // Cookies are synced before loadUrl so the first request already carries them.
            CookieHelper.syncDeviceCookies(activity, currentUrl);
            // Set before loading because an initial loadUrl does not pass through
            // shouldOverrideUrlLoading, so bridge calls from this first page would otherwise fail
            // the host check.
            this.pageUrl = currentUrl;
            webView.loadUrl(currentUrl);
        }
    }

    private void initViews() {
        // 16 is SOFT_INPUT_ADJUST_RESIZE, so the layout shrinks when the keyboard opens.
        this.getWindow().setSoftInputMode(16);
        RelativeLayout container = new RelativeLayout(activity);

        webView = new WebView(activity);
        // -1 is MATCH_PARENT for both width and height.
        container.addView(webView, new RelativeLayout.LayoutParams(-1, -1));

        hintView = new TextView(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        // 13 is CENTER_IN_PARENT; below, gravity 17 is Gravity.CENTER and color -1 is opaque
        // white.
        layoutParams.addRule(13);
        container.addView(hintView, layoutParams);
        hintView.setText(decode(65, 75, -30032));
        hintView.setBackgroundColor(-1);
        hintView.setGravity(17);
        // Hidden until a main-frame load error; WebTouchListener hides it again and reloads on
        // tap.
        hintView.setVisibility(View.GONE);
        webView.setOnTouchListener(new WebTouchListener(this));

        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // Added last so it draws above the WebView, full width and 2 dp tall at the top of the
        // container.
        container.addView(progressBar,
                new RelativeLayout.LayoutParams(-1, ViewUtils.dp(activity, 2.0f)));
        activity.setContentView(container);
    }

    @Override
    protected void lockPortrait() {
        try {
            // 1 is SCREEN_ORIENTATION_PORTRAIT, requested only when it differs from the current
            // request; any exception is logged and the page continues.
            if (activity.getRequestedOrientation() != 1) {
                activity.setRequestedOrientation(1);
            }
        } catch (Exception e) {
            LogUtils.w(
                    decode(146, 157, -31788),
                    decode(157, 189, -24807) + e.getMessage());
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // 1 is FEATURE_NO_TITLE; it has to be requested before setContentView runs in initViews,
        // or the framework throws.
        activity.requestWindowFeature(1);
        ActivityUtils.setup(activity);
        initViews();
        // setupWebView uses the webView that initViews creates, so these two calls must stay in
        // this order.
        setupWebView();
        Map params = this.params;
        // Reads the same key that params writes; the result type is set before the URL is loaded
        // or rejected.
        parseResultType((String) params.get(decode(189, 197, -28527)));
        loadPageUrl((String) this.params.get(decode(197, 203, -27168)));
    }

    @Override
    protected void onDestroy() {
        // The result is reported first, while the activity and page state are still intact.
        notifyResult();
        if (webView != null) {
            this.webView.clearHistory();
            this.webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private void notifyResult() {
        // On a sign-in page with no login reported through the bridge, code 1 is routed with no
        // info. On a payment page, the pay flow is completed only while PayManager still reports a
        // payment in progress.
        if (resultType == 0) {
            if (!loggedIn) {
                (PayRouter.getInstance()).route(1, null, -1);
            }
        } else if (resultType == 1) {
            PayManager pm = PayManager.getInstance();
            if (pm.isPaying()) {
                pm.onPayComplete((Context) activity);
            }
        }
    }

    private void parseResultType(String type) {
        try {
            // A missing or empty value leaves -1; a non-numeric string throws
            // NumberFormatException, which is logged and also leaves -1.
            if (!TextUtils.isEmpty(type))
                resultType = Integer.valueOf(type);
        } catch (NumberFormatException e) {
            LogUtils.e(
                    decode(0, 11, 19476),
                    e.toString());
        }
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Mode -1 (LOAD_DEFAULT) is replaced below by 2 (LOAD_NO_CACHE), so pages are fetched
        // without the HTTP cache.
        settings.setCacheMode(-1);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName(decode(75, 80, -24758));
        String cachePath = activity.getCacheDir().getAbsolutePath();
        settings.setAppCachePath(cachePath);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(2);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Three interface names are removed before any page loads, so page script cannot reach
        // objects under those names.
        webView.removeJavascriptInterface(decode(80, 100, -29272));
        webView.removeJavascriptInterface(decode(100, 113, -24682));
        webView.removeJavascriptInterface(decode(113, 135, -29926));
        webView.setWebViewClient(new WebClient(this));
        webView.setWebChromeClient(new ProgressChromeClient(this));
        // Remote debugging turns on only when this tag allows DEBUG level (3) and the API level is
        // 19 or higher, where the call exists.
        if (Log.isLoggable(decode(135, 146, -26667), 3)) {
            if (Build.VERSION.SDK_INT >= 19) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        webView.setDownloadListener(new DownloadStartListener(this));
    }

    @Override
    public boolean handleBack() {
        // Back walks the WebView's history first; only when none is left does the base page handle
        // it.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.handleBack();
    }

}
