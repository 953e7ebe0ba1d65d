package com.bytedance.sdk.openadsdk.core.video.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.data.TargetingInfo;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class FullScreenVideoControllerTest {
    private final List<long[]> progress = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    @Test
    public void tellsTheProgressAndTheEndOfTheVideo() throws Exception {
        String path = localVideo("controller.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 50));
        NativeVideoController controller = playing(path);

        idle(1500);
        assertTrue(events.toString(), events.isEmpty());
        long[] last = progress.get(progress.size() - 1);
        assertEquals(2000L, last[1]);
        assertEquals(1500L, last[0], 250L);

        idle(600);
        // The end is told with the share of the video last polled (polls run every 200 ms).
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).matches("complete (9\\d|100)"));
        last = progress.get(progress.size() - 1);
        assertEquals(2000L, last[0]);
        assertEquals(100, controller.getProgress());
        assertTrue(controller.isFinished());
    }

    @Test
    public void tellsAnErrorOfTheVideo() throws Exception {
        String path = localVideo("controller-error.mp4");
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(2000, 50);
        info.scheduleErrorAtOffset(1000, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        playing(path);
        idle(1200);
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).matches("error (4\\d|50)"));
    }

    /** The controller of an ad with the video at the path, playing it as a video screen does. */
    private NativeVideoController playing(String path) {
        AdInfo ad = new AdInfo();
        ad.setUniqueKey("t3-video");
        ad.setTargetingInfo(new TargetingInfo(null, 0, 0).setVideo(path, "t3-md5", 640, 360, 2.0));
        Context context = new ControlsContext(RuntimeEnvironment.getApplication());
        FrameLayout container = new FrameLayout(context);
        FullScreenVideoController controller = new FullScreenVideoController(context, container, ad);
        controller.setPlaybackListener(new NativeVideoController.PlaybackListener() {
            @Override
            public void onTimeout() {
                events.add("timeout");
            }

            @Override
            public void onProgressUpdate(long position, long duration) {
                progress.add(new long[]{position, duration});
            }

            @Override
            public void onError(long playedTime, int percent) {
                events.add("error " + percent);
            }

            @Override
            public void onComplete(long playedTime, int percent) {
                events.add("complete " + percent);
            }
        });
        assertTrue(controller.playVideo(path, "t3-md5", 640, 360, null, null, 0L, true));
        // The platform creates the render view's surface once it is on screen.
        SurfaceView surfaceView = (SurfaceView) controller.getControls().getRenderView().getView();
        ((SurfaceHolder.Callback) surfaceView).surfaceCreated(surfaceView.getHolder());
        return controller;
    }

    private static String localVideo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        return file.getPath();
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * The video controls' layout is named only in hidden form and the app does not hold it; this
     * context's inflater hands the controls an empty view in its place.
     */
    private static class ControlsContext extends ContextWrapper {
        ControlsContext(Context base) {
            super(base);
        }

        @Override
        public Context getApplicationContext() {
            return this;
        }

        @Override
        public Object getSystemService(String name) {
            if (LAYOUT_INFLATER_SERVICE.equals(name)) {
                return new LayoutInflater(this) {
                    @Override
                    public LayoutInflater cloneInContext(Context context) {
                        return this;
                    }

                    @Override
                    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
                        return new FrameLayout(getContext());
                    }
                };
            }
            return super.getSystemService(name);
        }
    }
}
