package com.bytedance.sdk.openadsdk.core.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.core.FeatureSwitch;
import com.bytedance.sdk.openadsdk.cache2.AdEventReporter;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.OpenAdRoutes;
import standin.StandInRunner;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class SettingsFetcherTest {

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
    }

    /** Settings whose url rule resolves the host to the value; the rule shows that they were applied. */
    private static String settings(String value) {
        return "{\"url_rules\":{\"cdn.t1\":{\"id\":\"r1\",\"items\":[\"" + value + "\"],\"expires_at\":"
                + (System.currentTimeMillis() + 3600000L) + "}}}";
    }

    private static void fetch(String value, int state, boolean signed) throws InterruptedException {
        OpenAdRoutes.setSettings(settings(value), state, signed);
        SettingsFetcher.getInstance(null).run();
        waitFor(() -> value.equals(FeatureSwitch.dnsResolver.resolve("cdn.t1")));
        assertEquals(value, FeatureSwitch.dnsResolver.resolve("cdn.t1"));
    }

    private static int uploads(String marker) throws Exception {
        int n = 0;
        for (StandInServer.Request r : StandInServer.shared().requests("/openad/event")) {
            n += r.bodyText().contains(marker) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void signedAnswersApplyAndStateTwoStopsTheUploaders() throws Exception {
        try {
            fetch("10.0.0.1", 1, true);
            assertTrue(StateManager.isEnabled());
            // A bad signature: the settings still arrive, but their state is not taken.
            fetch("10.0.0.2", 2, false);
            assertTrue(StateManager.isEnabled());
            // Signed state 2 turns reporting off: an ad event is neither stored nor sent.
            fetch("10.0.0.3", 2, true);
            waitFor(() -> !StateManager.isEnabled());
            assertFalse(StateManager.isEnabled());
            AdInfo ad = new AdInfo();
            ad.setTitle("t1-off");
            AdEventReporter.sendAdEvent(RuntimeEnvironment.getApplication(), ad, "show", null);
            Thread.sleep(500);
            assertEquals(0, uploads("t1-off"));
        } finally {
            OpenAdRoutes.setSettings("{}", 1, true);
            SettingsFetcher.getInstance(null).run();
            waitFor(StateManager::isEnabled);
        }
        assertTrue(StateManager.isEnabled());
    }
}
