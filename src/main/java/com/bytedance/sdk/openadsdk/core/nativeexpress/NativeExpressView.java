package com.bytedance.sdk.openadsdk.core.nativeexpress;

import android.content.Context;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.core.AdActionHelper;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.data.PlaybackConfig;
import com.bytedance.sdk.openadsdk.downloadnew.core.DownloadController;

/**
 * The view of an express ad, at the size in dp the host expects; a view drawn in it (such as the
 * fallback template) hands it the ad's clicks.
 */
public class NativeExpressView extends FrameLayout {
    private final AdInfo adInfo;
    private final String tag;
    private final int expectWidth;
    private final int expectHeight;
    private DownloadController downloadController;

    public NativeExpressView(Context context, AdInfo adInfo, String tag, int expectWidth, int expectHeight) {
        super(context);
        this.adInfo = adInfo;
        this.tag = tag;
        this.expectWidth = expectWidth;
        this.expectHeight = expectHeight;
    }

    public int getExpectExpressWidth() {
        return expectWidth;
    }

    public int getExpectExpressHeight() {
        return expectHeight;
    }

    public void setDownloadController(DownloadController downloadController) {
        this.downloadController = downloadController;
    }

    /** A click on the ad (type 1) or on its creative (type 2): runs the ad's action. */
    public boolean handleEvent(int type, PlaybackConfig config) {
        return AdActionHelper.handleAdClick(getContext(), adInfo, type, null, null, tag, downloadController, true);
    }
}
