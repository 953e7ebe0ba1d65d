package com.bytedance.sdk.openadsdk.component.reward.top;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.core.data.AdInfo;

/** The video screen's top bar: its countdown text, and whether skip, sound and dislike show. */
public class TopProxyLayout extends LinearLayout {
    private final TextView countDownView;
    private boolean reward;
    private boolean showSkip;
    private boolean showSound = true;
    private boolean showDislike;
    private boolean soundMute;

    public TopProxyLayout(Context context) {
        this(context, null);
    }

    public TopProxyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        countDownView = new TextView(context);
        countDownView.setVisibility(View.GONE);
        addView(countDownView);
    }

    public void init(boolean reward, AdInfo adInfo) {
        this.reward = reward;
        this.showSkip = !reward && adInfo != null && adInfo.isSkipEnabled();
    }

    public void setShowSkip(boolean show) {
        showSkip = show;
    }

    public void setShowSound(boolean show) {
        showSound = show;
    }

    public void setShowDislike(boolean show) {
        showDislike = show;
    }

    public void setShowCountDown(boolean show) {
        countDownView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The countdown's text, and an optional text after it. */
    public void setCountDownText(String text, String suffix) {
        countDownView.setText(suffix == null ? text : text + suffix);
    }

    public void setSoundMute(boolean mute) {
        soundMute = mute;
    }
}
