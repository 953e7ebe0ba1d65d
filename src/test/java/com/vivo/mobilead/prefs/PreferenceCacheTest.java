package com.vivo.mobilead.prefs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class PreferenceCacheTest {

    @Test
    public void saveGetAndClear() {
        PreferenceCache prefs = PreferenceCache.getInstance();
        assertEquals("", prefs.get("test.key"));
        prefs.save("test.key", "value-1");
        prefs.save("test.other", "value-2");
        assertEquals("value-1", prefs.get("test.key"));
        prefs.save("test.key", "value-3");
        assertEquals("value-3", prefs.get("test.key"));
        // Clearing touches only the cache's own key.
        prefs.clearCachedValue();
        assertEquals("value-2", prefs.get("test.other"));
    }
}
