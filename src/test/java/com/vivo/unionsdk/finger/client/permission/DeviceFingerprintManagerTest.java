package com.vivo.unionsdk.finger.client.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.vivo.unionsdk.finger.model.callback.TokenListener;
import com.vivo.unionsdk.manager.ConfigManager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.FingerRoutes;
import standin.StandInRunner;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class DeviceFingerprintManagerTest {
    /**
     * Waits until the token asked for is stored (without asking again: the module reopens its
     * one-request gate just before it stores the answer).
     */
    private static String awaitToken() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        String token = DeviceFingerprintManager.getInstance().loadCachedToken(context);
        while (token == null && System.nanoTime() < end) {
            Thread.sleep(50);
            token = DeviceFingerprintManager.getInstance().loadCachedToken(context);
        }
        return token == null ? "" : token;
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

    @Test
    public void anUploadAnsweredWithoutATokenStillAnswersTheListener() {
        List<String> answers = new ArrayList<>();
        new TokenCallback(DeviceFingerprintManager.getInstance(), new TokenListener() {
            @Override
            public void onSuccess(String token) {
                answers.add("success");
            }

            @Override
            public void onFailure(String message) {
                answers.add("failure");
            }
        }).onSuccess("{}");
        assertEquals(List.of("failure"), answers);
    }
}
