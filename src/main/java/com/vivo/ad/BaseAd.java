package com.vivo.ad;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.AdParams;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.monitor.AppMonitor;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.VADLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the ad formats. It asks the ad server for the ads of a slot
 * (GET <ad server>/ad/query?posId=..&adType=..), loads their images, handles clicks (deeplink,
 * app launch or download, landing page) and reports requests, shows, clicks and closes through
 * ReportUtil and the ads' third-party monitor URLs. The ad server's address is the system
 * property address.vivo.ad (scheme://host:port). Answers arrive on the main thread.
 */
public abstract class BaseAd {
    private static final String TAG = "BaseAd";
    public static final String ADDRESS_SETTING = "address.vivo.ad";
    private static final ExecutorService NETWORK = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "VivoAdNetwork");
        thread.setDaemon(true);
        return thread;
    });

    protected Context mContext;
    protected String mSourceAppend;
    protected int mReqType = 1;
    protected IExtendCallback extendCallback;
    private final AdParams params;

    public BaseAd(Activity activity, AdParams params) {
        this.mContext = activity;
        this.params = params;
    }

    /** The ad type as the reports name it. */
    protected abstract String getReportAdType();

    /** The ad type as the ad server names it. */
    protected abstract int getAdType();

    protected abstract void fetchADSuccess(List<ADItemData> data);

    protected abstract void fetchADFailure(AdError error);

    public void setReqId(String reqId) {
        this.mSourceAppend = reqId;
    }

    public void setExtendCallback(IExtendCallback callback) {
        this.extendCallback = callback;
    }

    /** Asks the ad server for ads of the type; the answer goes to fetchADSuccess or fetchADFailure. */
    protected void fetchAd(int adType) {
        final String base = System.getProperty(ADDRESS_SETTING);
        final String url = base + "/ad/query?posId=" + encode(params.getPosId()) + "&adType=" + adType
                + "&reqType=" + mReqType + (mSourceAppend == null ? "" : "&sourceAppend=" + encode(mSourceAppend));
        NETWORK.execute(() -> {
            List<ADItemData> items = null;
            AdError error = null;
            try {
                if (base == null) {
                    throw new IOException("no ad server address (" + ADDRESS_SETTING + ")");
                }
                JSONObject answer = new JSONObject(new String(RequestTaskUtil.get(url), StandardCharsets.UTF_8));
                String reqId = answer.optString("reqId", null);
                int code = answer.optInt("code", AdError.BAD_ANSWER);
                if (code == 0) {
                    items = new ArrayList<>();
                    JSONArray data = answer.optJSONArray("data");
                    for (int i = 0; data != null && i < data.length(); i++) {
                        items.add(new ADItemData(data.getJSONObject(i), reqId));
                    }
                } else {
                    error = new AdError(code, answer.optString("msg"), reqId, null, null);
                }
            } catch (IOException e) {
                error = new AdError(AdError.NETWORK, String.valueOf(e.getMessage()), null, null);
            } catch (JSONException e) {
                error = new AdError(AdError.BAD_ANSWER, String.valueOf(e.getMessage()), null, null);
            }
            final List<ADItemData> result = items;
            final AdError failure = error;
            MainHandlerManager.getInstance().getMainThreadHandler().post(() -> {
                if (result != null) {
                    fetchADSuccess(result);
                } else {
                    VADLog.w(TAG, "ad request failed: " + failure);
                    fetchADFailure(failure);
                }
            });
        });
    }

    /** Loads all images of the ad, then tells the listener on the main thread. */
    protected void fetchADMaterial(final ADItemData item, final RequestTaskUtil.ADMaterialsLoadListener listener) {
        final long start = SystemClock.elapsedRealtime();
        AdMaterial material = item.getAdMaterial();
        final List<String> urls = material == null ? Collections.<String>emptyList() : material.getImageUrls();
        NETWORK.execute(() -> {
            String failed = null;
            for (String url : urls) {
                if (MaterialHelper.from().load(url) == null) {
                    failed = url;
                    break;
                }
            }
            final String failedUrl = failed;
            MainHandlerManager.getInstance().getMainThreadHandler().post(() -> {
                if (failedUrl == null) {
                    listener.onSuccess(item);
                } else {
                    listener.onFail(new AdError(40219, "image not loaded: " + failedUrl, item.getRequestID(),
                            item.getToken(), item.getShowPriority()), SystemClock.elapsedRealtime() - start);
                }
            });
        });
    }

    /** Loads the ad's mark logo, then tells the listener on the main thread. */
    protected void fetchADMarkLogo(final ADItemData item, final RequestTaskUtil.ADMarkLogoLoadListener listener) {
        NETWORK.execute(() -> {
            final boolean loaded = MaterialHelper.from().load(item.getAdLogo()) != null;
            MainHandlerManager.getInstance().getMainThreadHandler().post(() -> {
                if (loaded) {
                    listener.onSuccess();
                } else {
                    listener.onFail(new AdError(40219, "logo not loaded: " + item.getAdLogo(), item.getToken(), item.getShowPriority()));
                }
            });
        });
    }

    /**
     * Does what a click on the ad asks for: a usable deeplink opens; an app ad launches its app
     * when installed, else (autoDownload) starts its download and waits for its install notice;
     * otherwise the landing page opens.
     */
    protected void dealClick(ADItemData item, boolean autoDownload) {
        if (item == null) {
            return;
        }
        Deeplink deeplink = item.isRpkAd() ? item.getRpkDeeplink() : item.getNormalDeeplink();
        if (deeplink != null && deeplink.getStatus() == 1 && open(deeplink.getUrl())) {
            return;
        }
        NormalAppInfo app = item.getNormalAppInfo();
        if (item.isAppAd() && app != null && !TextUtils.isEmpty(app.getAppPackage())) {
            Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(app.getAppPackage());
            if (launch != null && start(launch)) {
                return;
            }
            if (autoDownload && !TextUtils.isEmpty(app.getDownloadUrl())) {
                download(app);
                return;
            }
        }
        open(item.getLinkUrl());
    }

    private void download(NormalAppInfo app) {
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(app.getDownloadUrl()));
        request.setTitle(app.getAppPackage());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        manager.enqueue(request);
        AppMonitor.getInstance().addPendingEntry(app.getAppPackage());
        AppMonitor.getInstance().registerReceiver2();
    }

    private boolean open(String url) {
        return !TextUtils.isEmpty(url) && start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private boolean start(Intent intent) {
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            VADLog.w(TAG, "nothing opens " + intent);
            return false;
        }
    }

    protected void reportAdRequestSuccess(ADItemData item, int reqType) {
        report("request", item, "success", 1, "reqType", reqType);
    }

    protected void reportAdRequestFailed(AdError error, int reqType) {
        report("request", null, "success", 0, "reqType", reqType,
                "code", error == null ? 0 : error.getErrorCode(), "msg", error == null ? null : error.getErrorMsg());
    }

    protected void reportAdShow(ADItemData item, int left, int top, int right, int bottom) {
        report("show", item, "left", left, "top", top, "right", right, "bottom", bottom);
    }

    protected void reportAdClick(ADItemData item, boolean downloadArea, int downX, int downY, int upX, int upY) {
        report("click", item, "downloadArea", downloadArea, "downX", downX, "downY", downY, "upX", upX, "upY", upY);
    }

    protected void reportAdClosed(ADItemData item, int closeType) {
        report("close", item, "closeType", closeType);
    }

    protected void reportBannerError(ADItemData item, int code) {
        report("error", item, "code", code);
    }

    private void report(String event, ADItemData item, Object... fields) {
        Object[] all = Arrays.copyOf(fields, fields.length + 6);
        System.arraycopy(new Object[]{"adType", getReportAdType(), "posId", params.getPosId(), "sourceAppend", mSourceAppend},
                0, all, fields.length, 6);
        ReportUtil.report(event, item, ReportUtil.fields(all));
    }

    protected void reportAdThirdPartyEvent(ADItemData item, Constants.AdEventType event) {
        reportAdThirdPartyEvent(item, event, -999, -999, -999, -999, -999, -999, -999, -999);
    }

    /**
     * Calls the ad's monitor URLs of the event, with the click points (down, up) and the shown
     * bounds in place of their macros; -999 stands for a value that the event does not have.
     */
    protected void reportAdThirdPartyEvent(ADItemData item, Constants.AdEventType event, int downX, int downY, int upX, int upY,
                                           int left, int top, int right, int bottom) {
        if (item == null) {
            return;
        }
        String[] macros = {"__DOWN_X__", "__DOWN_Y__", "__UP_X__", "__UP_Y__", "__LEFT__", "__TOP__", "__RIGHT__", "__BOTTOM__"};
        int[] values = {downX, downY, upX, upY, left, top, right, bottom};
        for (String url : item.getMonitorUrls(event)) {
            for (int i = 0; i < macros.length; i++) {
                url = AdManager.replaceMacro(url, macros[i], String.valueOf(values[i]));
            }
            ReportUtil.hit(url);
        }
    }

    /** The error with the request id, token and priority of the ad that it belongs to. */
    protected AdError carryADInfoToADError(ADItemData item, AdError error) {
        if (item == null || error == null) {
            return error;
        }
        return new AdError(error.getErrorCode(), error.getErrorMsg(), item.getRequestID(), item.getToken(), item.getShowPriority());
    }

    /** An image-load error as an error of the ad (code 40219 when none is given). */
    protected AdError translateMDLoadAdError(ADItemData item, AdError error) {
        return carryADInfoToADError(item, error != null ? error : new AdError(40219, "material not loaded", null, null));
    }

    /** The text cut to at most max characters, with "..." where it was cut; null gives "". */
    protected String getFitString(String text, int max) {
        if (text == null) {
            return "";
        }
        return text.length() <= max ? text : text.substring(0, max) + "...";
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
