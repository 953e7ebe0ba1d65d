package com.vivo.unionsdk.finger.client.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.vivo.unionsdk.manager.ConfigManager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.TimeUnit;

import standin.FingerRoutes;
import standin.StandInRunner;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class DeviceFingerprintManagerTest {
    /** Asks as the pay page does until a valid stored token is there. */
    private static String awaitToken() throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        String token = ConfigManager2.getInstance().getFingerCode();
        while (token.isEmpty() && System.nanoTime() < end) {
            Thread.sleep(50);
            token = ConfigManager2.getInstance().getFingerCode();
        }
        return token;
    }

    @After
    public void tearDown() {
        FingerRoutes.setLifetime(FingerRoutes.DAY_MILLIS);
    }

    @Test
    public void tokenComesThroughTheUploadDelegateIsCachedAndRenewedAfterExpiry() throws Exception {
        String path = FingerRoutes.path();
        int sent = StandInServer.shared().requests(path).size();
        FingerRoutes.setLifetime(2000);

        assertEquals("", ConfigManager2.getInstance().getFingerCode());
        String token = awaitToken();
        long received = System.currentTimeMillis();
        assertEquals(64, token.length());
        assertEquals(sent + 1, StandInServer.shared().requests(path).size());

        assertEquals(token, ConfigManager2.getInstance().getFingerCode());
        assertEquals(sent + 1, StandInServer.shared().requests(path).size());

        Thread.sleep(Math.max(0, received + 2100 - System.currentTimeMillis()));
        assertEquals("", ConfigManager2.getInstance().getFingerCode());
        assertNotEquals(token, awaitToken());
        assertEquals(sent + 2, StandInServer.shared().requests(path).size());
    }
}
