/*
 * Shows one banner ad inside an AdRootView and keeps replacing it with a new ad on a timer. When
 * the container is attached to a window it starts a load; fetchADSuccess checks the first returned
 * item and downloads its material, and the success callback stores it in adItem and signals
 * readiness. start() then fills the views from the cached bitmap and schedules refreshRunnable on
 * the main-thread handler, which loads again and reschedules itself until destroyed is set. A
 * pre-draw listener reports the on-screen position of the current ad and closes the previous one,
 * and detaching or destroy() stops both the listener and the pending refresh.
 */
package com.vivo.ad.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.feedback.FeedbackDialog;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.view.AdActionHandler;
import com.vivo.ad.view.AdRootView;
import com.vivo.ad.view.DownloadButton;
import com.vivo.ad.view.MaterialImageView;
import com.vivo.ad.view.RoundImageView;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.listener.ViewClickListener;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.util.Utils;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.ViewUtils;

import java.util.List;

public class BannerAdView extends BannerAdBase implements AdActionHandler {
    /**
     * Table of encoded characters behind every literal this class uses: log tags and messages,
     * asset names, color strings and default error text. It is read only through the static $
     * helper, with a start index, an end index and a key.
     */
    private static short[] $ = {29284, 25259, 30091, 17659, 23365, 20146, -27462, 25546, -32681, -24927, -5566, -24903,
            -27366, 27061, 19249, 16644, 5405, 5386, 5381, 20151, 30443, 23540, 16662, 19530, 24904, 7922, 7917, 7922,
            7915, 7899, 7913, 7915, 7904, 7921, 7912, 7905, 7899, 7910, 7917, 7934, 7899, 7921, 7917, 7899, 7910, 7909,
            7914, 7914, 7905, 7926, 7899, 7904, 7905, 7920, 7909, 7917, 7912, 7899, 7910, 7907, 7899, 7914, 7915, 7926,
            7913, 7909, 7912, 7850, 7924, 7914, 7907, 4672, 4703, 4672, 4697, 4713, 4699, 4697, 4690, 4675, 4698, 4691,
            4713, 4692, 4703, 4684, 4713, 4675, 4703, 4713, 4692, 4695, 4696, 4696, 4691, 4676, 4713, 4690, 4691, 4674,
            4695, 4703, 4698, 4713, 4692, 4689, 4713, 4678, 4676, 4691, 4677, 4677, 4691, 4690, 4632, 4678, 4696, 4689,
            3727, 3728, 3727, 3734, 3750, 3732, 3734, 3741, 3724, 3733, 3740, 3750, 3739, 3728, 3715, 3750, 3724, 3728,
            3750, 3739, 3736, 3735, 3735, 3740, 3723, 3750, 3741, 3740, 3725, 3736, 3728, 3733, 3750, 3739, 3742, 3799,
            3721, 3735, 3742, 8447, 8416, 8447, 8422, 8406, 8420, 8422, 8429, 8444, 8421, 8428, 8406, 8427, 8416, 8435,
            8406, 8444, 8416, 8406, 8427, 8424, 8423, 8423, 8428, 8443, 8406, 8426, 8421, 8422, 8442, 8428, 8406, 8427,
            8430, 8406, 8423, 8422, 8443, 8420, 8424, 8421, 8359, 8441, 8423, 8430, 7201, 7230, 7201, 7224, 7176, 7226,
            7224, 7219, 7202, 7227, 7218, 7176, 7221, 7230, 7213, 7176, 7202, 7230, 7176, 7221, 7222, 7225, 7225, 7218,
            7205, 7176, 7220, 7227, 7230, 7220, 7228, 7176, 7221, 7216, 7176, 7207, 7205, 7218, 7204, 7204, 7218, 7219,
            7289, 7207, 7225, 7216, 2251, 2260, 2251, 2258, 2274, 2256, 2258, 2265, 2248, 2257, 2264, 2274, 2271, 2260,
            2247, 2274, 2248, 2260, 2274, 2271, 2268, 2259, 2259, 2264, 2255, 2274, 2270, 2257, 2260, 2270, 2262, 2274,
            2271, 2266, 2274, 2259, 2258, 2255, 2256, 2268, 2257, 2195, 2253, 2259, 2266, 6728, 6745, 6749, 6747, 6747,
            6747, 6747, 6747, 6747, 2895, 2911, 2911, 2911, 2911, 2911, 2911, 9206, 9187, 9187, 9187, 9187, 9187, 9187,
            1427, 1420, 1427, 1418, 1466, 1416, 1418, 1409, 1424, 1417, 1408, 1466, 1415, 1420, 1439, 1466, 1424, 1420,
            1466, 1415, 1412, 1419, 1419, 1408, 1431, 1466, 1418, 1429, 1408, 1419, 1466, 1415, 1410, 1466, 1419, 1418,
            1431, 1416, 1412, 1417, 1483, 1429, 1419, 1410, 2460, 2435, 2460, 2437, 2485, 2439, 2437, 2446, 2463, 2438,
            2447, 2485, 2440, 2435, 2448, 2485, 2463, 2435, 2485, 2440, 2443, 2436, 2436, 2447, 2456, 2485, 2437, 2458,
            2447, 2436, 2485, 2440, 2445, 2485, 2458, 2456, 2447, 2457, 2457, 2447, 2446, 2500, 2458, 2436, 2445, 4443,
            4420, 4443, 4418, 4466, 4416, 4418, 4425, 4440, 4417, 4424, 4466, 4431, 4420, 4439, 4466, 4440, 4420, 4466,
            4431, 4428, 4419, 4419, 4424, 4447, 4466, 4418, 4445, 4424, 4419, 4466, 4431, 4426, 4355, 4445, 4419, 4426,
            9765, 9786, 9765, 9788, 9740, 9790, 9788, 9783, 9766, 9791, 9782, 9740, 9777, 9786, 9769, 9740, 9766, 9786,
            9740, 9777, 9778, 9789, 9789, 9782, 9761, 9740, 9776, 9791, 9786, 9776, 9784, 9740, 9777, 9780, 9740, 9789,
            9788, 9761, 9790, 9778, 9791, 9853, 9763, 9789, 9780, 5550, 5553, 5550, 5559, 5511, 5557, 5559, 5564, 5549,
            5556, 5565, 5511, 5562, 5553, 5538, 5511, 5549, 5553, 5511, 5562, 5561, 5558, 5558, 5565, 5546, 5511, 5563,
            5556, 5553, 5563, 5555, 5511, 5562, 5567, 5511, 5544, 5546, 5565, 5547, 5547, 5565, 5564, 5622, 5544, 5558,
            5567, 7964, 7939, 7964, 7941, 7989, 7943, 7941, 7950, 7967, 7942, 7951, 7989, 7944, 7939, 7952, 7989, 7967,
            7939, 7989, 7944, 7947, 7940, 7940, 7951, 7960, 7989, 7950, 7941, 7965, 7940, 7942, 7941, 7947, 7950, 7989,
            7944, 7949, 8004, 7962, 7940, 7949, 5364, 5335, 5336, 5336, 5331, 5316, 5367, 5330, 5375, 5339, 5318, 6297,
            6300, 6360, 6299, 6292, 6289, 6299, 6291, 6338, 2970, 5133, 8515, -10542, -10511, -10498, -10498, -10507,
            -10526, -10543, -10508, -10535, -10499, -10528, -15726, -15726, -15726, -15671, -15670, -15653, -15668,
            -15673, -15634, -15637, -15639, -15666, -15674, -15677, -15654, -15651, -15670, -15726, -15726, -15726,
            -14682, -14715, -14710, -14710, -14719, -14698, -14683, -14720, -14675, -14711, -14700, -12941, -12941,
            -12941, -13016, -13013, -12998, -13011, -13018, -13041, -13046, -13027, -12997, -13011, -13011, -13013,
            -12995, -12995, -12941, -12941, -12941, -21156, -22796, -24702, -27209, -17187, -22867, 16113, -24825,
            19027, 20528, 18984, -8439, -8406, -8411, -8411, -8402, -8391, -8438, -8401, -8446, -8410, -8389, -14828,
            -14834, -14755, -14829, -14824, -14824, -14823, -14755, -14821, -14824, -14839, -14818, -14827, -14755,
            -14820, -14823, -14755, -14832, -14820, -14833, -14826, -14755, -14831, -14830, -14822, -14830, -14755,
            -22961, -21017, -27503, -24924, 13794, -27628, 16704, 17705, -31506, -31244, -25647, 23331, 16699, 905, 938,
            933, 933, 942, 953, 906, 943, 898, 934, 955, 9997, 9999, 10014, 10044, 9987, 9999, 10013, 10054, 10058,
            10010, 10008, 9999, 10010, 9995, 10008, 9999, 10058, 9995, 9998, 9998, 10058, 9991, 10040, 9989, 9989,
            10014, 10022, 9995, 10003, 9989, 10015, 10014, 10058, 10014, 9989, 10058, 9992, 9995, 9988, 9988, 9999,
            10008, 10058, 10012, 9987, 9999, 10013, 20193, 17737, 31807, 30218, 24416, 17680, -8884, 31930, -22034,
            -19571, -22123, 1784, 1755, 1748, 1748, 1759, 1736, 1787, 1758, 1779, 1751, 1738, 1325, 1324, 1322, 1318,
            1325, 1324, 1385, 1327, 1312, 1317, 1324, 1385, 1340, 1339, 1317, 1395, 1385, 26794, 25346, 23156, 20545,
            31019, 25435, -1273, 23281, -28763, -27194, -28706};

