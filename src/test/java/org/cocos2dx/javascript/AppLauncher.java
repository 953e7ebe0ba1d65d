package org.cocos2dx.javascript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInRunner;
import standin.StandInServer;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric (README's start command); kept out of the normal test run.
 * The runner starts the stand-in server and points the address settings at it; Robolectric then
 * creates AdApplication from the manifest, and this builds and resumes AppActivity,
 * lets the main looper run for a few seconds and prints the app's log to stdout.
 */
@RunWith(StandInRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        System.out.println("AppLauncher: stand-in server at " + StandInServer.shared().baseUrl());
        Robolectric.buildActivity(AppActivity.class).setup();
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        System.out.println("AppLauncher: AppActivity resumed, instance set: " + (AppActivity.instance != null));
    }
}
