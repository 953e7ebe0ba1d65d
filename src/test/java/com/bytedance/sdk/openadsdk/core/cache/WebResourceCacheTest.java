package com.bytedance.sdk.openadsdk.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebResourceResponse;

import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.data.JsMethodInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.StandInRunner;
import standin.StandInServer;
import standin.WebPackageRoutes;

@RunWith(StandInRunner.class)
public class WebResourceCacheTest {

    @Test
    public void adPackageIsDownloadedUnzippedAndServedAndMissingFilesPassThrough() throws Exception {
        String path = WebPackageRoutes.PATH + "playable-" + System.nanoTime() + ".zip";
        String packageUrl = StandInServer.shared().baseUrl() + path;
        WebResourceCache cache = WebResourceCache.getInstance();
        assertTrue(cache.isAdCached(preloaded(packageUrl, "t2-playable")));

        // The page's files are served from the package; the page is where its own name is cut off.
        String dir = packageUrl + "/";
        String page = dir + hidden(13, 23, 3885);
        // (Nothing is served before the cache's start-up scan is done.)
        assertTrue(await(() -> cache.getWebResourceResponse(packageUrl, page, dir + WebPackageRoutes.STYLE) != null));
        WebResourceResponse style = cache.getWebResourceResponse(packageUrl, page, dir + WebPackageRoutes.STYLE);
        assertEquals("text/css", style.getMimeType());
        assertEquals(WebPackageRoutes.style(path), read(style.getData()));
        // A file the package does not hold goes to the network.
        assertNull(cache.getWebResourceResponse(packageUrl, page, dir + "js/missing.js"));
        assertEquals(1, StandInServer.shared().requests(path).size());
    }

    @Test
    public void filesAreServedForAPageUrlWithAQuery() throws Exception {
        String path = WebPackageRoutes.PATH + "query-" + System.nanoTime() + ".zip";
        String packageUrl = StandInServer.shared().baseUrl() + path;
        WebResourceCache cache = WebResourceCache.getInstance();
        preloaded(packageUrl, "t2-query");

        // A page opened with a query is served its files like one without.
        String dir = packageUrl + "/";
        String page = dir + "?from=feed";
        assertTrue(await(() -> cache.getWebResourceResponse(packageUrl, page, dir + WebPackageRoutes.STYLE) != null));
        assertEquals(WebPackageRoutes.style(path),
                read(cache.getWebResourceResponse(packageUrl, page, dir + WebPackageRoutes.STYLE).getData()));
    }

    /** An ad whose package at packageUrl the cache has downloaded and unzipped. */
    private static AdInfo preloaded(String packageUrl, String key) throws Exception {
        AdInfo ad = new AdInfo();
        ad.setUniqueKey(key);
        ad.setResourceInfo(new JsMethodInfo().setUrl(packageUrl));
        List<Boolean> results = new ArrayList<>();
        WebResourceCache.getInstance().preloadMaterial(ad, results::add);
        assertTrue(await(() -> !results.isEmpty()));
        assertEquals(List.of(true), results);
        return ad;
    }

    /** A name that WebResourceCache holds only encoded, read through its own decode method. */
    private static String hidden(int start, int end, int key) throws Exception {
        Method decode = WebResourceCache.class.getDeclaredMethod("decodeString", int.class, int.class, int.class);
        decode.setAccessible(true);
        return (String) decode.invoke(null, start, end, key);
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = input.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static boolean await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }
}
