package com.bytedance.sdk.openadsdk.cache2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.EventUploader;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.StandInRunner;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class AdEventReporterTest {

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
    }

    private static int uploads(String marker) throws Exception {
        int n = 0;
        for (StandInServer.Request r : StandInServer.shared().requests("/openad/event")) {
            n += r.bodyText().contains(marker) ? 1 : 0;
        }
        return n;
    }

    private static boolean stored(String marker) {
        for (CacheRecord record : new SqliteCacheStore(RuntimeEnvironment.getApplication()).getAll()) {
            if (record.toJson().contains(marker)) {
                return true;
            }
        }
        return false;
    }

    private static AdInfo ad(String title) {
        AdInfo ad = new AdInfo();
        ad.setTitle(title);
        ad.setUniqueKey(title);
        return ad;
    }

    @Test
    public void adEventsAreStoredUploadedAndDeletedAndKeptWhileTheServerIsDown() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String address = System.getProperty(EventUploader.ADDRESS_SETTING);
        System.setProperty(EventUploader.ADDRESS_SETTING, "http://127.0.0.1:1");
        try {
            AdEventReporter.sendAdEvent(ctx, ad("t1-kept"), "show", null);
            waitFor(() -> stored("t1-kept"));
            Thread.sleep(300);
            assertTrue(stored("t1-kept"));
        } finally {
            System.setProperty(EventUploader.ADDRESS_SETTING, address);
        }
        // With the server back, the next event takes the kept one along; both leave the table.
        AdEventReporter.sendAdEvent(ctx, ad("t1-sent"), "show", null);
        waitFor(() -> {
            try {
                return uploads("t1-sent") > 0 && uploads("t1-kept") > 0 && !stored("t1-sent") && !stored("t1-kept");
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(1, uploads("t1-sent"));
        assertEquals(1, uploads("t1-kept"));
        assertTrue(!stored("t1-sent") && !stored("t1-kept"));
    }
}
