package com.vivo.mobilead.util.provider;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class ProviderIdClientTest {

    @Test
    public void noProviderGivesNullValuesWithinTheTimeLimit() {
        ProviderIdClient client = ProviderIdClient.init(RuntimeEnvironment.getApplication());
        long start = System.nanoTime();
        // The query runs on the client's worker, which answers at once when no provider exists.
        client.requestValue(0, null);
        client.requestValue(1, "param");
        assertNull(client.getPrimaryValue());
        assertNull(client.getSecondaryValue());
        long elapsedMs = (System.nanoTime() - start) / 1_000_000;
        assertTrue("took " + elapsedMs + " ms", elapsedMs < 2000);
    }
}
