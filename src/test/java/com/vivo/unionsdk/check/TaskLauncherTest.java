package com.vivo.unionsdk.check;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.config.AdApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class TaskLauncherTest {
    @Test
    public void selfCheckFailsOnThisAppInDebugModeOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        // The store SDK's start (through its client-app link) runs the self-check in debug mode only.
        AdApplication.initUnionSdk(app, "105000000", false);
        shadowOf(Looper.getMainLooper()).idle();

        AdApplication.initUnionSdk(app, "105000000", true);
        try {
            shadowOf(Looper.getMainLooper()).idle();
            fail("the self-check passed without its manifest asset");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().length() > 0);
        }
    }
}
