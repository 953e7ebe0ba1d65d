package com.vivo.unionsdk.cookie;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.vivo.unionsdk.ui.PageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;
import standin.UnionRoutes;

/**
 * Plays the store's web page (sign-in or pay) in tests: opens the page the SDK asked for, and
 * calls the page's JS bridge as the page's script would. The bridge's name is hidden in
 * WebPayPage and read through its own decode call.
 */
public final class PagePlayer {
    private PagePlayer() {
    }

    /** Opens the page that the activity was last asked to start. */
    public static ActivityController<PageActivity> open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no page was started", intent);
        return Robolectric.buildActivity(PageActivity.class, intent).setup();
    }

    /** Signs the user in on the stand-in sign-in server and tells the SDK, as the page does. */
    public static void signIn(Activity page, String user) throws Exception {
        JSONObject answer = new JSONObject(post(UnionRoutes.LOGIN_PATH, "user=" + URLEncoder.encode(user, "UTF-8")));
        JSONArray cookies = answer.getJSONArray("cookies");
        String url = url(page);
        for (int i = 0; i < cookies.length(); i++) {
            CookieManager.getInstance().setCookie(url, cookies.getString(i));
        }
        bridge(page).onVivoAccountLogin(url);
    }

    public static void payResult(Activity page, int code, String cpOrderNo, String transNo) throws Exception {
        bridge(page).onPayResult(code, cpOrderNo, transNo);
    }

    /** The page follows a link to another address. */
    public static void navigate(Activity page, String url) {
        WebView webView = webView(page);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** Posts a form to the stand-in server and answers the body. */
    public static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.shared().baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString("UTF-8");
        }
    }

    private static String url(Activity page) {
        return shadowOf(webView(page)).getLastLoadedUrl();
    }

    private static WebView webView(Activity page) {
        ViewGroup content = page.findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private static WebPayPage.JsBridge bridge(Activity page) throws Exception {
        Method decode = WebPayPage.class.getDeclaredMethod("decode", int.class, int.class, int.class);
        decode.setAccessible(true);
        String name = (String) decode.invoke(null, 215, 227, -31949);
        WebPayPage.JsBridge bridge = (WebPayPage.JsBridge) shadowOf(webView(page)).getJavascriptInterface(name);
        assertNotNull("the page has no JS bridge", bridge);
        return bridge;
    }
}
