/*
 * Turns a tap on an ad view into the ad's click action, a reported click event and a listener
 * callback. If a native express controller is attached, onClick only hands it the tap geometry and
 * stops. Otherwise it builds a SlotConfig from the tap and the two weakly held views, tells the
 * ClickListener, runs AdActionHelper.handleAdClick and usually reports the outcome through
 * AdEventReporter. The setters must run before a click for their objects to be used, and eventInfo
 * keeps the most recent click's event for subclasses.
 */
package com.bytedance.sdk.openadsdk.core.click;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.cache2.AdEventReporter;
import com.bytedance.sdk.openadsdk.core.AdActionHelper;
import com.bytedance.sdk.openadsdk.core.AdConfigHolder;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.data.PlaybackConfig;
import com.bytedance.sdk.openadsdk.core.data.SlotConfig;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressController;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoController;
import com.bytedance.sdk.openadsdk.downloadnew.core.DownloadController;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class BaseAdClickHandler extends AdBaseComponent {

    /**
     * Table read only through decodeString. The one call in this class reads slice 0..5 with its
     * own key to get the event name.
     */
    private static short[] encodedStrings = new short[] {
            7312, 7327, 7322, 7312, 7320
    };

    /**
     * Held weakly so the handler does not keep views alive. get() can return null once a view is
     * collected, and null is then passed on in its place.
     */
    protected WeakReference<View> firstView;
    protected WeakReference<View> secondView;
    protected Context context;
    protected NativeVideoController videoController;
    protected NativeExpressController nativeExpressController;
    protected final AdInfo adInfo;
    protected final String slotId;
    protected final int templateType;
    protected TTNativeAd adData;
    protected DownloadController downloadController;
    protected TTNativeExpressAd nativeExpressAd;
    protected ClickListener clickListener;
    protected Map<String, Object> extraInfo;
    protected boolean clickDisabled = false;
    /**
     * Rebuilt on every click that gets past the native express check and the context check, so it
     * always reflects the latest tap.
     */
    protected SlotConfig eventInfo;

    public void setNativeExpressAd(TTNativeExpressAd nativeExpressAd) {
        this.nativeExpressAd = nativeExpressAd;
    }

    /**
     * Copies the tap (style, action, x, y and the start and end times) into the builder, plus the
     * screen location and size of both views. The count, spacing and item values come from
     * inherited fields. Version is 1 when AdConfigHolder reports enabled and 2 otherwise.
     */
    protected SlotConfig createClickEvent(int style, int action, int x, int y, long start, long end, View view0, View view1) {
        return new SlotConfig.Builder()
                .setMode(style)
                .setFlags(action)
                .setOrientation(x)
                .setDensity(y)
                .setStartTime(start)
                .setEndTime(end)
                .setWidths(ScreenUtils.getLocation(view0))
                .setOffsets(ScreenUtils.getLocation(view1))
                .setHeights(ScreenUtils.getSize(view0))
                .setPaddings(ScreenUtils.getSize(view1))
                .setMaxCount(maxCount)
                .setMinCount(minCount)
                .setSpacing(spacing)
                .setItems(items)
                .setVersion(AdConfigHolder.getInstance().isEnabled() ? 1 : 2)
                .build();
    }

    public void setVideoController(NativeVideoController videoController) {
        this.videoController = videoController;
    }

    public void setSecondView(View view) {
        this.secondView = new WeakReference<>(view);
    }

    /**
     * context may be null here. onClick then falls back to SdkContext and drops the click if that
     * is null too.
     */
    public BaseAdClickHandler(Context context, AdInfo adInfo, String slotId, int templateType) {
        this.context = context;
        this.adInfo = adInfo;
        this.slotId = slotId;
        this.templateType = templateType;
    }

    public void setDownloadController(DownloadController downloadController) {
        this.downloadController = downloadController;
    }

    public void setClickDisabled(boolean clickDisabled) {
        this.clickDisabled = clickDisabled;
    }

    public void setFirstView(View view) {
        firstView = new WeakReference<>(view);
    }

    public void setNativeExpressController(NativeExpressController controller) {
        this.nativeExpressController = controller;
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public void setAdData(TTNativeAd data) {
        adData = data;
    }

    @Override
    public void onClick(View view, int style, int action, int x, int y) {
        // Type 1 marks a click from this base path. When a controller takes the click, nothing
        // below runs, so there is no event, listener call or report.
        if (dispatchToNativeExpress(1)) {
            return;
        }
        // Late fallback so a handler built without a context can still act once the SDK context
        // exists.
        if (context == null) {
            context = SdkContext.getContext();
        }

        if (context == null) {
            return;
        }
        // Built before the listener call and the ad action, so the reporter receives the geometry
        // of this tap.
        eventInfo = createClickEvent(style, action, x, y, startTime, endTime, firstView == null ? null : firstView.get(), secondView == null ? null : secondView.get());

        // The base path has no per-status result, so the listener always gets -1 as the status.
        if (clickListener != null) {
            clickListener.onClick(view, -1);
        }
        String eventName;
        boolean res;
        // The same flag picks the event name and goes to handleAdClick as its last argument.
        // Enabled uses the slot id; otherwise the name is derived from templateType.
        boolean showDoneBtn = adInfo.isEnabled();
        if (showDoneBtn) {
            eventName = slotId;
        } else {
            eventName = AdUtils.getEventTag(templateType);
        }
        res = AdActionHelper.handleAdClick(context, adInfo, templateType, adData, nativeExpressAd, eventName, downloadController, showDoneBtn);
        // The report is left out only when the click action returned false and the ad's privacy
        // info has level 2. Every successful click is reported.
        if (res || adInfo == null || adInfo.getPrivacyInfo() == null || adInfo.getPrivacyInfo().getLevel() != 2) {
            AdEventReporter.sendRenderEvent(context, decodeString(0, 5, 7411), adInfo, eventInfo, slotId, res, extraInfo);
        }
    }

    public void setExtraInfo(Map<String, Object> extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * When a controller is attached it takes over the click and the method returns true, so the
     * caller stops. With no controller it returns false and changes nothing.
     */
    protected boolean dispatchToNativeExpress(int type) {
        if (nativeExpressController != null) {
            int[] innerCoordinate = new int[2];
            int[] viewSize = new int[2];
            // Without the second view both arrays stay {0, 0}, so radius, padding, quality and
            // count are sent as zeros.
            View second = secondView == null ? null : secondView.get();
            if (second != null) {
                innerCoordinate = ScreenUtils.getLocation(second);
                viewSize = ScreenUtils.getSize(second);
            }
            PlaybackConfig config = new PlaybackConfig.Builder()
                    .setWidth(this.width)
                    .setHeight(this.height)
                    .setTop(this.top)
                    .setLeft(this.left)
                    .setStartTime(startTime)
                    .setEndTime(endTime)
                    .setRadius(innerCoordinate[0])
                    .setPadding(innerCoordinate[1])
                    .setQuality(viewSize[0])
                    .setCount(viewSize[1])
                    .build();

            // type tells the controller which path sent the click: 1 from the base handler, 2 from
            // the video handler.
            nativeExpressController.handleClick(type, config);
            return true;
        }
        return false;
    }

    // XOR-decodes the slice [start, end) of the encoded table with the given key.
    private static String decodeString(int start,int end, int key){
        // The result is exactly end - start characters. For example, start 0 and end 5 give a
        // 5-character string.
        char[] chars = new char[end-start];
        for( int i=0;i < end-start;i++){
            // The short is widened to int and XORed with the key, and the char cast keeps the low
            // 16 bits, so negative table entries decode too.
            chars[i] = (char)((BaseAdClickHandler.encodedStrings[start+i]) ^ key);
        }
        return new String(chars);
    }

    public interface ClickListener {
        void onClick(View view, int status);
    }
}
