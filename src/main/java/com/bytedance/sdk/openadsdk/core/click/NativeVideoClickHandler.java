/*
 * Extends the base click handler for video and draw-feed ads. After the native express check, a
 * tap that lands on a recognised video view of a draw-video ad goes back to the base flow. Any
 * other tap is routed by adInfo.getStatus(): statuses 2 and 3 run the ad action with extra
 * reporting, 4 opens the ad or drives the download controller, and 5 opens the ad's image URL. The
 * resulting status, or -1 for an unknown one, then goes to the ClickListener, and draw-video ads
 * also notify the DrawVideoListener.
 */
package com.bytedance.sdk.openadsdk.core.click;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.cache2.AdEventReporter;
import com.bytedance.sdk.openadsdk.core.AdActionHelper;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressBaseView;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoTsView;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.Logger;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;
import com.bytedance.sdk.openadsdk.utils.ResourceUtils;

public class NativeVideoClickHandler extends BaseAdClickHandler {

    private TTDrawFeedAd.DrawVideoListener drawVideoListener;
    /**
     * Click mode cached from AdUtils.getClickMode. 0 means not yet resolved, so a mode of 0 is
     * fetched again on every call.
     */
    private int interactionType;
    /**
     * Gates the result reports after the ad action in statuses 2 to 4. The pre-click report for
     * statuses 2 and 3 and the status 5 reports ignore it.
     */
    private boolean loggingEnabled = true;
    /**
     * With no adData, this still lets statuses 2 and 3 send their pre-click report.
     */
    private boolean adClickEnabled = false;

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    public NativeVideoClickHandler(Context context, AdInfo adInfo, String slotId, int templateType) {
        super(context, adInfo, slotId, templateType);
    }

    /**
     * True only when the runtime object is also a NativeExpressBaseView. Express ads never take
     * the draw-video path.
     */
    private boolean isExpressAd() {
        if (!(this instanceof NativeExpressBaseView)) {
            return false;
        }
        return true;
    }

    public void setAdClickEnabled(boolean adClickEnabled) {
        this.adClickEnabled = adClickEnabled;
    }

    public void setDrawVideoListener(TTDrawFeedAd.DrawVideoListener listener) {
        this.drawVideoListener = listener;
    }

    @Override
    public void onClick(final View view, final int style, final int action, final int x, final int y)  {
        // Type 2 tells the controller the click came from the video handler.
        if (super.dispatchToNativeExpress(2)) {
            return;
        }

        // isDrawVideoClick runs first, so hasVideoView's recursive search only runs for qualifying
        // ads.
        boolean bIsDrawVideoClick = isDrawVideoClick() && this.hasVideoView(view);

        if (bIsDrawVideoClick) {
            Logger.debug(decodeString( 469, 490, 2341), decodeString(490, 512, 2582));
            // The base onClick does its own native express check, which cannot take the click here
            // because the check above already returned false.
            super.onClick(view, style, action, x, y);
            return;
        }

        Logger.debug(decodeString(512, 533, 214), decodeString(533, 547, 9901));
        if (context == null) {
            context = SdkContext.getContext();
        }

        if (context == null) {
            return;
        }
        // Built after the draw-video branch, which builds its own event through the base onClick.
        eventInfo = super.createClickEvent(style, action, x, y, startTime, endTime, firstView == null ? null : firstView.get(), secondView == null ? null : secondView.get());
        // The status drives the switch and is also passed to the listener at the end, so a case
        // changes what the listener sees only by resetting it.
        int status = adInfo.getStatus();
        switch(status) {
            case 2:
            case 3:
                // This report goes out before the action and does not depend on loggingEnabled.
                if (adData != null || adClickEnabled) {
                    AdEventReporter.sendRenderEvent(context, decodeString(572, 584, 1221), adInfo, eventInfo, slotId, true, extraInfo);
                }
                // Set before handleAdClick so the helper sees the flag during this click.
                AdActionHelper.setClickTriggered(true);
                // Always passes true as the last argument and uses the templateType tag as the
                // event name, unlike the base path, which chooses between them.
                boolean clickResult = AdActionHelper.handleAdClick(context, adInfo, templateType, adData, nativeExpressAd, AdUtils.getEventTag(templateType), downloadController, true);
                if (loggingEnabled) {
                    AdEventReporter.sendRenderEvent(context, decodeString(584, 589, 3623), adInfo, eventInfo, slotId, clickResult, extraInfo);
                }
                break;
            case 4:
                // Needs an enabled ad and at least one ad object. Then the ad is opened with
                // slotId as the event name and the download controller is skipped.
                if (adInfo.isEnabled() && (adData != null || nativeExpressAd != null)) {
                    boolean openResult = AdActionHelper.handleAdClick(context, adInfo, templateType, adData, nativeExpressAd, slotId, downloadController, true);
                    if (loggingEnabled) {
                        AdEventReporter.sendRenderEvent(context, decodeString(562, 567, 9109), adInfo, eventInfo, slotId, openResult, extraInfo);
                    }
                    break;
                }
                // Without a download controller, status 4 does nothing else. The report is sent
                // only when the controller says the app is installed after handling the click, and
                // it is sent as a success.
                if (downloadController != null) {
                    downloadController.handleClick();
                    if (loggingEnabled && downloadController.isInstalled()) {
                        AdEventReporter.sendRenderEvent(context, decodeString(567, 572, 2858), adInfo, eventInfo, slotId, true, extraInfo);
                    }
                }
                break;
            case 5:
                // Gives "" for unmapped slot ids, which skips the extra report below. The report
                // after the open is sent either way.
                String convertedSlotId = resolveEventName(slotId);
                if (!TextUtils.isEmpty(convertedSlotId)) {
                    AdEventReporter.sendRenderEvent(context, decodeString(547, 557, 2907), adInfo, eventInfo, convertedSlotId, true, extraInfo);
                }
                // Opens through the tapped view's own context rather than the handler's field.
                boolean result5 = AdUtils.openTarget(view.getContext(), adInfo.getImageUrl());
                AdEventReporter.sendRenderEvent(context, decodeString(557, 562, 3025), adInfo, eventInfo, slotId, result5, extraInfo);
                break;
            default:
                // Unknown statuses reach the listener as -1, matching the base path's value.
                status = -1;
                break;
        }

        if (clickListener != null) {
            clickListener.onClick(view, status);
        }

        // Sent in addition to the ClickListener, and only for ads AdUtils classes as draw video.
        if (AdUtils.isDrawVideoAd(adInfo) && drawVideoListener != null) {
            drawVideoListener.onClick();
        }
    }

