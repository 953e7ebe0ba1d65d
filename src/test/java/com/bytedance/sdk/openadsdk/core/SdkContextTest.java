package com.bytedance.sdk.openadsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.openadsdk.proxy.LocalProxyServer;
import com.qq.e.comm.managers.GDTADManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.OpenAdRoutes;
import standin.StandInRunner;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class SdkContextTest {

    @Test
    public void appStartStartsTheRuntime() throws Exception {
        // VivoAdManager.init started the runtime with the app's key (the same one the plug-in SDK got).
        assertNotNull(SdkContext.getContext());
        assertEquals(GDTADManager.getInstance().getAppStatus().getAPPID(), AdConfigHolder.getInstance().getAppId());
        assertNotNull(SdkContext.getEventCache());
        assertNotNull(SdkContext.getEventManager());
        assertNotNull(SdkContext.getTrackingManager());
        // The settings fetch went to the settings API.
        long deadline = System.currentTimeMillis() + 10000;
        while (StandInServer.shared().requests(OpenAdRoutes.settingsPath()).isEmpty()
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertFalse(StandInServer.shared().requests(OpenAdRoutes.settingsPath()).isEmpty());
        // The video proxy is up: a video url is turned into one on the loopback server.
        String url = StandInServer.shared().baseUrl() + OpenAdRoutes.VIDEO_PATH + "start.mp4";
        String proxied = null;
        while (System.currentTimeMillis() < deadline) {
            proxied = LocalProxyServer.getInstance().buildProxyUrl(false, false, url, url);
            if (!url.equals(proxied)) {
                break;
            }
            Thread.sleep(50);
        }
        assertTrue(proxied.startsWith("http://"));
        assertFalse(url.equals(proxied));
    }
}
