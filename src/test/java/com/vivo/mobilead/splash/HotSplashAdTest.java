package com.vivo.mobilead.splash;

import static com.vivo.ad.AdTestSupport.find;
import static com.vivo.ad.AdTestSupport.server;
import static com.vivo.ad.AdTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.vivo.ad.view.MaterialImageView;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInRunner;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class HotSplashAdTest {

    private static int splashQueries() {
        int count = 0;
        for (StandInServer.Request request : server().requests("/ad/query")) {
            if (request.query.contains("adType=2&")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void hotSplashShowsAfterTheAppReturnsToTheFrontAndReportsItsTimingOnce() {
        // AdApplication's start has enabled the hot splash (VivoAdManager.enableHotSplash).
        int queries = splashQueries();
        int timingReports = server().requests("/report/splash").size();
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(queries, splashQueries());

        game.pause().stop();
        game.restart().resume();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(queries + 1, splashQueries());
        Dialog splash = ShadowDialog.getLatestDialog();
        ImageView image = (ImageView) find(splash.getWindow().getDecorView(), v -> v instanceof MaterialImageView);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        waitUntil(() -> server().requests("/report/splash").size() == timingReports + 1);
        // Ten more seconds, and every looper run: no second timing report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        waitUntil(() -> true);
        assertEquals(timingReports + 1, server().requests("/report/splash").size());
        // The splash closes by itself after its five seconds.
        assertFalse(splash.isShowing());
    }
}