    /**
     * Requires click type 1 and interaction type 5 or 15, so click type 1 with interaction 5
     * counts and click type 2 does not.
     */
    private boolean isVideoAd() {
        if (adInfo == null) {
            return false;
        }
        return adInfo.getClickType() == 1 && (adInfo.getInteractionType() == 5 || adInfo.getInteractionType() == 15);
    }

    /**
     * False for a null ad, an express handler or an interaction type other than 5 or 15. Otherwise
     * the result depends on the cached click mode.
     */
    private boolean isDrawVideoClick() {
        if (adInfo == null) {
            return false;
        }
        if (isExpressAd()) {
            return false;
        }
        if (!(adInfo.getInteractionType() == 5 || adInfo.getInteractionType() == 15)) {
            return false;
        }
        // Resolved lazily on the first qualifying click and reused on later ones.
        if (interactionType == 0) {
            interactionType = AdUtils.getClickMode(adInfo.getUniqueKey());
        }
        Logger.debug(decodeString( 388, 409, 7921), decodeString(409, 429, 3058) + (!isSkipDetection()) + decodeString(429, 443, 3724) + isPlayableNetwork() + decodeString(443, 469, 5803) + (!isExtraCheckDisabled()));
        // Mode 5 with a video ad on an allowed network opts out of the draw-video path. For
        // example, mode 5, click type 1, interaction 15, a Wi-Fi-only setting and Wi-Fi present
        // give false. On mobile data the network check fails, so the line below returns true.
        if ((interactionType == 5 && isVideoAd() && isPlayableNetwork() && !isSkipDetection()) && !isExtraCheckDisabled()) {
            return false;
        }

        // Only modes 1, 2 and 5 count as draw-video clicks.
        return interactionType == 1 || interactionType == 2 || interactionType == 5;
    }

    /**
     * A null ad counts as playable. Otherwise the network mode configured for the ad's code id
     * decides.
     */
    protected boolean isPlayableNetwork() {
        if (adInfo == null) {
            return true;
        }
        int playableDownloadMode = AdUtils.parseCodeId(adInfo.getUniqueKey());
        // Mode 1 needs Wi-Fi, 2 accepts 4G or Wi-Fi, 3 never allows, and 4 or any other value
        // always allows.
        switch (SdkContext.getSettings().getNetworkMode(playableDownloadMode)) {
            case 1:
                return NetworkUtils.isWifi(context);
            case 2:
                return NetworkUtils.is4G(context) || NetworkUtils.isWifi(context);
            case 3:
                return false;
            case 4:
            default:
                return true;
        }
    }

    /**
     * Always false in this class. As a public non-final method, a subclass can override it to
     * change the mode-5 check in isDrawVideoClick.
     */
    public boolean isExtraCheckDisabled() {
        return false;
    }

