package com.bytedance.sdk.openadsdk.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bytedance.sdk.openadsdk.core.SdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import standin.OpenAdRoutes;
import standin.StandInRunner;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class LocalProxyServerTest {

    private static String proxyUrl(String url) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        String proxied = url;
        while (url.equals(proxied) && System.currentTimeMillis() < deadline) {
            proxied = LocalProxyServer.getInstance().buildProxyUrl(false, false, url, url);
            Thread.sleep(20);
        }
        return proxied;
    }

    private static byte[] read(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static int served(String path) throws Exception {
        return StandInServer.shared().requests(path).size();
    }

    @Test
    public void servesAVideoThroughTheLoopbackAndThenFromTheCache() throws Exception {
        String path = OpenAdRoutes.VIDEO_PATH + "proxy.mp4";
        String url = StandInServer.shared().baseUrl() + path;
        String proxied = proxyUrl(url);
        assertFalse(url.equals(proxied));

        assertArrayEquals(OpenAdRoutes.video(path), read(proxied));
        int afterFirst = served(path);
        assertArrayEquals(OpenAdRoutes.video(path), read(proxied));
        assertEquals(afterFirst, served(path));
    }

    @Test
    public void preloadFillsTheCacheThatTheProxyServes() throws Exception {
        String path = OpenAdRoutes.VIDEO_PATH + "preload.mp4";
        String url = StandInServer.shared().baseUrl() + path;
        String proxied = proxyUrl(url);
        SdkContext.getPreloader().preloadImages("app", Collections.singletonList(url), true);
        long deadline = System.currentTimeMillis() + 10000;
        while (served(path) == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // Wait until the preload has written the whole file, then read it through the proxy.
        java.io.File file = ProxyManager.getConfig().getOrCreate(com.bytedance.sdk.openadsdk.cache4.Md5Utils.md5(url));
        while (file.length() < OpenAdRoutes.video(path).length && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        int preloaded = served(path);
        assertEquals(1, preloaded);
        assertArrayEquals(OpenAdRoutes.video(path), read(proxied));
        assertEquals(preloaded, served(path));
    }
}
