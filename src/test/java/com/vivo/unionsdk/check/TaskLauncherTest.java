package com.vivo.unionsdk.check;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.vivo.unionsdk.manager.ConfigManager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class TaskLauncherTest {
    private static void setDebug(boolean debug) throws Exception {
        // The flag that ConfigManager2.initSdk keeps; the app starts with it off.
        Field field = ConfigManager2.class.getDeclaredField("debug");
        field.setAccessible(true);
        field.setBoolean(ConfigManager2.getInstance(), debug);
    }

    @After
    public void tearDown() throws Exception {
        setDebug(false);
    }

    @Test
    public void selfCheckFailsOnThisAppInDebugModeOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        TaskLauncher.startPackageTask(app);
        shadowOf(Looper.getMainLooper()).idle();

        setDebug(true);
        TaskLauncher.startPackageTask(app);
        try {
            shadowOf(Looper.getMainLooper()).idle();
            fail("the self-check passed without its manifest asset");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().length() > 0);
        }
    }
}
