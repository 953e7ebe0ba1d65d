/*
 * Builds a base ad-card dialog that places subclass content between a small corner close icon and
 * a larger bottom close button, both of which dismiss the dialog. The constructor sets up a
 * transparent window with no title. buildCloseViews then adds the icon to rootLayout, calls
 * buildContent, optionally overlays a feedback label on contentLayout, and appends the bottom
 * button; setupContent runs last. setCloseMode and updateCloseLayout pick which close control is
 * visible for the current orientation. Once a PositionListener is set, onShow reports the
 * on-screen bounds of contentLayout to it.
 */
package com.vivo.ad.card;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.view.AdActionHandler;
import com.vivo.mobilead.listener.OnShowListenerWrapper;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.ViewUtils;

public abstract class AbstractAdDialog extends Dialog implements DialogInterface.OnShowListener {
    private static short[] encodedChars = new short[]{(short) 4992, (short) 5023, (short) 4992, (short) 5017, (short) 5033, (short) 5019, (short) 5017, (short) 5010, (short) 4995, (short) 5018, (short) 5011, (short) 5033, (short) 5013, (short) 5022, (short) 5015, (short) 5033, (short) 4995, (short) 5023, (short) 5033, (short) 4994, (short) 5017, (short) 4998, (short) 5033, (short) 5013, (short) 5018, (short) 5017, (short) 4997, (short) 5011, (short) 5080, (short) 4998, (short) 5016, (short) 5009, (short) 9208, (short) 9113, (short) 9193, (short) 9195, (short) 9195, (short) 9195, (short) 9195, (short) 9195, (short) 9195, (short) 524, (short) 531, (short) 524, (short) 533, (short) 549, (short) 535, (short) 533, (short) 542, (short) 527, (short) 534, (short) 543, (short) 549, (short) 537, (short) 530, (short) 539, (short) 549, (short) 527, (short) 531, (short) 549, (short) 536, (short) 533, (short) 526, (short) 526, (short) 533, (short) 535, (short) 549, (short) 537, (short) 534, (short) 533, (short) 521, (short) 543, (short) 596, (short) 522, (short) 532, (short) 541};
    protected NormalAppInfo appInfo;
    protected AdViewModel adConfig;
    protected AdActionHandler adView;
    private Button closeIconButton;
    private Button closeButton;
    private FrameLayout closeIconContainer;
    private TextView feedbackView;
    protected PositionListener positionListener;
    /**
     * updateCloseLayout only handles 0 and 1. Any other value leaves both close controls as
     * buildCloseViews created them, so both stay visible.
     */
    private int closeMode = 0;
    /**
     * One listener is shared by the corner container and the bottom button, so both close paths
     * behave the same.
     */
    private View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AbstractAdDialog.this.dismiss();
        }
    };
    protected LinearLayout rootLayout;
    protected RelativeLayout contentLayout;

    public interface PositionListener {
        /**
         * Gets the dialog and then the left, top, right and bottom screen coordinates of
         * contentLayout, in that order, as taken in onShow.
         */
        void onPositionChanged(DialogInterface dialogInterface, int i, int i2, int i3, int i4);
    }

    /**
     * Runs inside the superclass constructor, before any subclass field initializers have run.
     * When adConfig has a label it must assign contentLayout, because buildCloseViews adds the
     * feedback view to it right afterwards.
     */
    protected abstract void buildContent();

    protected abstract void setupContent();

    public AbstractAdDialog(Context context, NormalAppInfo normalAppInfo, AdViewModel adViewModel, AdActionHandler adActionHandler) {
        super(context, android.R.style.Theme_Dialog);
        this.appInfo = normalAppInfo;
        this.adConfig = adViewModel;
        this.adView = adActionHandler;
        // Taps outside the window do not cancel the card, so the close controls are the touch path
        // that dismisses it.
        setCanceledOnTouchOutside(false);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        // Color 0 is fully transparent, so only the views built here are drawn and the default
        // dialog frame is not.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setFeatureDrawableAlpha(0, 0);
        // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before any content view is
        // installed.
        requestWindowFeature(1);
        // setupContent must come after this call, because the views it may use are created here,
        // including whatever buildContent puts in contentLayout.
        buildCloseViews();
        setupContent();
    }

    private void buildCloseViews() {
        this.rootLayout = new LinearLayout(getContext());
        this.rootLayout.setOrientation(1);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(DensityUtils.dp2px(getContext(), 15.33f), DensityUtils.dp2px(getContext(), 15.33f));
        // Gravity 21 is CENTER_VERTICAL (16) plus RIGHT (5). It puts the 15.33dp icon at the right
        // edge of its 25dp container, centred vertically.
        layoutParams2.gravity = 21;
        this.closeIconButton = new Button(getContext());
        // The icon does not take clicks, so a tap on it falls through to closeIconContainer, which
        // holds the dismiss listener and gives a larger 25dp touch target.
        this.closeIconButton.setClickable(false);
        this.closeIconButton.setBackgroundDrawable(AssetsTool.getDrawable(getContext(), decode(0, 32, 5110)));
        this.closeIconButton.setLayoutParams(layoutParams2);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 25.0f), DensityUtils.dp2px(getContext(), 25.0f));
        layoutParams3.gravity = 5;
        this.closeIconContainer = new FrameLayout(getContext());
        this.closeIconContainer.setLayoutParams(layoutParams3);
        this.closeIconContainer.addView(this.closeIconButton);
        this.rootLayout.addView(this.closeIconContainer);
        // Calling buildContent here puts the subclass content after the corner icon and before the
        // bottom button in the vertical rootLayout.
        buildContent();
        if (this.adConfig != null && this.adConfig.hasLabel()) {
            int dp2px = DensityUtils.dp2px(getContext(), 3.33f);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.mutate();
            gradientDrawable.setColor(Color.parseColor(decode(32, 41, 9179)));
            gradientDrawable.setShape(0);
            // The radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left,
            // so only the top-right corner is rounded, by 3.33dp.
            gradientDrawable.setCornerRadii(new float[]{0.0f, 0.0f, (float) dp2px, (float) dp2px, 0.0f, 0.0f, 0.0f, 0.0f});
            this.feedbackView = ViewUtils.buildFeedbackView(getContext());
            this.feedbackView.setBackground(gradientDrawable);
            RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(-2, -2);
            // Rule 11 is ALIGN_PARENT_RIGHT, which pins the feedback label to the right edge of
            // contentLayout.
            layoutParams4.addRule(11);
            this.contentLayout.addView(this.feedbackView, layoutParams4);
        }
        this.closeButton = new Button(getContext());
        this.closeButton.setBackgroundDrawable(AssetsTool.getDrawable(getContext(), decode(41, 76, 634)));
        int dp2px2 = DensityUtils.dp2px(getContext(), 33.0f);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(dp2px2, dp2px2);
        layoutParams5.topMargin = DensityUtils.dp2px(getContext(), 27.0f);
        // Gravity 1 is CENTER_HORIZONTAL. The 33dp button sits centred 27dp below the content,
        // matching the portrait layout in updateCloseLayout.
        layoutParams5.gravity = 1;
        this.closeButton.setLayoutParams(layoutParams5);
        this.rootLayout.addView(this.closeButton);
        this.closeIconContainer.setOnClickListener(this.dismissClickListener);
        this.closeButton.setOnClickListener(this.dismissClickListener);
    }

    // Mode 0 shows the bottom close button in portrait and the corner icon otherwise; mode 1 always shows the bottom button
    protected void updateCloseLayout() {
        int dp2px = DensityUtils.dp2px(getContext(), 33.0f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp2px, dp2px);
        // Orientation 1 is portrait. Every other value, landscape included, takes the non-portrait
        // branch.
        int i = getContext().getResources().getConfiguration().orientation;
        if (this.closeMode == 0) {
            if (i == 1) {
                layoutParams.topMargin = DensityUtils.dp2px(getContext(), 27.0f);
                layoutParams.gravity = 1;
                this.closeButton.setLayoutParams(layoutParams);
                this.closeButton.setVisibility(View.VISIBLE);
                this.closeIconContainer.setVisibility(View.GONE);
            } else {
                this.closeIconContainer.setVisibility(View.VISIBLE);
                this.closeButton.setVisibility(View.GONE);
            }
        } else if (this.closeMode == 1) {
            if (i == 1) {
                layoutParams.topMargin = DensityUtils.dp2px(getContext(), 27.0f);
            } else {
                // In mode 1 a non-portrait screen has less height, so the margin above the bottom
                // button shrinks from 27dp to 13dp.
                layoutParams.topMargin = DensityUtils.dp2px(getContext(), 13.0f);
            }
            this.closeButton.setVisibility(View.VISIBLE);
            this.closeIconContainer.setVisibility(View.GONE);
            layoutParams.gravity = 1;
            this.closeButton.setLayoutParams(layoutParams);
        }
    }

    // XOR-decodes a slice of the encoded character table
    private static String decode(int i, int i2, int i3) {
        // Returns i2 - i characters taken from encodedChars[i] up to, but not including,
        // encodedChars[i2], each XORed with i3. A negative length or a range outside the table
        // throws.
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Nothing is reported without a listener or before a subclass has set contentLayout.
        if (this.positionListener != null && this.contentLayout != null) {
            int[] leftTop = DeviceInfo.getLeftTop(this.contentLayout);
            int[] rightBottom = DeviceInfo.getRightBottom(this.contentLayout);
            // Both coordinate arrays need at least an x and a y; otherwise the listener is not
            // called.
            if (leftTop != null && leftTop.length > 1 && rightBottom != null && rightBottom.length > 1) {
                this.positionListener.onPositionChanged(dialogInterface, leftTop[0], leftTop[1], rightBottom[0], rightBottom[1]);
            }
        }
    }

    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
        // Registers the dialog itself, through the wrapper, as the show listener. This takes the
        // place of any show listener set on the dialog before.
        setOnShowListener(new OnShowListenerWrapper<>(this));
    }

    public void setFeedbackClickListener(View.OnClickListener onClickListener) {
        // feedbackView exists only when adConfig had a label at construction, so otherwise this
        // call does nothing.
        if (this.feedbackView != null) {
            this.feedbackView.setOnClickListener(onClickListener);
        }
    }

    public void setCloseMode(int i) {
        // The new mode takes effect at once, so this must not be called before the constructor has
        // finished building the close views.
        this.closeMode = i;
        updateCloseLayout();
    }
}
