/*
 * Loads interstitial ads into a queue and shows each one as a dialog card. loadAd starts a fetch;
 * fetchADSuccess keeps the first returned item, reports the request and fetches its material, and
 * the material callback appends the item to adItems and signals readiness. showAd takes the oldest
 * queued item, builds an AdViewModel and its bitmap, wires click, show, feedback and dismiss
 * listeners onto a NormalAppAdCard, and shows it while the activity is alive. Every failure path
 * goes through handleAdError, which signals readiness while items remain queued and reports
 * failure otherwise.
 */
package com.vivo.ad.card;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import com.vivo.ad.feedback.FeedbackDialog;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.view.AdActionHandler;
import com.vivo.ad.view.DownloadButton;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.listener.DismissListenerWrapper;
import com.vivo.mobilead.listener.FeedbackClickListener;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.VOpenLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Also acts as the dismiss listener of its own card, so closing the dialog reaches handleAdClosed.
 */
public class InterstitialAdController extends AbstractInterstitialAd implements DialogInterface.OnDismissListener {
    /**
     * FIFO queue of ads whose material has loaded: the material callback appends at the tail and
     * showAd removes from index 0. It is synchronized because items are added from a load callback
     * and removed from showAd.
     */
    protected List<ADItemData> adItems = Collections.synchronizedList(new ArrayList<ADItemData>());

    /**
     * The card most recently created by showAd; showAd checks it to refuse a second card while one
     * is still showing.
     */
    private NormalAppAdCard dialog;

    /**
     * Kept so showAd can skip dialog.show() once the activity is finishing.
     */
    private Activity activity;

    public InterstitialAdController(Activity activity, InterstitialAdParams params, InterstitialAdListener adListener) {
        super(activity, params, adListener);
        this.activity = activity;
    }

    @Override
    protected int getAdType() {
        // The same type value 4 that loadAd passes to fetchAd.
        return 4;
    }

