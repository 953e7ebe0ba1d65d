package com.bytedance.sdk.openadsdk.core.frequency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class FrequencyLimitHelperTest {

    @Test
    public void theSixthRequestWithinTheWindowIsRefused() {
        // Defaults: five requests within three seconds.
        for (int i = 0; i < 5; i++) {
            assertFalse(FrequencyLimitHelper.checkLimit(i < 3 ? "splash" : "banner"));
        }
        assertTrue(FrequencyLimitHelper.checkLimit("splash"));
        assertTrue(FrequencyLimitHelper.isLimitEnabled());
        assertEquals("splash", FrequencyLimitHelper.getTopKey());
    }
}
