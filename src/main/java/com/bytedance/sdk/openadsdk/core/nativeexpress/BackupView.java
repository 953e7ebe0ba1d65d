package com.bytedance.sdk.openadsdk.core.nativeexpress;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.core.click.AdBaseComponent;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.data.PlaybackConfig;

/**
 * A fallback template drawn in place of an express ad: its size, the ad's title and description,
 * and the clicks on its views handed on as express clicks (1 the ad, 2 its creative).
 */
public abstract class BackupView extends FrameLayout {
    protected Context context;
    protected AdInfo adInfo;
    protected int width;
    protected int height;
    protected String templateTag;

    public BackupView(Context context) {
        super(context);
    }

    /** The ad's app name, else its title. */
    protected String getTitle() {
        if (adInfo == null) {
            return null;
        }
        return !TextUtils.isEmpty(adInfo.getAppName()) ? adInfo.getAppName() : adInfo.getTitle();
    }

    /** The ad's summary, else its title. */
    protected String getDescription() {
        if (adInfo == null) {
            return null;
        }
        return !TextUtils.isEmpty(adInfo.getSummary()) ? adInfo.getSummary() : adInfo.getTitle();
    }

    /** Hands the view's clicks on: as a click on the creative when creative is true, else on the ad. */
    protected void bindClick(View view, final boolean creative) {
        if (view == null) {
            return;
        }
        AdBaseComponent listener = new AdBaseComponent() {
            @Override
            public void onClick(View v, int x1, int y1, int x2, int y2) {
                forwardEvent(creative ? 2 : 1, new PlaybackConfig.Builder()
                        .setLeft(x1).setTop(y1).setWidth(x2).setHeight(y2)
                        .setStartTime(startTime).setEndTime(endTime)
                        .build());
            }
        };
        view.setOnClickListener(listener);
        view.setOnTouchListener(listener);
    }

    protected abstract void forwardEvent(int action, PlaybackConfig playbackConfig);
}
