package com.vivo.mobilead.video;

import static com.vivo.ad.AdTestSupport.reports;
import static com.vivo.ad.AdTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import com.config.R;
import com.vivo.ad.video.VideoAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class VivoVideoAdTest {

    static class Listener implements VideoAdListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onAdLoad() {
            events.add("load");
        }

        @Override
        public void onAdFailed(String code) {
            events.add("failed");
        }

        @Override
        public void onVideoStart() {
            events.add("start");
        }

        @Override
        public void onVideoCompletion() {
            events.add("completion");
        }

        @Override
        public void onVideoClose(int code) {
            events.add("close " + code);
        }

        @Override
        public void onVideoCloseAfterComplete() {
            events.add("closeAfterComplete");
        }

        @Override
        public void onVideoError(String info) {
            events.add("error");
        }

        @Override
        public void onFrequency() {
            events.add("frequency");
        }

        @Override
        public void onNetError(String error) {
            events.add("netError");
        }

        @Override
        public void onRequestLimit() {
            events.add("requestLimit");
        }
    }

    @Test
    public void videoLoadsPlaysAndCompletesWithCallbacksInOrder() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Listener listener = new Listener();
        VivoVideoAd ad = loaded(game, "video-play", listener);

        ad.showAd(game);
        Intent started = shadowOf(game).getNextStartedActivity();
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.ad_video));
        assertTrue(video.getVideoURIString().endsWith("/ad/video/tilegarden.mp4"));
        video.getOnPreparedListener().onPrepared(null);
        video.getOnCompletionListener().onCompletion(null);
        screen.findViewById(R.id.ad_video_close).performClick();

        assertEquals(Arrays.asList("load", "start", "completion", "closeAfterComplete"), listener.events);
        assertTrue(screen.isFinishing());
        waitUntil(() -> reports("show", "video-play") == 1 && reports("close", "video-play") == 1);
    }

    @Test
    public void aRequestOverTheSlotsLimitGetsOnRequestLimit() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Listener listener = new Listener();
        VivoVideoAd ad = new VivoVideoAd(game, new VideoAdParams.Builder("limited-slot").build(), listener);
        ad.loadAd();
        waitUntil(() -> listener.events.size() == 1);
        ad.loadAd();
        waitUntil(() -> listener.events.size() == 2);
        assertEquals(Arrays.asList("load", "requestLimit"), listener.events);
    }

    @Test
    public void rotatingTheVideoScreenDoesNotStartTheAdAgain() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Listener listener = new Listener();
        VivoVideoAd ad = loaded(game, "video-rotate", listener);

        ad.showAd(game);
        ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        shadowOf((VideoView) screen.get().findViewById(R.id.ad_video)).getOnPreparedListener().onPrepared(null);
        screen.recreate();
        shadowOf((VideoView) screen.get().findViewById(R.id.ad_video)).getOnPreparedListener().onPrepared(null);

        assertEquals(Arrays.asList("load", "start"), listener.events);
    }

    /** A video ad of the slot, loaded. */
    private static VivoVideoAd loaded(Activity game, String slot, Listener listener) {
        VivoVideoAd ad = new VivoVideoAd(game, new VideoAdParams.Builder(slot).build(), listener);
        ad.loadAd();
        waitUntil(() -> listener.events.contains("load"));
        return ad;
    }
}
