package org.cocos2dx.javascript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInRunner;
import standin.StandInServer;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric (README's start command); kept out of the normal test run.
 * The runner starts the stand-in server and points the address settings at it; Robolectric then
 * creates AdApplication from the manifest, and this builds and resumes AppActivity,
 * lets the main looper run, sends the app to the background and back (the hot splash), and prints
 * the app's log to stdout.
 */
@RunWith(StandInRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        System.out.println("AppLauncher: stand-in server at " + StandInServer.shared().baseUrl());
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        run(3);
        System.out.println("AppLauncher: AppActivity resumed, instance set: " + (AppActivity.instance != null));
        System.out.println("AppLauncher: the app goes to the background and comes back to the front");
        game.pause().stop();
        run(1);
        game.restart().start().resume();
        run(12);
        System.out.println("AppLauncher: requests that reached the stand-in server: "
                + StandInServer.shared().requests("/").size());
    }

    private static void run(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }
}
