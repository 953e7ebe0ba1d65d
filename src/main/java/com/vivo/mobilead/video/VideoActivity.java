package com.vivo.mobilead.video;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.config.R;

/**
 * The video screen of a VivoVideoAd: plays the ad's video and tells the ad when it starts, ends,
 * fails or is closed (close button or back).
 */
public class VideoActivity extends Activity {
    static final String EXTRA_URL = "video_url";

    private VivoVideoAd ad;
    private VideoView video;
    private boolean started;
    private int resumeAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = VivoVideoAd.playing;
        if (ad == null) {
            finish();
            return;
        }
        if (savedInstanceState != null) {
            started = savedInstanceState.getBoolean("started");
            resumeAt = savedInstanceState.getInt("position");
        }
        setContentView(R.layout.mobilead_video_activity);
        video = findViewById(R.id.ad_video);
        video.setOnPreparedListener(player -> {
            if (resumeAt > 0) {
                video.seekTo(resumeAt);
                resumeAt = 0;
            }
            video.start();
            if (!started) {
                started = true;
                ad.onStarted(video);
            }
        });
        video.setOnCompletionListener(player -> ad.onCompleted());
        video.setOnErrorListener((player, what, extra) -> {
            ad.onFailed("video error " + what + "/" + extra);
            finish();
            return true;
        });
        findViewById(R.id.ad_video_close).setOnClickListener(v -> close());
        video.setVideoURI(Uri.parse(getIntent().getStringExtra(EXTRA_URL)));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("started", started);
        outState.putInt("position", video.getCurrentPosition());
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        ad.onClosed(video.getCurrentPosition());
        finish();
    }
}