    /**
     * Always false here, which keeps the mode-5 check in isDrawVideoClick active unless a subclass
     * overrides it.
     */
    public boolean isSkipDetection() {
        return false;
    }

    /**
     * Maps a few known slot ids to the name used for the status 5 pre-click report, and returns ""
     * for anything else. Two of the inputs share the same output slice.
     */
    private String resolveEventName(String slotId) {
        // The hash picks a candidate label and equals confirms it. A hash match whose equals fails
        // has no break, so it falls into the following labels' checks and ends at default unless
        // one of those matches.
        switch (slotId.hashCode()) {
            case -1695837674:
                if (slotId.equals(decodeString(52, 61, 9768))) {
                    return decodeString(97, 108, 3463);
                }
            case -712491894:
                if (slotId.equals(decodeString(42, 52, 8487))) {
                    return decodeString(108, 117, 9838);
                }
            case 174971131:
                if (slotId.equals(decodeString(33, 42, 7740))) {
                    return decodeString(61, 70, 6028);
                }
            case 1844104722:
                if (slotId.equals(decodeString(22, 33, 1887))) {
                    return decodeString( 70, 86, 1855);
                }
            case 1912999166:
                if (slotId.equals(decodeString(15, 22, 7226))) {
                    return decodeString(108, 117, 9838);
                }
            case 2091589896:
                if (slotId.equals(decodeString(0, 15, 6232))) {
                    return decodeString(86, 97, 1620);
                }
            default:
                return "";
        }
    }

