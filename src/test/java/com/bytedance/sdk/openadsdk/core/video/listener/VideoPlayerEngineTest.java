package com.bytedance.sdk.openadsdk.core.video.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.sdk.openadsdk.core.video.event.PlayEventInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class VideoPlayerEngineTest {
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        messages.add(Message.obtain(msg));
        return true;
    });

    @Test
    public void playsALocalVideoThroughItsStates() throws Exception {
        // The platform player is Robolectric's: it plays a file of the length given here.
        VideoPlayerEngine engine = engineForVideo("engine.mp4", 3000);

        engine.play(true, 0L, true);
        assertTrue(engine.isPreparing());
        idle(100);
        assertTrue(what(305) != null && engine.isPlaying());

        idle(1000);
        engine.pause();
        assertTrue(engine.isPaused());
        assertEquals(1000L, engine.getCurrentPosition(), 100L);

        engine.seekTo(2500L);
        idle(10);
        assertTrue(what(306) != null);
        engine.resume();
        assertTrue(engine.isPlaying());
        idle(600);
        assertTrue(what(302) != null && engine.isCompleted());
        assertEquals(3000L, engine.getCurrentPosition());
        assertEquals(1500L, engine.getPlayDuration(), 200L);

        engine.requestDuration();
        idle(1);
        assertEquals(3000L, what(108).obj);
        engine.release();
    }

    @Test
    public void playingAgainWhilePlayingKeepsTheTimeAlreadyPlayed() throws Exception {
        VideoPlayerEngine engine = engineForVideo("replay.mp4", 5000);
        engine.play(true, 0L, true);
        idle(1050);
        // A play while playing, to go to another position.
        engine.play(true, 3000L, true);
        idle(500);
        assertEquals(1500L, engine.getPlayDuration(), 200L);
        engine.release();
    }

    @Test
    public void tellsMediaErrors() throws Exception {
        String broken = localVideo("broken.mp4");
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 0);
        info.scheduleErrorAtOffset(500, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(broken), info);
        VideoPlayerEngine engine = engineFor(broken);
        engine.play(true, 0L, false);
        idle(600);
        Message error = what(303);
        assertTrue(error != null && error.arg1 == 1 && error.arg2 == -1004);
        assertTrue(!engine.isPlaying() && !engine.isReady());

        // A file the player cannot open.
        String unreadable = localVideo("unreadable.mp4");
        ShadowMediaPlayer.addException(DataSource.toDataSource(unreadable), new IOException("unreadable"));
        engineFor(unreadable).play(true, 0L, true);
        idle(1);
        assertTrue(what(308) != null);
    }

    /** An engine for a local video that Robolectric's player plays for length ms. */
    private VideoPlayerEngine engineForVideo(String name, int length) throws Exception {
        String path = localVideo(name);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(length, 50));
        return engineFor(path);
    }

    private VideoPlayerEngine engineFor(String path) {
        PlayEventInfo info = new PlayEventInfo();
        info.url = path;
        VideoPlayerEngine engine = new VideoPlayerEngine(handler);
        engine.setEventInfo(info);
        return engine;
    }

    private static String localVideo(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        return file.getPath();
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private Message what(int what) {
        for (Message m : messages) {
            if (m.what == what) {
                return m;
            }
        }
        return null;
    }
}
