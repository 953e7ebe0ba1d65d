/*
 * Reports the outcome of one image download as an event: setters fill a ReportParams record, and
 * on completion onLoadSuccess or onLoadError stamps it with code 201 or 202 and the matching
 * ErrorCodes message and sends it through EventReporter. When constructed with enable false no
 * record is made and every method returns at once. Setters must be called before the load finishes
 * for their values to be in the report.
 */
package com.bytedance.sdk.openadsdk.image;

import android.graphics.Bitmap;

import com.bytedance.sdk.net.imagecache.ImageLoader;
import com.bytedance.sdk.volley.Response2;
import com.bytedance.sdk.openadsdk.core.ErrorCodes;
import com.bytedance.sdk.openadsdk.event.EventReporter;
import com.bytedance.sdk.openadsdk.event.payload.ReportParams;

/**
 * 用于上报图片下载结果
 **/
public class ImageReportListener implements ImageLoader.ImageListener {
    private ReportParams report;
    private boolean enabled;

    public ImageReportListener(boolean enable) {
        enabled = enable;
        if (enabled)
            report = ReportParams.create();
    }

    public void setCode(int code) {
        if (!enabled || report == null) return;
        // Each setter feeds a differently named ReportParams field: code to setCount, extra to
        // setType, source to setExtra and placement to setLabel, so edits on either side must keep
        // this mapping.
        report.setCount(code);
    }

    public void setTag(String tag) {
        if (!enabled || report == null) return;
        report.setTag(tag);
    }

    public void setExtra(String extra) {
        if (!enabled || report == null) return;
        report.setType(extra);
    }

    public void setSource(String source) {
        if (!enabled || report == null) return;
        report.setExtra(source);
    }

    public void setPlacement(String placement) {
        if (!enabled || report == null) return;
        report.setLabel(placement);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onLoadStart(Response2<Bitmap> response) {

    }

    @Override
    public void onLoadSuccess(Response2<Bitmap> response) {
        if (!enabled || report == null) return;
        // Code 201 marks success; its message text is looked up from ErrorCodes rather than stored
        // here.
        report.setIndex(201).setSource(ErrorCodes.getMessage(201));
        EventReporter.getInstance().reportDownloadEvent(report);
    }

    @Override
    public void onLoadError(ImageLoader.ImageContainer container, boolean isImmediate) {
        if (!enabled || report == null) return;
        // An error that still carries a cached bitmap is not reported as a failure, matching
        // ImageViewCallback, which displays such a bitmap.
        if (container == null || container.getBitmap() == null) {
            report.setIndex(202).setSource(ErrorCodes.getMessage(202));
            EventReporter.getInstance().reportDownloadEvent(report);
        }
    }

    @Override
    public void onCancel() {

    }
}
