package com.bytedance.sdk.openadsdk.volume;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class VolumeMonitorTest {

    @Test
    public void tellsTheListenerTheMusicVolume() {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        int[] heard = {-1};
        VolumeMonitor monitor = new VolumeMonitor(app);
        monitor.setListener(volume -> heard[0] = volume);
        monitor.register();

        // The system's broadcast for a volume change of the music stream.
        app.sendBroadcast(new Intent(AudioManager.VOLUME_CHANGED_ACTION)
                .putExtra(AudioManager.EXTRA_VOLUME_STREAM_TYPE, AudioManager.STREAM_MUSIC));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, heard[0]);

        monitor.unregister();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        app.sendBroadcast(new Intent(AudioManager.VOLUME_CHANGED_ACTION)
                .putExtra(AudioManager.EXTRA_VOLUME_STREAM_TYPE, AudioManager.STREAM_MUSIC));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, heard[0]);
    }
}
