package com.bytedance.sdk.openadsdk.component.reward.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A short message laid over the video screen, hidden again after two seconds. */
public class RewardDislikeToast extends FrameLayout {
    private final TextView text;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public RewardDislikeToast(Context context) {
        super(context);
        text = new TextView(context);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(View.GONE);
    }

    public void show(String message) {
        text.setText(message);
        setVisibility(View.VISIBLE);
        removeCallbacks(hideTask);
        postDelayed(hideTask, 2000L);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void release() {
        removeCallbacks(hideTask);
    }
}