    @Override
    public void showAd() {
        // 上一个Dialog在显示，直接return
        if (dialog != null && dialog.isShowing()) {
            VOpenLog.e(decode(25, 42, 4208), decode(42, 67, 5730));
            return;
        }

        // With nothing queued, showAd only logs and returns, with no callback to the listener.
        if (adItems.size() == 0) {
            VADLog.e(decode(67, 84, 9452), decode(84, 113, 4748));
            return;
        }

        // Consumes the oldest queued ad into the inherited adItemData field, which the click, show
        // and feedback listeners below read when they fire.
        adItemData = adItems.remove(0);

        AdMaterial adMaterial = adItemData.getAdMaterial();
        AdViewModel viewModel = new AdViewModel();
        viewModel.setTitle(getFitString(adMaterial.getTitle(), 5));
        viewModel.setDescription(getFitString(adMaterial.getDescription(), 8));
        viewModel.setImageOnly(adItemData.isAppAd());
        viewModel.setInteractive(adItemData.isRpkAd());
        viewModel.setTemplateType(adItemData.getAdStyle());
        viewModel.setLabelText(adItemData.getTag());
        viewModel.setLabelTitle(adItemData.getAdLogo());
        viewModel.setLabelSubtitle(adItemData.getAdText());

        Deeplink deeplinkUrl = adItemData.getNormalDeeplink(); //是否已安装
        Deeplink rpkDeeplink = adItemData.getRpkDeeplink(); //是否显示打开、安装按钮
        // Each flag is set only when its deeplink exists and its status equals 1; a null deeplink
        // leaves the flag false.
        viewModel.setInstalled(deeplinkUrl != null && 1 == deeplinkUrl.getStatus());
        viewModel.setShowButton(rpkDeeplink != null && 1 == rpkDeeplink.getStatus());
        viewModel.setButtonStyle(adItemData.getMaterialType()); // 按钮式样，20 为 icon 式样
        viewModel.setHasLabel(adItemData.getFeedbacks() != null && adItemData.getFeedbacks().size() > 0);

        // Only the first image URL is used, and its bitmap comes from the material helper rather
        // than from a new download.
        Bitmap picturePath = MaterialHelper.from().getBitmap(adMaterial.getImageUrls().get(0));
        // The item was already removed from the queue, so a missing bitmap goes to handleAdError:
        // with other ads still queued this becomes a ready signal, otherwise error 40219 is
        // reported.
        if (picturePath == null) {
            handleAdError(new AdError(40219, decode(113, 124, 7853), adItemData.getRequestID(), adItemData.getToken(), adItemData.getShowPriority()));
            return;
        }
        // An app or rpk ad with material type 20 shows the bitmap as an icon. Any other app or rpk
        // ad, and every non-app ad, shows it as the main image.
        if (adItemData.isAppAd() || adItemData.isRpkAd()) {
            if (adItemData.getMaterialType() == 20) {
                viewModel.setIcon(picturePath);
            } else {
                viewModel.setImage(picturePath);
            }
        } else viewModel.setImage(picturePath);

        NormalAppInfo normalApp = adItemData.getNormalAppInfo();

        // The click handler logs the up and down coordinates and forwards them to handleAdClick.
        // The download-button flag passed on is recomputed from whether the clicked view is a
        // DownloadButton.
        dialog = new NormalAppAdCard(mContext, normalApp, viewModel, new AdActionHandler() {
            private final short[] clickLogChars = {6803, 6836, 6830, 6847, 6824, 6825, 6830, 6835, 6830, 6835, 6843, 6838, 6811,
                    6846, 6803, 6839, 6826, 5254, 5251, 5319, 5252, 5259, 5262, 5252, 5260, 5341, 3674, 7157, 5510};

            @Override
            public void onViewClick(View v, int dx, int dy, int ux, int uy, boolean isDownloadButton) {
                VADLog.d(decodeClickLog(0, 17, 6874), decodeClickLog(17, 26, 5351) + ux + decodeClickLog(26, 27, 3706) + uy + decodeClickLog(27, 28, 7125) + dx + decodeClickLog(28, 29, 5542) + dy);
                handleAdClick(adItemData, dx, dy, ux, uy, v instanceof DownloadButton);
            }

            // Builds a string of length i2 - i by XORing each table entry from index i up to i2
            // with the key i3.
            private String decodeClickLog(int i, int i2, int i3) {
                char[] cArr = new char[i2 - i];
                for (int i4 = 0; i4 < i2 - i; i4++) {
                    cArr[i4] = (char) (clickLogChars[i + i4] ^ i3);
                }
                return new String(cArr);
            }
        });

        // Dismissal is routed through the wrapper to this controller's onDismiss.
        dialog.setOnDismissListener(new DismissListenerWrapper<>(this));
        dialog.setPositionListener(new AbstractAdDialog.PositionListener() {
            @Override
            public void onPositionChanged(DialogInterface dialog, int dx, int dy, int ux, int uy) {
                // The card is on screen: its show is reported and the listener is told it opened.
                handleAdShow(adItemData, dx, dy, ux, uy);
                notifyAdLoaded();
            }
        });

        dialog.setFeedbackClickListener(new FeedbackClickListener() {
            @Override
            public void onFeedbackClick(View view) {
                // The feedback dialog gets the current item and uses mSourceAppend as its request
                // id.
                new FeedbackDialog.Builder(mContext)
                        .setItemData(adItemData)
                        .setReqId(mSourceAppend)
                        .show();
            }
        });

        AdConfig adConfig = adItemData.getAdConfig();
        // The close mode is set only when the item carries an AdConfig, taking its interstitial
        // style.
        if (adConfig != null && dialog != null) {
            dialog.setCloseMode(adConfig.getInterstitialStyle());
        }

        // If the activity is finishing, the card is built but never shown, and the consumed ad is
        // not put back in the queue.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 仍有缓存广告时通知就绪，否则回调加载失败
     */
    private void handleAdError(AdError adError) {
        // Another queued ad lets the caller still show something, so readiness is signalled and
        // the error is dropped.
        if (adItems != null && adItems.size() > 0) {
            notifyAdReady();
        } else {
            handleAdFailed(adError);
            if (extendCallback != null) {
                // Defaults for a null adError: code 40215, a built-in message, and a null token,
                // priority and request id.
                String errorMsg = decode(0, 25, 6931);
                int errorCode = 40215;
                String token = null;
                int[] priority = null;
                String reqId = null;
                if (adError != null) {
                    errorMsg = adError.getErrorMsg();
                    errorCode = adError.getErrorCode();
                    token = adError.getToken();
                    priority = adError.getShowPriority();
                    reqId = adError.getRequestId();
                }
                extendCallback.onAdLoad(new ResponseBean()
                        .setMediaSource(ParserField.MediaSource.VIVO)
                        .setToken(token).setReqId(reqId)
                        .setShowPriority(priority)
                        .setSuccess(false).setCode(errorCode).setError(errorMsg));
            }
        }
    }

    @Override
    protected void fetchADSuccess(List<ADItemData> data) {
        VADLog.i(decode(124, 141, -16325), decode(141, 161, -817));
        // A null or empty list, or a null first element, fails with 40218 before anything is
        // reported as successful.
        if (data == null || data.size() == 0 || data.get(0) == null) {
            fetchADFailure(new AdError(40218, decode(172, 185, -16127), null, null));
            return;
        }
        // Only the first returned item is processed; any further items are ignored.
        final ADItemData item = data.get(0);
        AdMaterial adMaterial = item.getAdMaterial();
        if (adMaterial == null) {
            fetchADFailure(new AdError(40219, decode(161, 172, -13018), item.getToken(), item.getShowPriority()));
            return;
        }
        // 走到这里直接认为请求及返回成功
        reportAdRequestSuccess(item, 1);
        fetchADMaterial(item, new RequestTaskUtil.ADMaterialsLoadListener() {
            private final short[] materialReportChars = {17885, 25064};

            @Override
            public void onSuccess(ADItemData adItemData) {
                // Appended at the tail, so showAd will show older queued ads first.
                adItems.add(adItemData);
                //原生素材拉取成功的明细上报
                reportAdThirdPartyEvent(adItemData, Constants.AdEventType.LOADED);
                ReportUtil.reportMaterialRequest(decodeMaterialReport(1, 2, 25049), item, 1);
                notifyAdReady();
                // The callback describes the head of the queue. For example, if one ad was already
                // waiting, the success reported here carries that older ad's id and token, not the
                // one just loaded.
                if (extendCallback != null && adItems.size() > 0) {
                    ADItemData first = adItems.get(0);
                    extendCallback.onAdLoad(new ResponseBean()
                            .setMediaSource(ParserField.MediaSource.VIVO)
                            .setSuccess(true).setId(first.getAdId())
                            .setReqId(first.getRequestID())
                            .setToken(first.getToken())
                            .setShowPriority(first.getShowPriority()));
                }
            }

            @Override
            public void onFail(AdError adError, long mMaterialDisplayTime) {
                ReportUtil.reportMaterialRequest(decodeMaterialReport(0, 1, 17900), item, 0);
                // The material error is translated against the item, then handled like any other
                // failure, so a still-queued ad turns it into a ready signal.
                AdError materialError = translateMDLoadAdError(item, adError);
                handleAdError(materialError);
            }

            // Uses the same XOR scheme as decode, with its own two-entry table.
            private String decodeMaterialReport(int i, int i2, int i3) {
                char[] cArr = new char[i2 - i];
                for (int i4 = 0; i4 < i2 - i; i4++) {
                    cArr[i4] = (char) (materialReportChars[i + i4] ^ i3);
                }
                return new String(cArr);
            }
        });

    }

    @Override
    protected void fetchADFailure(AdError adError) {
        // The failed request is reported before the error is routed, so the report is sent even
        // when queued ads turn the outcome into a ready signal.
        reportAdRequestFailed(adError, 1);
        handleAdError(adError);
    }

    @Override
    public void loadAd() {
        fetchAd(4);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        VADLog.d(decode(185, 202, -18701), decode(202, 219, -20684));
        // Reached through the dismiss wrapper each time the card closes.
        handleAdClosed();
    }

    /**
     * Shared table for decode; each call picks a slice by start and end index, and slices do not
     * overlap.
     */
    private static short[] encodedChars = {31801, 27894, 31702, 19110, 21784, 16623, -25881, 28055, -29174, -28420, -7137, -28444, -25785, 26600, 17772, 20313, 6976, 6999, 7000, 16618, 30902, 21929, 20299, 16919, 28437, 4153, 4126, 4100, 4117, 4098, 4099, 4100, 4121, 4100, 4121, 4113, 4124, 4145, 4116, 4153, 4125, 4096, 5675, 5644, 5654, 5639, 5648, 5649, 5654, 5643, 5654, 5643, 5635, 5646, 5667, 5638, 5698, 5643, 5649, 5698, 5649, 5642, 5645, 5653, 5643, 5644, 5637, 9381, 9346, 9368, 9353, 9374, 9375, 9368, 9349, 9368, 9349, 9357, 9344, 9389, 9352, 9381, 9345, 9372, 4863, 4836, 4835, 4859, 4813, 4840, 4780, 4833, 4857, 4863, 4856, 4780, 4846, 4841, 4780, 4837, 4834, 4780, 4835, 4834, 4813, 4808, 4830, 4841, 4847, 4841, 4837, 4858, 4841, 29196, 31140, 16594, 19175, 25485, 31229, -7775, 16471, -27389, -28832, -27272, -16270, -16299, -16305, -16290, -16311, -16312, -16305, -16302, -16305, -16302, -16294, -16297, -16262, -16289, -16270, -16298, -16309, -782, -782, -782, -855, -854, -837, -852, -857, -882, -885, -868, -838, -852, -852, -854, -836, -836, -782, -782, -782, -24185, -21969, -27815, -26260, -20474, -21898, 12842, -27684, 18056, 23787, 18163, -21088, -23032, -24706, -27317, 15885, -24581, 19119, 20166, -28927, -29157, -28610, 20684, 19156, -18758, -18787, -18809, -18794, -18815, -18816, -18809, -18790, -18809, -18790, -18798, -18785, -18766, -18793, -18758, -18786, -18813, -20619, -20624, -20716, -20624, -20643, -20651, -20648, -20645, -20653, -20716, -20624, -20643, -20665, -20647, -20643, -20665, -20665};

    /**
     * Returns i2 - i characters, each table entry XORed with key i3; for example, decode(0, 25, k)
     * yields a 25-character string.
     */
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
