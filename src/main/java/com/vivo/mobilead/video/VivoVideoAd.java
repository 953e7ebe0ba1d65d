package com.vivo.mobilead.video;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.vivo.ad.BaseAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.util.DeviceInfo;

import java.util.List;

/**
 * A rewarded video ad for one slot. loadAd asks the ad server (see BaseAd) and calls onAdLoad, or
 * onNetError, onRequestLimit, onFrequency or onAdFailed as the answer says. showAd plays the
 * loaded video on VideoActivity, which calls onVideoStart and onVideoCompletion and, when closed,
 * onVideoCloseAfterComplete (after the end) or onVideoClose(position in ms), or onVideoError.
 */
public class VivoVideoAd extends BaseAd {
    /** The ad that the video screen plays. */
    static VivoVideoAd playing;

    private final VideoAdListener listener;
    private ADItemData item;
    private boolean completed;

    public VivoVideoAd(Activity activity, VideoAdParams params, VideoAdListener listener) {
        super(activity, params);
        this.listener = listener;
    }

    public void loadAd() {
        item = null;
        fetchAd(getAdType());
    }

    public void showAd(Activity activity) {
        if (item == null) {
            listener.onVideoError("no video ad loaded");
            return;
        }
        playing = this;
        completed = false;
        activity.startActivity(new Intent(activity, VideoActivity.class)
                .putExtra(VideoActivity.EXTRA_URL, item.getAdMaterial().getVideoUrl()));
    }

    @Override
    protected String getReportAdType() {
        return String.valueOf(getAdType());
    }

    @Override
    protected int getAdType() {
        return 9;
    }

    @Override
    protected void fetchADSuccess(List<ADItemData> data) {
        ADItemData first = data == null || data.isEmpty() ? null : data.get(0);
        if (first == null || first.getAdMaterial() == null || TextUtils.isEmpty(first.getAdMaterial().getVideoUrl())) {
            fetchADFailure(new AdError(40218, "no video ad", first == null ? null : first.getRequestID(), null, null));
            return;
        }
        item = first;
        reportAdRequestSuccess(item, mReqType);
        reportAdThirdPartyEvent(item, Constants.AdEventType.LOADED);
        listener.onAdLoad();
    }

    @Override
    protected void fetchADFailure(AdError error) {
        reportAdRequestFailed(error, mReqType);
        switch (error.getErrorCode()) {
            case AdError.NETWORK:
                listener.onNetError(error.getErrorMsg());
                break;
            case AdError.REQUEST_LIMIT:
                listener.onRequestLimit();
                break;
            case AdError.FREQUENCY:
                listener.onFrequency();
                break;
            default:
                listener.onAdFailed(error.getErrorMsg());
        }
    }

    /** The video started playing in the view. */
    void onStarted(View view) {
        int[] leftTop = DeviceInfo.getLeftTop(view);
        int[] rightBottom = DeviceInfo.getRightBottom(view);
        reportAdShow(item, leftTop[0], leftTop[1], rightBottom[0], rightBottom[1]);
        reportAdThirdPartyEvent(item, Constants.AdEventType.SHOW, -999, -999, -999, -999,
                leftTop[0], leftTop[1], rightBottom[0], rightBottom[1]);
        listener.onVideoStart();
    }

    void onCompleted() {
        completed = true;
        listener.onVideoCompletion();
    }

    /** The user closed the video screen at the position (ms). */
    void onClosed(int positionMs) {
        if (playing != this) {
            return;
        }
        playing = null;
        reportAdClosed(item, completed ? 1 : 0);
        if (completed) {
            listener.onVideoCloseAfterComplete();
        } else {
            listener.onVideoClose(positionMs);
        }
    }

    void onFailed(String info) {
        if (playing != this) {
            return;
        }
        playing = null;
        listener.onVideoError(info);
    }
}
