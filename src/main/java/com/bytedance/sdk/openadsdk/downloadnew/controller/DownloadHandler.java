/*
 * Wraps one download URL and a request model built from it, and starts the download as soon as it
 * is constructed. The constructor builds downloadModel and then calls handleClick, which goes to
 * beginDownload; that marks downloadStarted and hands the model to the shared DownloadLib from
 * DownloadUtils.getDownloadManager, using this object's hashCode as its id. release calls
 * stopDownload, which acts only if a download was started, and then drops the context.
 * startDownload sends an event for the URL and model id unless the external-write setting blocks
 * it. Most other interface methods are empty or return false.
 */
package com.bytedance.sdk.openadsdk.downloadnew.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.core.AdConfigHolder;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.downloadnew.controller.request.DownloadRequestBuilder;
import com.bytedance.sdk.openadsdk.downloadnew.core.DownloadController;
import com.ss.android.download.info.DownloadRequestSource;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadHandler implements DownloadController
{
    /**
     * The context is held weakly so it can be collected, and getContext falls back to the SDK
     * context once it is gone or released.
     */
    private WeakReference<Context> contextRef;
    /**
     * beginDownload sets this and stopDownload clears it; both methods are synchronized, so each
     * check and set runs as one step.
     */
    private AtomicBoolean downloadStarted = new AtomicBoolean(false);
    private String downloadUrl;
    private DownloadRequestSource downloadModel;
    private String fileName;

    @Override
    public void setAdView(View view) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void registerDownloadCallback(int status, StatusCallback callback) {
    }

    private synchronized void stopDownload() {
        if (downloadStarted.get()) {
            downloadStarted.set(false);
            // This passes the same hashCode that beginDownload gave to handleEvent, which ties the
            // stop to this handler's request.
            DownloadUtils.getDownloadManager().setIntSetting(downloadUrl, hashCode());
        }
    }

    /**
     * The ms argument is not used; onDownloadStopped passes 0.
     */
    public void pauseDownload(long ms) {
        DownloadUtils.getDownloadManager().setBooleanSetting(downloadUrl, true);
    }

    @Override
    public void addDownloadListener(TTAppDownloadListener listener) {
    }

    @Override
    public boolean isInstalled() {
        return false;
    }

    @Override
    public void release() {
        // The download is stopped first, while the URL and hashCode are still in place, and only
        // then is the context dropped; after that, getContext returns the SDK context.
        stopDownload();
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
    }

    @Override
    public void startDownload() {
        TTCustomController controller = AdConfigHolder.getInstance().getCustomController();
        // Without external write access, only proceed when the download path is internal storage
        if (controller != null && !controller.isCanUseWriteExternal()) {
            try {
                String downloadPath = DownloadUtils.downloadPath;
                // The internal data root is, for example, /data. A path like
                // /data/user/0/pkg/cache/Download passes this check, while
                // /storage/emulated/0/Download returns early.
                String internalPath = Environment.getDataDirectory().getAbsolutePath();
                // A null downloadPath does not block the download, and any exception thrown during
                // the check is swallowed, so the event is still sent.
                if (downloadPath != null && !downloadPath.startsWith(internalPath)) {
                    return;
                }
            } catch (Throwable e) {
            }
        }
        // Event code 2 is sent with the model's id; the constructor always builds downloadModel,
        // so it is set by the time this runs.
        DownloadUtils.getDownloadManager().sendEvent(downloadUrl, downloadModel.getId(), 2);
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener, boolean flag) {
    }

    /**
     * The model must be built before handleClick(), because it starts the download with it right away.
     */
    public DownloadHandler(Context context, String url, String name) {
        contextRef = new WeakReference<>(context);
        downloadUrl = url;
        fileName = name;
        downloadModel = DownloadRequestBuilder.buildAdDownloadParams(url, name).build();
        handleClick();
    }

    private Context getContext() {
        // This covers both a released handler, whose reference is null, and a context that has
        // been garbage collected.
        if (contextRef == null || contextRef.get() == null) {
            return SdkContext.getContext();
        }
        return contextRef.get();
    }

    private synchronized void beginDownload() {
        if (downloadStarted.get()) {
        }
        // The flag is set before the hand-off, so a later release will run stopDownload for this
        // request; calling this again sends the same model again.
        downloadStarted.set(true);
        // The handler's hashCode is the request id, and it is the same value that stopDownload
        // later passes with the URL.
        DownloadUtils.getDownloadManager().handleEvent(getContext(), hashCode(), null, downloadModel);
    }

    @Override
    public void onDownloadStopped() {
        pauseDownload(0L);
    }

    @Override
    public void refresh() {
        // refresh sends the same model again under the same hashCode.
        beginDownload();
    }

    @Override
    public boolean isRetryAllowed(boolean cancelable) {
        return false;
    }

    @Override
    public boolean tryDeepLink(boolean auto) {
        return false;
    }

    @Override
    public boolean isValidForDownload() {
        return false;
    }

    @Override
    public boolean tryOpenInstalledApp() {
        return false;
    }

    @Override
    public boolean handleDownloadClick() {
        return false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void handleClick() {
        beginDownload();
    }
}