    /**
     * Root view handed out by getView(); every other view is added to it, and its attach and
     * detach events start and stop loading and refreshing.
     */
    protected AdRootView container;

    /**
     * Holds the ad tag views; it is added to container only by addTagView, so it is not a child
     * until an ad has been shown.
     */
    private LinearLayout tagContainer;

    /**
     * Full-size image used for image-only ads and for material types other than 20; it also
     * forwards clicks to onViewClick.
     */
    private MaterialImageView mainImage;

    /**
     * Small icon shown on the left for material type 20, with rounded corners of 7.67 dp.
     */
    private RoundImageView iconImage;
    private TextView titleText;
    private TextView descText;
    /**
     * Action button on the right; its background depends on install and deeplink state (see
     * updateButtonState), and its visibility depends on ad style.
     */
    private DownloadButton downloadButton;


    /**
     * Top-left (or bottom-left after layoutAtBottom) box holding adMarkIcon; tapping it closes the
     * ad, after a feedback dialog when the ad has feedback entries.
     */
    protected LinearLayout logoContainer;
    protected ImageView adMarkIcon;

    /**
     * Current placement rules for the tag and logo boxes; layoutAtTop and layoutAtBottom replace
     * both objects rather than edit them.
     */
    private RelativeLayout.LayoutParams tagLayoutParams;
    private RelativeLayout.LayoutParams logoLayoutParams;


    /**
     * Read by showLogoOnly and showAdViews to decide whether adMarkIcon is visible or GONE.
     */
    private boolean showLogo = true;

    /**
     * Normal refresh interval in seconds; it starts from the global setting and
     * raiseRefreshSeconds can only increase it.
     */
    private int refreshSeconds = FPSetting.getInstance().getBannerRefreshSeconds();

    /**
     * Once true, the refresh loop stops, attach events no longer load, downloaded material is
     * dropped and error callbacks are skipped.
     */
    protected boolean destroyed = false;
    /**
     * prevAdItem is the ad that the newest load replaced; reportAdPosition reports it closed when
     * the new one is shown. adItem is the ad currently displayed.
     */
    protected ADItemData prevAdItem;
    protected ADItemData adItem;


    /**
     * Delay that scheduleRefresh actually uses: refreshSeconds while the banner is visible and
     * focused, or 5 seconds while it is not, so a hidden banner is polled quickly.
     */
    private int currentRefreshSeconds = FPSetting.getInstance().getBannerRefreshSeconds();

    /**
     * Shorter screen edge in pixels; the container width is set to this and its height to 17/108
     * of it.
     */
    private int screenSide = 0;
    private int containerHeight = 0;

    /**
     * Taken from the ad's AdConfig when material loads; it keeps its old value when the new ad has
     * no config.
     */
    private int bannerStyle = 0;

    /**
     * Set from outside through setClicked and cleared by resetErrorState before every timed
     * refresh.
     */
    private boolean clicked = false;

