/*
 * A RelativeLayout hosts a BannerAdView and measures the expected banner size from the device's
 * shorter side. On the first pre-draw where the view is shown and the ad's clicked flag is false,
 * it sets that flag and copies the banner style into mode. In mode 1 it then places the ad at the
 * top or bottom according to the parent's position. It also compares the parent's size with the
 * expected size, filling the parent or reporting an error. The pre-draw listener is added on
 * attach and removed on detach and on destroy, and other calls are forwarded to the ad.
 */
package com.vivo.ad.banner;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.VOpenLog;

public class BannerAdView2 extends RelativeLayout {
    private static short[] encodedChars = new short[]{(short) 4484, (short) 4519, (short) 4520, (short) 4520, (short) 4515, (short) 4532, (short) 4496, (short) 4527, (short) 4515, (short) 4529, (short) 3253, (short) 3254, (short) 3257, (short) 3257, (short) 3250, (short) 3237, (short) 22382, (short) 23231, (short) 17114, (short) 30705, (short) 22751, (short) -31469, (short) -28716, (short) -3114, (short) 23340, (short) 23311, (short) 23296, (short) 23296, (short) 23307, (short) 23324, (short) 23352, (short) 23303, (short) 23307, (short) 23321, (short) 28935, (short) 28934, (short) 28991, (short) 28929, (short) 28934, (short) 28940, (short) 28935, (short) 28959, (short) 28974, (short) 28935, (short) 28939, (short) 28957, (short) 28955, (short) 28971, (short) 28928, (short) 28937, (short) 28934, (short) 28943, (short) 28941, (short) 28940, (short) 29010};
    /**
     * Expected height-to-width ratio, targetHeight over screenSize, about 0.157.
     */
    private float aspectRatio;
    protected BannerAdBase ad;
    protected BannerAdListener listener;
    protected BannerAdParams adParams;
    /**
     * Banner style copied from the ad by updateMode; stays 0 until the first qualifying pre-draw,
     * so positioning and fill are skipped until then.
     */
    private int mode = 0;
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // The ad's clicked flag acts as a latch: once set here, later pre-draws skip this
            // block while it stays true.
            if (BannerAdView2.this.ad instanceof BannerAdView) {
                boolean isClicked = ((BannerAdView) BannerAdView2.this.ad).isClicked();
                if (BannerAdView2.this.isShown() && !isClicked) {
                    ((BannerAdView) BannerAdView2.this.ad).setClicked(true);
                    // mode must be read first, since onLayoutChanged and handleLayoutChange both
                    // branch on it.
                    BannerAdView2.this.updateMode();
                    ViewGroup parent = (ViewGroup) BannerAdView2.this.getParent();
                    BannerAdView2.this.onLayoutChanged(parent);
                    BannerAdView2.this.handleLayoutChange(parent);
                }
            }
            // Returning true lets the frame draw.
            return true;
        }
    };
    private int screenSize;
    private int targetHeight;

    // Returns 0 if the size matches, 2 if it deviates too far from the expected banner size, 1 otherwise.
    private int checkSizeChange(ViewGroup viewGroup) {
        // Stays 1 when either corner array is null or has fewer than two entries.
        int result = 1;
        int[] rightBottom = DeviceInfo.getRightBottom(viewGroup);
        int[] leftTop = DeviceInfo.getLeftTop(viewGroup);
        if (!(leftTop == null || leftTop.length <= 1 || rightBottom == null || rightBottom.length <= 1)) {
            int width = Math.abs(leftTop[0] - rightBottom[0]);
            int height = Math.abs(leftTop[1] - rightBottom[1]);
            // A zero side counts as a match and keeps the divisions below from dividing by zero.
            if (height == 0 || width == 0) {
                result = 0;
            } else {
                float ratio = ((float) height) / ((float) width);
                // The ratio error is relative to the measured ratio: with screenSize 1080
                // (aspectRatio 0.1574), a 1080x200 parent has ratio 0.1852 and error 0.0278/0.1852
                // = 0.15 > 0.07, giving 2.
                if (ratio != 0.0f && Math.abs(ratio - this.aspectRatio) / ratio > 0.07d) {
                    result = 2;
                } else if (((double) (((float) Math.abs(width - this.screenSize)) / ((float) width))) <= 0.5d && ((double) (((float) Math.abs(height - this.targetHeight)) / ((float) height))) <= 0.5d) {
                    if (this.screenSize == width && this.targetHeight == height) {
                        result = 0;
                    }
                } else {
                    result = 2;
                }
            }
        }
        return result;
    }

    private void updatePosition(ViewGroup viewGroup) {
        if (viewGroup != null) {
            int[] leftTop = DeviceInfo.getLeftTop(viewGroup);
            // Compared with half the shorter device side: with 1080, a parent top y of 400 (800 <
            // 1080) gives layoutAtBottom, 600 gives layoutAtTop.
            int min = Math.min(DeviceInfo.getDeviceHeight(), DeviceInfo.getDeviceWidth());
            if (leftTop != null && leftTop.length > 1 && min > 0) {
                if (leftTop[1] * 2 < min) {
                    if (this.ad instanceof BannerAdView) {
                        ((BannerAdView) this.ad).layoutAtBottom();
                    }
                } else if (this.ad instanceof BannerAdView) {
                    ((BannerAdView) this.ad).layoutAtTop();
                }
            }
        }
    }

    public BannerAdView2(Activity activity, BannerAdParams bannerAdParams, BannerAdListener bannerAdListener) {
        super(activity, null, -1);
        this.listener = bannerAdListener;
        this.adParams = bannerAdParams;
        this.screenSize = Math.min(DeviceInfo.getDeviceWidth(), DeviceInfo.getDeviceHeight());
        // 17/108 of the shorter side, truncated: 1080 gives 170, 720 gives 113.
        this.targetHeight = (int) ((((float) this.screenSize) * 17.0f) / 108.0f);
        this.aspectRatio = ((float) this.targetHeight) / ((float) this.screenSize);
        // getContext() returns the Activity passed to super, so the cast holds.
        this.ad = new BannerAdView((Activity) getContext(), this.adParams, this.listener);
        addView(this.ad.getView());
    }

    private void handleLayoutChange(ViewGroup viewGroup) {
        if (this.ad instanceof BannerAdView) {
            BannerAdView bannerAdView = (BannerAdView) this.ad;
            int checkSizeChange = checkSizeChange(viewGroup);
            // Result 0 leaves the ad as it is; result 1 fills the parent only in mode 1 and
            // portrait.
            if (checkSizeChange == 1) {
                if (this.mode == 1 && isPortrait()) {
                    bannerAdView.fillParent();
                }
            } else if (checkSizeChange == 2) {
                if (this.mode == 1) {
                    VOpenLog.e(decodeString(0, 10, 4550), decodeString(10, 24, 3287));
                }
                // Result 2 reports the error in any mode; only the log line is limited to mode 1.
                bannerAdView.reportError(1);
            }
        }
    }

    private void updateMode() {
        if (this.ad instanceof BannerAdView) {
            this.mode = ((BannerAdView) this.ad).getBannerStyle();
        }
    }

    private boolean isPortrait() {
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT.
        return getContext().getResources().getConfiguration().orientation == 1;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with the add in onAttachedToWindow, so the listener is active only while
        // attached.
        getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        this.ad.setWindowFocused(hasWindowFocus);
        VADLog.i(decodeString(24, 34, 23406), decodeString(34, 55, 29032) + hasWindowFocus);
    }

    public void setReqId(String reqId) {
        if (this.ad != null) {
            this.ad.setReqId(reqId);
        }
    }

    private void onLayoutChanged(ViewGroup viewGroup) {
        if (this.mode == 1) {
            updatePosition(viewGroup);
        }
    }

    public void destroy() {
        // The listener is removed here too, so a destroyed banner stops reacting to pre-draws even
        // before it is detached.
        getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
        if (this.ad != null) {
            this.ad.destroy();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
    }

    public void startAd() {
        this.ad.start();
    }

    public void setRefresh(int i) {
        this.ad.refresh(i);
    }

    public void setExtendCallback(IExtendCallback callback) {
        this.ad.setExtendCallback(callback);
    }

    /**
     * Same XOR scheme over this class's table: slices 0-10 and 10-24 feed the size error log,
     * 24-34 and 34-55 the focus log.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
