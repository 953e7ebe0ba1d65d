package com.bytedance.tea.crash;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric's clock, except for UncaughtCrashHandler's re-install thread. Under Robolectric
 * SystemClock.sleep returns at once after moving the fake clock on, so that thread would spin and
 * push the clock forward without end; here its first sleep ends it instead (its own catch stops
 * the loop). The handler is then installed once, and tests can put back the previous one.
 * Registered for all tests in robolectric.properties.
 */
@Implements(SystemClock.class)
public class HandlerThreadEndingClock extends ShadowPausedSystemClock {
    private static final String REINSTALL_THREAD = "com.bytedance.tea.crash.collect.UncaughtCrashHandler$";

    @Implementation
    protected static void sleep(long millis) {
        if (Thread.currentThread().getClass().getName().startsWith(REINSTALL_THREAD)) {
            throw new Error("re-install thread ended under Robolectric");
        }
        ShadowPausedSystemClock.sleep(millis);
    }
}