    /**
     * Static ids generated once and shared by all instances; title and description text use them
     * in RIGHT_OF and LEFT_OF rules, which resolve only among siblings in the same container.
     */
    private final static int logoViewId = Utils.getGenerateViewId();
    private final static int actionButtonId = Utils.getGenerateViewId();

    /**
     * 到达刷新时间，也就是自动定时刷新。
     * 和开发者的手动刷新refresh(int seconds)不同。不要混)
     */
    protected Runnable refreshRunnable = new Runnable() {
        // Encoded characters for this runnable's log text, read by its own $ helper.
        private static short[] $ = {-20023, -19990, -19995, -19995, -19986, -19975, -20022, -19985, -20030, -19994,
                -19973, -19122, -19123, -19134, -19134, -19127, -19106, -19188, -19136, -19133, -19133, -19108, -19188,
                -19135, -19099, -19105, -19089, -19136, -19133, -19105, -19127, -19128, -19188, -19178, -19188, -25182,
                -25105, -25131, -25109, -25108, -25114, -25107, -25099, -25148, -25107, -25119, -25097, -25103, -25160,
                -25182, -17578, -17547, -17542, -17542, -17551, -17562, -17579, -17552, -17571, -17543, -17564, -16835,
                -16840, -16772, -16843, -16849, -16772, -16833, -16848, -16845, -16849, -16839, -16840, -16784, -16772,
                -16849, -16856, -16845, -16852, -16772, -16848, -16845, -16845, -16852, -16839, -16850, -16771};

        // Each run either loads a new ad and waits the full interval, or only waits 5 seconds;
        // either way it posts itself again, so the loop continues until destroyed is set or the
        // callback is removed.
        @Override
        public void run() {
            // Logs the destroyed flag and windowFocused, the focus state kept by the base class,
            // both of which decide what this run does.
            VADLog.d($(0, 11, -20085), $(11, 35, -19156) + destroyed + $(35, 50, -25214) + windowFocused);
            // Returning without scheduleRefresh is what ends the loop after destroy or a feedback
            // close.
            if (destroyed) {
                VADLog.d($(50, 61, -17644), $(61, 87, -16804));
                return;
            }

            // Clears the base error state and the clicked flag before the next load, so that state
            // from the previous ad does not carry over.
            resetErrorState();

            //兼容逻辑(不可见自动流转)
            if (CommonHelper.isViewVisible(mContext, container) && windowFocused) {
                // Visible and focused: load with request type 3 and wait the full interval. For
                // example, with refreshSeconds 30 the next run comes 30 s later.
                currentRefreshSeconds = refreshSeconds;
                fetchAd(3);
                scheduleRefresh();
            } else {
                // Not visible or not focused: skip the load and check again in 5 s. The interval
                // goes back to refreshSeconds on the first run that finds the banner visible.
                currentRefreshSeconds = 5;
                scheduleRefresh();
            }
        }

        // Builds text from entries i up to, but not including, i1 of this runnable's table,
        // turning each entry into a char after XOR with i2.
        private static String $(int i, int i1, int i2) {
            char[] cs = new char[i1 - i];
            for (int i3 = 0; i3 < i1 - i; i3++) {
                cs[i3] = (char) ($[i + i3] ^ i2);
            }
            return new String(cs);
        }
    };


    /**
     * TreeObserver监听广告View，监听到其可见的时候，上报广告位位置信息
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        // Encoded characters for this listener's log text.
        private static short[] $ = {18435, 18464, 18479, 18479, 18468, 18483, 18432, 18469, 18440, 18476, 18481, 19683,
                19682, 19676, 19710, 19689, 19656, 19710, 19693, 19707, 18565, 18598, 18601, 18601, 18594, 18613, 18566,
                18595, 18574, 18602, 18615, 24320, 24323, 24332, 24332, 24327, 24336, 24386, 24336, 24333, 24333, 24342,
                24386, 24334, 24323, 24347, 24333, 24343, 24342, 24386, 24340, 24331, 24327, 24341, 24386, 24331, 24337,
                24386, 24340, 24331, 24337, 24331, 24320, 24334, 24327, 24387, 24387};

        // Runs before each frame is drawn while registered, so the position is reported again on
        // each pass in which the container is shown. It returns true so that drawing is never
        // cancelled.
        @Override
        public boolean onPreDraw() {
            VADLog.i($(0, 11, 18497), $(11, 20, 19596));
            // isShown() is true only when the container and all of its ancestors are visible and
            // it is attached, so nothing is reported while the banner is hidden.
            if (container != null && container.isShown()) {
                VADLog.i($(20, 31, 18631), $(31, 67, 24418));
                reportAdPosition();
            }
            return true;
        }

        private static String $(int i, int i1, int i2) {
            char[] cs = new char[i1 - i];
            for (int i3 = 0; i3 < i1 - i; i3++) {
                cs[i3] = (char) ($[i + i3] ^ i2);
            }
            return new String(cs);
        }
    };

    /**
     * Called once from the constructor, after initViews, because both listeners attach to
     * container and logoContainer, which must already exist.
     */
    protected void bindListeners() {
        // Attaching to a window starts loading and the refresh loop; detaching closes the ad and
        // stops both the pre-draw reports and the timer. Reattaching starts them again.
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private static short[] $ = {-4316, -4345, -4344, -4344, -4349, -4332, -4313, -4350, -4305, -4341, -4330,
                    -10076, -10075, -10083, -10078, -10066, -10052, -10102, -10049, -10049, -10070, -10072, -10077,
                    -10066, -10065, -10081, -10076, -10084, -10078, -10075, -10065, -10076, -10052, -9213, -9184, -9169,
                    -9169, -9180, -9165, -9216, -9179, -9208, -9172, -9167, -6331, -6336, -6396, -6323, -6313, -6396,
                    -6329, -6328, -6325, -6313, -6335, -6336, -6392, -6396, -6313, -6320, -6325, -6316, -6396, -6334,
                    -6335, -6320, -6329, -6324, -6299, -6336, -6395, 8557, 8526, 8513, 8513, 8522, 8541, 8558, 8523,
                    8550, 8514, 8543, 10424, 10425, 10369, 10430, 10418, 10400, 10387, 10418, 10403, 10422, 10420,
                    10431, 10418, 10419, 10385, 10405, 10424, 10426, 10368, 10430, 10425, 10419, 10424, 10400};

            @Override
            public void onViewAttachedToWindow(View v) {
                // Logs the attach event before the destroyed check, so the message appears even
                // for a destroyed banner.
                VADLog.d($(0, 11, -4250), $(11, 33, -10037));
                if (destroyed) {
                    VADLog.d($(33, 44, -9151), $(44, 71, -6364));
                    return;
                }
                //先加上preDraw监听，再加载广告
                container.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
                // Request type 3 is the same value the timed refresh passes to fetchAd.
                fetchAd(3);

                // Removing any pending run before posting keeps one refreshRunnable queued. The
                // first check comes 5 s after attach, whatever refreshSeconds is, and later runs
                // then pick the interval.
                MainHandlerManager.getInstance().getMainThreadHandler().removeCallbacks(refreshRunnable);
                MainHandlerManager.getInstance().getMainThreadHandler().postDelayed(refreshRunnable, 5 * 1000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Logs the detach event; the close callback below fires even if the banner was
                // already destroyed.
                VADLog.d($(71, 82, 8495), $(82, 106, 10455));

                /** 在BannerView退出可视区的时候，触发关闭回调，而非在 destroy 的时候触发 */
                onAdClose(adItem);
                // Removing the listener and the pending runnable stops position reports and timed
                // loads while detached; the attach handler adds both again.
                container.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                MainHandlerManager.getInstance().getMainThreadHandler().removeCallbacks(refreshRunnable);

            }

            private static String $(int i, int i1, int i2) {
                char[] cs = new char[i1 - i];
                for (int i3 = 0; i3 < i1 - i; i3++) {
                    cs[i3] = (char) ($[i + i3] ^ i2);
                }
                return new String(cs);
            }
        });