    /**
     * Depth-first search over the view and its descendants. It is true if a NativeVideoTsView or a
     * view with one of the listed resource ids is found, and false for null.
     */
    private boolean hasVideoView(View view) {
        if (view == null) {
            return false;
        }
        // Checked first because it needs no resource lookup. The id branches resolve each name
        // through ResourceUtils on every visit.
        if (view instanceof NativeVideoTsView) {
            Logger.info(decodeString(117, 138, 1645), decodeString(138, 159, 1525));
            return true;
        } else if (view.getId() == ResourceUtils.getId(context, decodeString(159, 190, 8637)) ||
                view.getId() == ResourceUtils.getId(context, decodeString(190, 212, 6993)) ||
                view.getId() == ResourceUtils.getId(context, decodeString(212, 236, 7799)) ||
                view.getId() == ResourceUtils.getId(context, decodeString(236, 252, 7372)) ||
                view.getId() == ResourceUtils.getId(context, decodeString(252, 270, 8742))) {
            Logger.info(decodeString(332, 353, 9800), decodeString(353, 388, 8056));
            return true;
        } else if (view.getId() == ResourceUtils.getId(context, decodeString(270, 282, 8543)) ||
                view.getId() == ResourceUtils.getId(context, decodeString(282, 295, 9276))) {
            Logger.info(decodeString(295, 316, 5767), decodeString(316, 332, 1268));
            return true;
        } else if (view instanceof ViewGroup) {
            // Returns on the first match. Leaf views that matched nothing fall through to false.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasVideoView(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
    // XOR-decodes the slice [start, end) of the encoded table with the given key.
    private static String decodeString(int start,int end, int key){
        // Same XOR decoding as the base class's helper, but over this class's own table, since the
        // private static fields are not shared.
        char[] chars = new char[end-start];
        for( int i=0;i < end-start;i++){
            chars[i] = (char)((NativeVideoClickHandler.encodedStrings[start+i]) ^ key);
        }
        return new String(chars);
    }

    /**
     * Read only through decodeString, with every call using its own slice and key.
     */
    private static short[] encodedStrings = new short[] {
            6187, 6196, 6193, 6204, 6205, 6151, 6202, 6201, 6198, 6198, 6205, 6186, 6151, 6201, 6204, 7262,
            7240, 7259, 7245, 7269, 7259, 7262, 1846, 1841, 1835, 1850, 1837, 1854, 1852, 1835, 1846, 1840,
            1841, 7759, 7756, 7760, 7773, 7759, 7764, 7779, 7773, 7768, 8514, 8522, 8517, 8514, 8515, 8514,
            8515, 8568, 8518, 8515, 9802, 9801, 9798, 9798, 9805, 9818, 9847, 9801, 9804, 6143, 6140, 6112,
            6125, 6143, 6116, 6099, 6125, 6120, 1878, 1873, 1867, 1882, 1869, 1886, 1884, 1867, 1878, 1872,
            1873, 1888, 1884, 1886, 1875, 1875, 1590, 1589, 1594, 1594, 1585, 1574, 1547, 1591, 1589, 1592,
            1592, 3557, 3558, 3561, 3561, 3554, 3573, 3544, 3556, 3558, 3563, 3563, 9736, 9739, 9739, 9738,
            9777, 9741, 9743, 9730, 9730, 1582, 1537, 1540, 1550, 1542, 1582, 1567, 1544, 1548, 1561, 1540,
            1563, 1544, 1569, 1540, 1566, 1561, 1544, 1539, 1544, 1567, 1467, 1428, 1409, 1436, 1411, 1424,
            1443, 1436, 1425, 1424, 1434, 1441, 1414, 1443, 1436, 1424, 1410, 1499, 1499, 1499, 1499, 8649,
            8649, 8674, 8651, 8660, 8665, 8664, 8658, 8674, 8668, 8665, 8674, 8670, 8658, 8651, 8664, 8655,
            8674, 8670, 8664, 8659, 8649, 8664, 8655, 8674, 8657, 8668, 8644, 8658, 8648, 8649, 6949, 6949,
            6926, 6951, 6968, 6965, 6964, 6974, 6926, 6960, 6965, 6926, 6973, 6974, 6966, 6974, 6926, 6968,
            6972, 6960, 6966, 6964, 7683, 7683, 7720, 7681, 7710, 7699, 7698, 7704, 7720, 7701, 7683, 7705,
            7720, 7702, 7699, 7720, 7710, 7706, 7702, 7696, 7698, 7720, 7683, 7681, 7352, 7352, 7315, 7354,
            7333, 7336, 7337, 7331, 7315, 7341, 7336, 7315, 7330, 7341, 7329, 7337, 8786, 8786, 8825, 8784,
            8783, 8770, 8771, 8777, 8825, 8775, 8770, 8825, 8772, 8787, 8786, 8786, 8777, 8776, 8491, 8491,
            8448, 8493, 8496, 8496, 8491, 8448, 8489, 8502, 8506, 8488, 9288, 9288, 9315, 9290, 9301, 9304,
            9305, 9299, 9315, 9292, 9296, 9309, 9285, 5828, 5867, 5870, 5860, 5868, 5828, 5877, 5858, 5862,
            5875, 5870, 5873, 5858, 5835, 5870, 5876, 5875, 5858, 5865, 5858, 5877, 1152, 1152, 1195, 1158,
            1179, 1179, 1152, 1195, 1154, 1181, 1169, 1155, 1242, 1242, 1242, 1242, 9739, 9764, 9761, 9771,
            9763, 9739, 9786, 9773, 9769, 9788, 9761, 9790, 9773, 9732, 9761, 9787, 9788, 9773, 9766, 9773,
            9786, 7948, 7948, 7975, 7950, 7953, 7964, 7965, 7959, 7975, 7961, 7964, 7975, 7963, 7959, 7950,
            7965, 7946, 7975, 7963, 7965, 7958, 7948, 7965, 7946, 7975, 7956, 7961, 7937, 7959, 7949, 7948,
            8022, 8022, 8022, 8022, 7858, 7837, 7832, 7826, 7834, 7858, 7811, 7828, 7824, 7813, 7832, 7815,
            7828, 7869, 7832, 7810, 7813, 7828, 7839, 7828, 7811, 3027, 2971, 2945, 2980, 2971, 2967, 2949,
            2980, 2971, 2945, 2971, 2960, 2971, 2974, 2971, 2950, 2955, 3034, 3035, 3023, 3744, 3813, 3839,
            3789, 3833, 3832, 3811, 3804, 3808, 3821, 3829, 3748, 3749, 3761, 5767, 5770, 5826, 5848, 5864,
            5828, 5853, 5838, 5849, 5883, 5834, 5836, 5838, 5885, 5826, 5848, 5826, 5833, 5826, 5831, 5826,
            5855, 5842, 5763, 5762, 5782, 2406, 2377, 2380, 2374, 2382, 2406, 2391, 2368, 2372, 2385, 2380,
            2387, 2368, 2409, 2380, 2390, 2385, 2368, 2379, 2368, 2391, 26864, 26684, 22921, 32521, -31792, -28025,
            2656, 2687, 2675, 2657, -30874, 27768, -26100, 31407, 23533, 17565, 17632, 2616, 2616, 2616,
            2616, 2616, 149, 186, 191, 181, 189, 149, 164, 179, 183, 162, 191, 160, 179, 154,
            191, 165, 162, 179, 184, 179, 164, -21539, 29878, 18338, 30103, 29042, 22036, 30550, 26662, 26715,
            9859, 9859, 9859, 9859, 9859, 2872, 2871, 2866, 2872, 2864, 2820, 2872, 2874, 2871, 2871, 2994,
            3005, 3000, 2994, 3002, 9206, 9209, 9212, 9206, 9214, 2889, 2886, 2883, 2889, 2881, 1190, 1193,
            1196, 1190, 1198, 1178, 1191, 1200, 1201, 1201, 1194, 1195, 3652, 3659, 3662, 3652, 3660
    };
}
