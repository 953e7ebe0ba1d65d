package com.qq.e.comm.managers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qq.ads.comm.managers.plugin.LocalPOFactory;
import com.qq.e.comm.SdkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import standin.StandInRunner;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class GDTADManagerTest {

    @Test
    public void initSendsTheInitReportAndAppliesARetCodeZeroAnswer() throws Exception {
        GDTADManager manager = GDTADManager.getInstance();
        // The app start (VivoAdManager.init) initialised the manager with the app key.
        assertTrue(manager.isInitialized());
        String appId = manager.getAppStatus().getAPPID();
        assertTrue(manager.initWith(RuntimeEnvironment.getApplication(), appId));

        // The server's answer (ret code 0, an offered plug-in) reaches the plug-in's factory.
        long deadline = System.currentTimeMillis() + 10000;
        while (LocalPOFactory.lastConfig() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        String config = LocalPOFactory.lastConfig();
        assertNotNull(config);
        assertTrue(config.replace("\\/", "/").contains(StandInServer.shared().baseUrl() + "/qq/plugin/"));

        // The report went as gzipped JSON that carries the app id.
        boolean reported = false;
        for (StandInServer.Request r : StandInServer.shared().requests("/")) {
            byte[] body = r.body.length > 2 && r.body[0] == 0x1f && (r.body[1] & 0xff) == 0x8b
                    ? SdkUtils.gunzip(r.body) : null;
            reported |= "POST".equals(r.method) && body != null
                    && new String(body, StandardCharsets.UTF_8).contains(appId);
        }
        assertTrue(reported);
    }
}