        // Tapping the logo box closes the ad, after a feedback dialog when adItem has at least one
        // feedback entry.
        logoContainer.setOnClickListener(new ViewClickListener() {
            @Override
            public void onClickView(View v) {

                // With feedbacks, the close happens only when the user picks one in the dialog;
                // with a null or empty list it happens at once.
                if (adItem.getFeedbacks() != null && adItem.getFeedbacks().size() > 0) {
                    new FeedbackDialog.Builder(mContext)
                            .setReqId(mSourceAppend)
                            .setItemData(adItem)
                            .setFeedbackListener(new FeedbackDialog.FeedbackListener() {
                                @Override
                                public void onFeedback(String id) {
                                    // Setting destroyed stops the refresh loop at its next run and
                                    // makes later loads and errors be ignored, then the close
                                    // callback fires.
                                    destroyed = true;
                                    onAdClose(adItem);
                                }
                            }).show();
                } else {
                    destroyed = true;
                    onAdClose(adItem);
                }
            }
        });
    }

    /**
     * Builds the whole view tree once. For example, on a 1080 x 2340 screen screenSide is 1080 and
     * containerHeight is 1080 * 17 / 108 = 170 px; in landscape the shorter edge, the height, is
     * used instead.
     */
    private void initViews() {
        screenSide = Math.min(DeviceInfo.getDeviceWidth(), DeviceInfo.getDeviceHeight());
        // Float math then truncation to int, so the height is rounded down.
        containerHeight = (int) (screenSide * 17f / 108f);

        container = new AdRootView(mContext);
        // Container, action button and main image all report clicks to onViewClick, which forwards
        // them to onAdClick with the current adItem.
        container.setOnADWidgetClickListener(this);
        adMarkIcon = new ImageView(mContext);

        iconImage = new RoundImageView(mContext, DensityUtils.dp2px(mContext, 7.67f));
        titleText = new TextView(mContext);
        descText = new TextView(mContext);

        downloadButton = new DownloadButton(mContext);
        downloadButton.setOnADWidgetClickListener(this);

        mainImage = new MaterialImageView(mContext);
        mainImage.setOnADWidgetClickListener(this);

        // The container is centered horizontally with a fixed size of screenSide by
        // containerHeight; fillParent can later replace this with MATCH_PARENT in both directions.
        RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(screenSide, containerHeight);
        containerLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.setLayoutParams(containerLp);
        container.setBackgroundColor(Color.WHITE);

        mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams mainImageLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainImage.setLayoutParams(mainImageLp);


        // The mark image is a bitmap loaded from assets under a name kept in the encoded table,
        // shown at 20 x 20 dp.
        adMarkIcon.setImageBitmap(AssetsTool.getBitmap(mContext, $(157, 202, 8329)));
        int adMarkSupply = DensityUtils.dp2px(mContext, 20);
        RelativeLayout.LayoutParams lpAdMarkIcon = new RelativeLayout.LayoutParams(adMarkSupply, adMarkSupply);
        adMarkIcon.setLayoutParams(lpAdMarkIcon);

        // A 40 x 30 dp box pinned to the top-left corner; layoutAtBottom and layoutAtTop rebuild
        // these same rules.
        logoContainer = new LinearLayout(mContext);
        int logoWidth = DensityUtils.dp2px(mContext, 40);
        int logoHeight = DensityUtils.dp2px(mContext, 30);
        logoLayoutParams = new RelativeLayout.LayoutParams(logoWidth, logoHeight);
        logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        logoContainer.setLayoutParams(logoLayoutParams);
        logoContainer.setGravity(Gravity.TOP);
        logoContainer.addView(adMarkIcon);


        iconImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int iconImageWidth = DensityUtils.dp2px(mContext, 42.67f);
        RelativeLayout.LayoutParams lpIconImage = new RelativeLayout.LayoutParams(iconImageWidth, iconImageWidth);
        lpIconImage.addRule(RelativeLayout.CENTER_VERTICAL);
        lpIconImage.leftMargin = DensityUtils.dp2px(mContext, 20);
        iconImage.setLayoutParams(lpIconImage);
        // The id lets the title and description be placed to the right of the icon.
        iconImage.setId(logoViewId);


        // Pressed state and default state use two different asset drawables; updateButtonState
        // replaces this background once an ad is shown.
        StateListDrawable backupDrawable = new StateListDrawable();
        backupDrawable.addState(new int[]{android.R.attr.state_pressed}, AssetsTool.getDrawable(mContext, $(202, 248, 7255)));
        backupDrawable.addState(new int[]{}, AssetsTool.getDrawable(mContext, $(248, 293, 2237)));
        downloadButton.setBackgroundDrawable(backupDrawable);


        int downloadButtonWidth = DensityUtils.dp2px(mContext, 83.33f);
        // This value, 23.33 dp, is used only as the button's right margin.
        int sevenDp = DensityUtils.dp2px(mContext, 23.33f);
        RelativeLayout.LayoutParams lpDownloadButton = new RelativeLayout.LayoutParams(downloadButtonWidth,
                DensityUtils.dp2px(mContext, 26.67f));
        lpDownloadButton.addRule(RelativeLayout.CENTER_VERTICAL);
        lpDownloadButton.addRule(RelativeLayout.ALIGN_PARENT_END);
        lpDownloadButton.rightMargin = sevenDp;
        downloadButton.setLayoutParams(lpDownloadButton);
        // The id lets the title and description end to the left of the button.
        downloadButton.setId(actionButtonId);


        // Placed at the top right with a horizontal row of tags; it is configured here but added
        // to container only by addTagView.
        tagContainer = new LinearLayout(mContext);
        tagLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tagContainer.setLayoutParams(tagLayoutParams);
        // Padding is given in raw pixels, 5 px above and below, not in dp.
        tagContainer.setPadding(0, 5, 0, 5);
        tagContainer.setGravity(Gravity.CENTER_VERTICAL);
        tagContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Background color string comes from the encoded table and is parsed with
        // Color.parseColor.
        tagContainer.setBackgroundColor(Color.parseColor($(293, 302, 6763)));
        titleText.setIncludeFontPadding(false);

        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.67f);
        titleText.setTextColor(Color.parseColor($(302, 309, 2924)));
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams lpTitleText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title sits between icon and button with a top margin of 11.67 dp, and the
        // description below it at 34.33 dp, each kept to one ellipsized line.
        lpTitleText.addRule(RelativeLayout.RIGHT_OF, logoViewId);
        lpTitleText.addRule(RelativeLayout.LEFT_OF, actionButtonId);
        lpTitleText.leftMargin = DensityUtils.dp2px(mContext, 6.67f);
        lpTitleText.topMargin = DensityUtils.dp2px(mContext, 11.67f);
        titleText.setLayoutParams(lpTitleText);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);


        descText.setIncludeFontPadding(false);
        descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.67f);
        descText.setTextColor(Color.parseColor($(309, 316, 9173)));
        RelativeLayout.LayoutParams lpDescText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpDescText.addRule(RelativeLayout.RIGHT_OF, logoViewId);
        lpDescText.addRule(RelativeLayout.LEFT_OF, actionButtonId);
        lpDescText.leftMargin = DensityUtils.dp2px(mContext, 6.67f);
        lpDescText.topMargin = DensityUtils.dp2px(mContext, 34.33f);
        descText.setLayoutParams(lpDescText);
        descText.setMaxLines(1);
        descText.setEllipsize(TextUtils.TruncateAt.END);

        // Add order sets drawing order: the main image is at the bottom, the logo box above it,
        // then icon, button and texts; a tag container added later draws on top of all.
        container.addView(mainImage);
        container.addView(logoContainer);

        container.addView(iconImage);
        container.addView(downloadButton);
        container.addView(titleText);
        container.addView(descText);

        // The container stays GONE until showLogoOnly or showAdViews makes it visible for a loaded
        // ad.
        hideAdView();
    }

    /**
     * Marks whether the current ad was clicked; resetErrorState clears it on each timed refresh.
     */
    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    /**
     * 广告出错处理
     */
    private void notifyAdLoadFailed(AdError errorInfo) {
        // After destroy no error reaches the listeners.
        if (destroyed) {
            return;
        }

        // The listener error gets the ad details through carryADInfoToADError before the extended
        // callback, if any, is told.
        onAdError(carryADInfoToADError(adItem, errorInfo));

        if (this.extendCallback != null) {

            // Defaults used when errorInfo is null: code 40215, a message from the encoded table
            // and no token, priorities or request id.
            String msg = $(0, 25, 5454);
            int errorCode = 40215;
            String token = null;
            int[] showPriorities = null;
            String reqID = null;
            if (errorInfo != null) {
                msg = errorInfo.getErrorMsg();
                errorCode = errorInfo.getErrorCode();
                token = errorInfo.getToken();
                showPriorities = errorInfo.getShowPriority();
                reqID = errorInfo.getRequestId();
            }
            // The extended callback gets a failed ResponseBean that carries the error's token,
            // request id and show priorities so the caller can match the failed request.
            this.extendCallback.onAdLoad(new ResponseBean()
                    .setMediaSource(ParserField.MediaSource.VIVO)
                    .setToken(token)
                    .setReqId(reqID)
                    .setShowPriority(showPriorities)
                    .setSuccess(false)
                    .setCode(errorCode)
                    .setError(msg));
        }
    }


    /**
     * 修改下载按钮的样式
     */
    private void updateButtonState() {
        // Sets only the button background; visibility is decided in showAdViews. With app info
        // present: installed with a deeplink of status 1 uses updateDownloadButton's drawables,
        // installed without one uses one set, and not installed uses another. Material type 20
        // gets a pressed/normal pair, the rest a single drawable. An RPK ad with an RPK deeplink
        // of status 1 then overrides this with updateDownloadButton.
        int materialType = adItem.getMaterialType();
        boolean showButton = false;
        NormalAppInfo normalAppInfo = adItem.getNormalAppInfo();
        if (normalAppInfo != null) {
            if (CommonHelper.isAppInstalled(mContext, normalAppInfo.getAppPackage())) {
                Deeplink deeplink = adItem.getNormalDeeplink();
                showButton = (deeplink != null && 1 == deeplink.getStatus());
                if (showButton) {
                    updateDownloadButton(materialType);
                } else {
                    downloadButton.setBackgroundDrawable((20 == materialType) ? AssetsTool.getStateListDrawable(mContext,
                            AssetsTool.getDrawable(mContext, $(316, 360, 1509)),
                            AssetsTool.getDrawable(mContext, $(360, 405, 2538))) : AssetsTool.getDrawable(mContext, $(405, 442, 4397)));
                }
            } else {
                downloadButton.setBackgroundDrawable((20 == materialType) ? AssetsTool.getStateListDrawable(mContext,
                        AssetsTool.getDrawable(mContext, $(442, 487, 9811)),
                        AssetsTool.getDrawable(mContext, $(487, 533, 5592))) : AssetsTool.getDrawable(mContext, $(533, 574, 8042)));
            }
        }

        Deeplink deeplink = adItem.getRpkDeeplink();
        if (adItem.isRpkAd()) {
            showButton = (deeplink != null && 1 == deeplink.getStatus());
            if (showButton) {
                updateDownloadButton(materialType);
            }
        }

    }

    /**
     * Reports the show with the container's screen corners, then reports the previous ad as
     * closed; onPreDraw calls it on each pass while the container is shown.
     */
    public void reportAdPosition() {

        int[] leftTop = DeviceInfo.getLeftTop(container);
        int[] rightBottom = DeviceInfo.getRightBottom(container);
        // The corners are used only when each array has at least two entries, x and y; the close
        // report for prevAdItem is sent even when they are not.
        if (leftTop != null && leftTop.length > 1 && rightBottom != null && rightBottom.length > 1) {
            onAdShow(adItem, leftTop[0], leftTop[1], rightBottom[0], rightBottom[1]);
        }
        reportAdClose(prevAdItem);
    }

    /**
     * 广告获取成功
     */
    @Override
    protected void fetchADSuccess(List<ADItemData> data) {
        // Only the first item of the list is used; anything after it is ignored.
        VADLog.i($(628, 639, -14620), $(639, 659, -12978));
        // A null or empty list, or a null first item, becomes error 40218 with no token, sent
        // through fetchADFailure so that it is also reported as a failed request.
        if (data == null || data.size() == 0 || data.get(0) == null) {
            fetchADFailure(new AdError(40218, $(708, 721, -13586), null, null));
            return;
        }
        final ADItemData item = data.get(0);

        // An item without material becomes error 40219 and carries the item's token and show
        // priority.
        if (item.getAdMaterial() == null) {
            fetchADFailure(new AdError(40219, $(659, 670, -15875), item.getToken(), item.getShowPriority()));
            return;
        }

        // Request success is reported as soon as the item passes these checks, before its material
        // has been downloaded.
        reportAdRequestSuccess(item, mReqType);

        // Material downloads asynchronously; adItem is replaced only when it succeeds, so a failed
        // download leaves the previous ad in place.
        fetchADMaterial(item, new RequestTaskUtil.ADMaterialsLoadListener() {
            // Encoded characters for this listener's report labels.
            private static short[] $ = {21095, 21774};

            @Override
            public void onSuccess(ADItemData data) {
                // A download that finishes after destroy is dropped, with no ready or load
                // callbacks.
                if (destroyed) {
                    return;
                }
                // The ad being replaced is kept so that the next position report closes it.
                prevAdItem = adItem;
                adItem = item;

                AdConfig adConfig = adItem.getAdConfig();
                if (adConfig != null) {
                    // bannerStyle is updated only when the new ad has a config.
                    bannerStyle = adConfig.getBannerStyle();
                }
                reportAdThirdPartyEvent(adItem, Constants.AdEventType.LOADED);

                // Material request reported with result 1 here and 0 in onFail, each with a label
                // from the encoded table.
                ReportUtil.reportMaterialRequest($(1, 2, 21820), item, 1);
                // Ready is signalled to the base listener before the extended callback receives
                // the successful ResponseBean with id, token, priorities and request id.
                onAdReady();

                if (extendCallback != null) {
                    extendCallback.onAdLoad(new ResponseBean().setMediaSource(ParserField.MediaSource.VIVO)
                            .setSuccess(true)
                            .setId(adItem.getAdId())
                            .setToken(adItem.getToken())
                            .setShowPriority(adItem.getShowPriority())
                            .setReqId(adItem.getRequestID())
                    );
                }
            }

            @Override
            public void onFail(AdError error, long costTime) {
                // A failed material download is reported, then turned into a load error through
                // translateMDLoadAdError.
                ReportUtil.reportMaterialRequest($(0, 1, 21077), item, 0);
                notifyAdLoadFailed(translateMDLoadAdError(item, error));
            }

            private static String $(int i, int i1, int i2) {
                char[] cs = new char[i1 - i];
                for (int i3 = 0; i3 < i1 - i; i3++) {
                    cs[i3] = (char) ($[i + i3] ^ i2);
                }
                return new String(cs);
            }
        });

        // Logs whether the item has an ad logo URL.
        VADLog.i($(670, 681, -8373), $(681, 708, -14723) + !TextUtils.isEmpty(item.getAdLogo()));
        // The logo is fetched only when the URL is non-empty and runs alongside the material
        // download; its result is only logged.
        if (!TextUtils.isEmpty(item.getAdLogo())) {

            fetchADMarkLogo(item, new RequestTaskUtil.ADMarkLogoLoadListener() {
                private static short[] $ = {29005, 29038, 29025, 29025, 29034, 29053, 29006, 29035, 28998, 29026,
                        29055, 29349, 29350, 29353, 29353, 29346, 29365, 29415, 29350, 29347, 29415, 29347, 29352,
                        29360, 29353, 29355, 29352, 29350, 29347, 29415, 29350, 29347, 29415, 29354, 29350, 29365,
                        29356, 29415, 29355, 29352, 29344, 29352, 29415, 29345, 29350, 29358, 29355, 29346, 29347,
                        29415, 29346, 29365, 29365, 29352, 29365, 29415, 29348, 29352, 29347, 29346, 29415, 29437,
                        29415, 30011, 29976, 29975, 29975, 29980, 29963, 30008, 29981, 30000, 29972, 29961, 24386,
                        24385, 24398, 24398, 24389, 24402, 24320, 24385, 24388, 24320, 24388, 24399, 24407, 24398,
                        24396, 24399, 24385, 24388, 24320, 24385, 24388, 24320, 24397, 24385, 24402, 24395, 24320,
                        24396, 24399, 24391, 24399, 24320, 24390, 24385, 24393, 24396, 24389, 24388, 24320, 24389,
                        24402, 24402, 24399, 24402, 24320, 24397, 24403, 24391, 24320, 24346, 24320, 23984, 23955,
                        23964, 23964, 23959, 23936, 23987, 23958, 23995, 23967, 23938, 23747, 23744, 23759, 23759,
                        23748, 23763, 23681, 23744, 23749, 23681, 23749, 23758, 23766, 23759, 23757, 23758, 23744,
                        23749, 23681, 23744, 23749, 23681, 23756, 23744, 23763, 23754, 23681, 23757, 23758, 23750,
                        23758, 23681, 23762, 23764, 23746, 23746, 23748, 23762, 23762};

                @Override
                public void onFail(AdError error) {
                    // Logs the error code and message of the failed logo load.
                    VADLog.i($(0, 11, 28943), $(11, 63, 29383) + error.getErrorCode());
                    VADLog.i($(63, 74, 30073), $(74, 125, 24352) + error.getErrorMsg());
                }

                @Override
                public void onSuccess() {
                    VADLog.i($(125, 136, 24050), $(136, 175, 23713));
                }

                private static String $(int i, int i1, int i2) {
                    char[] cs = new char[i1 - i];
                    for (int i3 = 0; i3 < i1 - i; i3++) {
                        cs[i3] = (char) ($[i + i3] ^ i2);
                    }
                    return new String(cs);
                }
            });
        }

    }

    @Override
    protected void fetchADFailure(AdError error) {
        // Every request failure is reported with its request type before listeners are told,
        // unless the banner is destroyed.
        VADLog.i($(597, 608, -10608), $(608, 628, -15697));
        reportAdRequestFailed(error, mReqType);
        notifyAdLoadFailed(error);
    }


    /**
     * 初始时隐藏广告视图
     */
    private void hideAdView() {
        // Only the container is hidden; its children keep their own visibility until showLogoOnly
        // or showAdViews sets it.
        container.setVisibility(View.GONE);
    }

    /**
     * Moves the tag box to the bottom-right and the logo box to the bottom-left, with the mark
     * aligned to the bottom; the logo box keeps its 40 x 30 dp size.
     */
    public void layoutAtBottom() {

        tagLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int logoWidth = DensityUtils.dp2px(mContext, 40);
        int logoHeight = DensityUtils.dp2px(mContext, 30);
        logoLayoutParams = new RelativeLayout.LayoutParams(logoWidth, logoHeight);
        logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        logoContainer.setGravity(Gravity.BOTTOM);

        tagContainer.setLayoutParams(tagLayoutParams);
        logoContainer.setLayoutParams(logoLayoutParams);

    }

    /**
     * 更新View的下载按钮
     */
    private void updateDownloadButton(int materialType) {
        // Material type 20 gets a state list of pressed and normal drawables; other types get one
        // drawable, all named in the encoded table.
        downloadButton.setBackgroundDrawable((20 == materialType) ? AssetsTool.getStateListDrawable(mContext,
                AssetsTool.getDrawable(mContext, $(25, 71, 7812)),
                AssetsTool.getDrawable(mContext, $(71, 118, 4662))) : AssetsTool.getDrawable(mContext, $(118, 157, 3833)));
    }

    @Override
    public void onViewClick(View widgetView, int x_down, int y_down, int x_up, int y_up, boolean isDownloadArea) {
        // Logs the up and down coordinates of the click.
        VADLog.d($(574, 585, 5302), $(585, 594, 6392) + x_up + $(594, 595, 3002) + y_up + $(595, 596, 5165) + x_down + $(596, 597, 8547) + y_down);
        // The download-area flag passed on is true only when the clicked widget is the
        // DownloadButton itself, whatever isDownloadArea holds.
        onAdClick(adItem, x_down, y_down, x_up, y_up, widgetView instanceof DownloadButton);
    }


    /**
     * 开始展示广告
     */
    @Override
    public void start() {
        {
            // adItem must already be set by a successful material load; the block reads its
            // material and image.
            AdMaterial adMaterialData = adItem.getAdMaterial();

            if (adMaterialData == null) {
                // Missing material gives error 40219 with the request id, token and priorities,
                // and returns before any refresh is scheduled.
                notifyAdLoadFailed(new AdError(40219, $(779, 790, 8768), adItem.getRequestID(), adItem.getToken(), adItem.getShowPriority()));
                return;
            }

            // 获取图片
            Bitmap bitmap = MaterialHelper.from().getBitmap(adMaterialData.getImageUrls().get(0));
            // Logs the first image URL; only that first image is ever looked up.
            VADLog.d($(790, 801, 1722), $(801, 818, 1353) + adMaterialData.getImageUrls().get(0));
            // The bitmap comes from MaterialHelper's cache; if it is not there, the same 40219
            // error is raised and no view changes.
            if (bitmap == null) {
                notifyAdLoadFailed(new AdError(40219, $(818, 829, 1035), adItem.getRequestID(), adItem.getToken(), adItem.getShowPriority()));
                return;
            }


            // The description is passed on as the second text and becomes the description line,
            // not the button label.
            String text = adMaterialData.getTitle();
            String btnText = adMaterialData.getDescription();

            // App and RPK ads get the full layout with icon, texts and button; any other ad shows
            // only the main image and the mark.
            if (adItem.isAppAd()) {
                showMaterial(bitmap, text, btnText);
            } else if (adItem.isRpkAd()) {
                showMaterial(bitmap, text, btnText);
            } else {
                showMainImage(bitmap);
            }

            // Tags are added after the content so that the tag box is drawn above it.
            addTagView(adItem);
        }

        // Starting an ad also restarts the timer, so the next refresh counts from this display.
        scheduleRefresh();
    }

    /**
     * 定时刷新广告请求
     */
    private void scheduleRefresh() {
        // Removing before posting keeps only one refresh pending. For example,
        // currentRefreshSeconds 30 posts the runnable 30000 ms later.
        MainHandlerManager.getInstance().getMainThreadHandler().removeCallbacks(refreshRunnable);
        MainHandlerManager.getInstance().getMainThreadHandler().postDelayed(refreshRunnable, (currentRefreshSeconds) * 1000);
    }

    /**
     * A null ad adds nothing.
     */
    private void addTagView(ADItemData adData) {

        if (adData == null) {
            return;
        }
        // When ViewUtils reports that tags were put into tagContainer, the box is removed and
        // added again. This avoids adding a view that already has a parent, which Android rejects,
        // and makes it the last child so it draws on top.
        if (ViewUtils.isAddTagToContainer(mContext, adData.getAdLogo(), adData.getAdText(), adData.getTag(), tagContainer)) {
            if (tagContainer != null) {
                container.removeView(tagContainer);
            }
            container.addView(tagContainer);
        }


    }

    /**
     * Used for image-only ads: the container and main image become visible, the button, icon and
     * texts are hidden, and the mark follows showLogo.
     */
    private void showLogoOnly() {
        container.setVisibility(View.VISIBLE);
        mainImage.setVisibility(View.VISIBLE);

        if (showLogo) {
            adMarkIcon.setVisibility(View.VISIBLE);
        } else {
            adMarkIcon.setVisibility(View.GONE);
        }

        downloadButton.setVisibility(View.GONE);
        iconImage.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        descText.setVisibility(View.GONE);

    }

    /**
     * Order matters: views must exist before listeners bind to them, and the requested interval is
     * applied last so it can only raise the default.
     */
    public BannerAdView(Activity activity, BannerAdParams params, BannerAdListener listener) {
        super(activity, params, listener);

        initViews();

        bindListeners();

        raiseRefreshSeconds(params.getRefreshIntervalSeconds());
    }

    @Override
    public View getView() {
        // Always returns the same container; it stays GONE until an ad is shown.
        VADLog.i($(721, 732, 971), $(732, 779, 10090));
        return container;
    }

    /**
     * The interval only ever grows. For example, if the setting gives 30, a request for 15 keeps
     * 30 and a request for 60 sets 60.
     */
    private void raiseRefreshSeconds(int newSeconds) {
        if (newSeconds > refreshSeconds) {
            this.refreshSeconds = newSeconds;
        }
    }


    /**
     * Replaces the fixed screenSide by containerHeight size, and the horizontal centering rule,
     * with MATCH_PARENT in both directions.
     */
    public void fillParent() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(lp);
    }


    /**
     * Reports the given native code together with the current ad.
     */
    public void reportError(int nativeCode) {
        reportBannerError(adItem, nativeCode);
    }


    @Override
    public void destroy() {
        // The callback is cleared and destroyed set first, so that anything already queued sees
        // the banner as destroyed.
        callback = null;
        destroyed = true;

        ViewParent parent = container.getParent();
        // Only the container is removed; any sibling views the host put there stay.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(container);
        }
        // Cancels the pending refresh; the destroyed flag also stops the loop if a run had already
        // begun.
        MainHandlerManager.getInstance().getMainThreadHandler().removeCallbacks(refreshRunnable);
    }

    @Override
    protected void resetErrorState() {
        // Adds clearing the clicked flag to the base reset; the refresh runnable calls this before
        // each new load.
        super.resetErrorState();
        clicked = false;
    }

    /**
     * BannerView的刷新(不是ListView加载时的刷新)
     */
    @Override
    public void refresh(int freshSeconds) {
        // Only raises refreshSeconds; it loads nothing now, and the new value is used the next
        // time the runnable finds the banner visible.
        raiseRefreshSeconds(freshSeconds);
    }

    /**
     * Sets the image, then switches to the image-only visibility set.
     */
    private void showMainImage(Bitmap img) {
        mainImage.setImageBitmap(img);
        showLogoOnly();
    }

    /**
     * Material type 20 puts the image in the round icon and trims the texts through getFitString
     * with limits 8 and 15; other types put the image in the full-size main image and skip the
     * texts.
     */
    private void showMaterial(Bitmap adImg, String adText, String adBtn) {

        if (adItem.getMaterialType() == 20) {
            iconImage.setImageBitmap(adImg);
            titleText.setText(getFitString(adText, 8));
            descText.setText(getFitString(adBtn, 15));
        } else {
            mainImage.setImageBitmap(adImg);
        }
        // Visibility is set first, then the button background for the current install and deeplink
        // state.
        showAdViews();
        updateButtonState();
    }

    /**
     * Makes the container visible and shows either the icon-and-text layout (material type 20) or
     * the main image, never both.
     */
    private void showAdViews() {
        container.setVisibility(View.VISIBLE);

        if (adItem.getMaterialType() == 20) {
            iconImage.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            descText.setVisibility(View.VISIBLE);
            mainImage.setVisibility(View.GONE);
        } else {
            iconImage.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);
            mainImage.setVisibility(View.VISIBLE);
        }

        // Ad style 6 hides the action button; any other style shows it.
        if (6 == adItem.getAdStyle()) {
            downloadButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
        }


        if (showLogo) {
            adMarkIcon.setVisibility(View.VISIBLE);
        } else {
            adMarkIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Ad type 3 identifies this view to the base class.
     */
    @Override
    protected int getAdType() {
        return 3;
    }

    /**
     * Returns the flag set by setClicked; it is false again after each timed refresh.
     */
    public boolean isClicked() {
        return clicked;
    }

    /**
     * Restores the placement built in initViews: tag box at the top right, logo box at the top
     * left with the mark aligned to the top.
     */
    public void layoutAtTop() {
        tagLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        int logoWidth = DensityUtils.dp2px(mContext, 40);
        int logoHeight = DensityUtils.dp2px(mContext, 30);
        logoLayoutParams = new RelativeLayout.LayoutParams(logoWidth, logoHeight);
        logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        logoContainer.setGravity(Gravity.TOP);

        tagContainer.setLayoutParams(tagLayoutParams);
        logoContainer.setLayoutParams(logoLayoutParams);
    }

    /**
     * Returns 0 until an ad whose AdConfig is present finishes loading its material.
     */
    public int getBannerStyle() {
        return bannerStyle;
    }

    /**
     * Builds text from entries i up to, but not including, i1 of the class table, each turned into
     * a char after XOR with i2. For example, $(0, 11, k) returns an 11-character string made from
     * entries 0 to 10.
     */
    private static String $(int i, int i1, int i2) {
        char[] cs = new char[i1 - i];
        for (int i3 = 0; i3 < i1 - i; i3++) {
            cs[i3] = (char) ($[i + i3] ^ i2);
        }
        return new String(cs);
    }
}
