package com.vivo.mobilead.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.config.R;
import com.vivo.ad.BaseAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.view.MaterialImageView;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.AdParams;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.splash.report.SplashCache;
import com.vivo.mobilead.splash.report.SplashKeys;
import com.vivo.mobilead.splash.report.SplashReportData;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.VADLog;

import java.util.List;

/**
 * A splash ad shown when the app comes back to the front (see HotSplashMonitor). It asks the ad
 * server for a splash ad of the slot, loads its image and shows it full screen over the activity
 * until the user skips or clicks it, or SHOW_MS pass. Its timing goes into a SplashReportData,
 * which reports it once, ten seconds after the request.
 */
public class HotSplashAd extends BaseAd implements DialogInterface.OnDismissListener {
    private static final String TAG = "HotSplashAd";
    private static final long SHOW_MS = 5000;

    private final Activity activity;
    private final String cacheKey;
    private final Runnable timeout = this::dismiss;
    private ADItemData item;
    private Dialog dialog;

    HotSplashAd(Activity activity, String slotId, int type) {
        super(activity, new AdParams(slotId));
        this.activity = activity;
        this.cacheKey = slotId + "@" + System.currentTimeMillis();
        SplashReportData report = new SplashReportData();
        report.setAdType(type);
        SplashCache.getInstance().put(cacheKey, report);
        report.initExtras();
        SplashCache.getInstance().recordTimestamp(cacheKey, SplashKeys.TOP_LEVEL);
    }

    void load() {
        fetchAd(getAdType());
    }

    @Override
    protected String getReportAdType() {
        return String.valueOf(getAdType());
    }

    @Override
    protected int getAdType() {
        return 2;
    }

    @Override
    protected void fetchADSuccess(List<ADItemData> data) {
        ADItemData first = data == null || data.isEmpty() ? null : data.get(0);
        if (first == null || first.getAdMaterial() == null || first.getAdMaterial().getImageUrls().isEmpty()) {
            fetchADFailure(new AdError(40218, "no splash ad", first == null ? null : first.getRequestID(), null, null));
            return;
        }
        item = first;
        SplashReportData report = SplashCache.getInstance().get(cacheKey);
        if (report != null) {
            report.setAdItem(item);
        }
        reportAdRequestSuccess(item, mReqType);
        fetchADMaterial(item, new RequestTaskUtil.ADMaterialsLoadListener() {
            @Override
            public void onSuccess(ADItemData data) {
                show();
            }

            @Override
            public void onFail(AdError error, long costTime) {
                VADLog.w(TAG, "splash image not loaded: " + error);
            }
        });
    }

    @Override
    protected void fetchADFailure(AdError error) {
        reportAdRequestFailed(error, mReqType);
    }

    private void show() {
        Bitmap image = MaterialHelper.from().getBitmap(item.getAdMaterial().getImageUrls().get(0));
        if (image == null || activity.isFinishing()) {
            return;
        }
        FrameLayout root = new FrameLayout(activity);
        MaterialImageView imageView = new MaterialImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(image);
        imageView.setOnADWidgetClickListener((view, downX, downY, upX, upY, downloadArea) -> {
            reportAdClick(item, false, downX, downY, upX, upY);
            reportAdThirdPartyEvent(item, Constants.AdEventType.CLICK, downX, downY, upX, upY, -999, -999, -999, -999);
            dealClick(item, false);
            dismiss();
        });
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button skip = new Button(activity);
        skip.setText(R.string.ad_splash_skip);
        skip.setOnClickListener(v -> dismiss());
        root.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        dialog.setOnDismissListener(this);
        dialog.show();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        reportAdShow(item, 0, 0, width, height);
        reportAdThirdPartyEvent(item, Constants.AdEventType.SHOW, -999, -999, -999, -999, 0, 0, width, height);
        MainHandlerManager.getInstance().getMainThreadHandler().postDelayed(timeout, SHOW_MS);
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        MainHandlerManager.getInstance().getMainThreadHandler().removeCallbacks(timeout);
        reportAdClosed(item, 0);
    }
}
