/*
 * Shows an app ad as a dialog card 260dp wide whose layout depends on the AdViewModel flags.
 * buildContent creates the whole view tree: a cover with an overlay column of icon, title,
 * subtitle, rating and button, a full-size background image and an optional label. It also routes
 * clicks on the image and button views to adView. setupContent fills in bitmaps and text and
 * toggles visibility for the chosen layout. buildCloseViews picks the action button background
 * from the install state and button style, and decode turns runs of a static char table into the
 * color and asset strings the views use.
 */
package com.vivo.ad.card;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.view.AdActionHandler;
import com.vivo.ad.view.AdRootView;
import com.vivo.ad.view.DownloadButton;
import com.vivo.ad.view.RatingView;
import com.vivo.ad.view.RoundImageView;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ViewUtils;

public class NormalAppAdCard extends AbstractAdDialog implements DialogInterface.OnShowListener {


    protected LinearLayout iconContainer;
    protected ImageView icon;
    protected TextView titleView;
    protected TextView subtitleView;
    protected DownloadButton actionButton;
    protected LinearLayout labelLayout;
    protected RoundImageView backgroundImage;
    /**
     * Holds coverImage and the contentLayout2 overlay, so hiding it removes the whole cover layout
     * in one step.
     */
    private AdRootView coverContainer;
    /**
     * Vertical column drawn over coverImage; setupContent may replace its layout params to pin it
     * to the bottom.
     */
    private LinearLayout contentLayout2;
    private RoundImageView coverImage;
    private RatingView ratingView;

    public NormalAppAdCard(Context context, NormalAppInfo normalAppInfo, AdViewModel adViewModel, AdActionHandler actionHandler) {
        super(context, normalAppInfo, adViewModel, actionHandler);
        // Fixes the dialog content at 260dp wide with wrapped height; rootLayout is the container
        // the superclass exposes.
        setContentView(rootLayout, new ViewGroup.LayoutParams(DensityUtils.dp2px(getContext(), 260.00f), ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    @Override
    protected void buildContent() {
        // 266.67dp tall, the same height as coverImage, so the cover fills the card exactly.
        contentLayout = new RelativeLayout(getContext());
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 266.67f));
        contentLayout.setLayoutParams(params);
        contentLayout.setBackgroundColor(Color.parseColor(decode(509, 518, 4893)));

        rootLayout.addView(contentLayout);

        coverContainer = new AdRootView(getContext());
        coverContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.addView(coverContainer);

        // A 3.33dp corner radius, the same value used by createRoundedBackground and the label
        // corner.
        coverImage = new RoundImageView(getContext(), DensityUtils.dp2px(getContext(), 3.33f));
        coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 266.67f));
        coverImage.setLayoutParams(params1);
        coverContainer.addView(coverImage);

        // Added after coverImage in the same container, so this column draws on top of the image.
        contentLayout2 = new LinearLayout(getContext());
        contentLayout2.setOrientation(LinearLayout.VERTICAL);
        contentLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout2.setLayoutParams(params2);
        coverContainer.addView(contentLayout2);

        backgroundImage = new RoundImageView(getContext(), DensityUtils.dp2px(getContext(), 3.33f));
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backgroundImage.setLayoutParams(params3);
        // Added after coverContainer, so it would cover the cover views; setupContent keeps
        // exactly one of the two visible.
        contentLayout.addView(backgroundImage);

        iconContainer = new LinearLayout(getContext());
        iconContainer.setGravity(Gravity.CENTER);
        iconContainer.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 106.67f)));
        iconContainer.setBackgroundDrawable(AssetsTool.getDrawable(getContext(), decode(518, 548, 4481)));

        icon = new RoundImageView(getContext(), DensityUtils.dp2px(getContext(), 11.00f));
        // Square icon of 65.33dp on each side, rounded with an 11dp radius.
        int widthHeight = DensityUtils.dp2px(getContext(), 65.33f);
        icon.setLayoutParams(new ViewGroup.LayoutParams(widthHeight, widthHeight));
        iconContainer.addView(icon);
        contentLayout2.addView(iconContainer);

        titleView = new TextView(getContext());
        titleView.setTextColor(Color.parseColor(decode(548, 555, 2850)));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21.33f);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.setMargins(0, DensityUtils.dp2px(getContext(), 20.00f), 0, DensityUtils.dp2px(getContext(), 7.00f));
        titleView.setLayoutParams(params4);
        contentLayout2.addView(titleView);

        subtitleView = new TextView(getContext());
        subtitleView.setTextColor(Color.parseColor(decode(555, 562, 2598)));
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.67f);
        subtitleView.setSingleLine();
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout2.addView(subtitleView);

        // Its LinearLayout.LayoutParams are passed with addView below; setupContent casts them
        // back to that type to change the top margin.
        ratingView = new RatingView(getContext());

        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params5.setMargins(0, DensityUtils.dp2px(getContext(), 9.67f), 0, 0);
        contentLayout2.addView(ratingView, params5);

        actionButton = new DownloadButton(getContext());
        // Called here, once actionButton exists and before it is attached, because it sets that
        // button's background.
        buildCloseViews();

        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 126.67f), DensityUtils.dp2px(getContext(), 30.33f));
        params6.setMargins(0, DensityUtils.dp2px(getContext(), 10.00f), 0, DensityUtils.dp2px(getContext(), 22.67f));
        actionButton.setLayoutParams(params6);
        contentLayout2.addView(actionButton);

        labelLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params7.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        labelLayout.setLayoutParams(params7);
        // These are 5 raw pixels, not dp, so the padding does not scale with screen density.
        labelLayout.setPadding(0, 5, 0, 5);
        labelLayout.setGravity(Gravity.CENTER_VERTICAL);
        labelLayout.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable gradientDrawable = new GradientDrawable();
        float dp = DensityUtils.dp2px(getContext(), 3.33f);
        gradientDrawable.setColor(Color.parseColor(decode(562, 571, 4225)));
        // The radii pairs run top-left, top-right, bottom-right, bottom-left, so only the
        // bottom-left corner is rounded. That is the corner the label is anchored to.
        gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, dp, dp});
        // setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            labelLayout.setBackground(gradientDrawable);
        } else {
            labelLayout.setBackgroundDrawable(gradientDrawable);
        }

        if (null != adConfig) {
            // The label is attached only when ViewUtils reports that it put a tag into labelLayout
            // from the three label strings.
            boolean res = ViewUtils.isAddTagToContainer(getContext(), adConfig.getLabelTitle(), adConfig.getLabelSubtitle(), adConfig.getLabelText(), labelLayout);
            if (res) {

                if (labelLayout != null) {
                    // removeView does nothing if labelLayout is not yet a child. Adding it last
                    // keeps the label above every other child of contentLayout.
                    contentLayout.removeView(labelLayout);
                }
                contentLayout.addView(labelLayout);
            }
        }
        // Clicks on the cover, its image, the button and the background image all go to adView;
        // the icon, titles and rating get no listener here.
        coverContainer.setOnADWidgetClickListener(adView);
        coverImage.setOnADWidgetClickListener(adView);
        actionButton.setOnADWidgetClickListener(adView);
        backgroundImage.setOnADWidgetClickListener(adView);

    }

    @Override
    protected void setupContent() {
        // With no model, nothing is filled in and the views keep the state buildContent left them
        // in.
        if (adConfig == null) {
            return;
        }
        updateCloseLayout();
        // Image-only or interactive cards use the cover layout on a white rounded background. Any
        // other card shows only the image, full size, on a decoded background color.
        if (adConfig.isImageOnly() || adConfig.isInteractive()) {
            contentLayout.setBackgroundDrawable(createRoundedBackground(Color.parseColor("#FFFFFFFF")));
            coverContainer.setVisibility(View.VISIBLE);
            backgroundImage.setVisibility(View.GONE);

            // Style 20 hides coverImage and shows the icon, the title and the description as
            // subtitle.
            if (adConfig.getButtonStyle() == 20) {
                iconContainer.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.GONE);
                icon.setImageBitmap(adConfig.getIcon());
                titleView.setText(adConfig.getTitle());
                subtitleView.setText(adConfig.getDescription());
                // The rating row needs both a positive score and a non-empty download count. For
                // example, score 4.5 with an empty count gives INVISIBLE, which keeps the row's
                // space so the button below does not shift up.
                if (appInfo.getScore() > 0
                        && !TextUtils.isEmpty(appInfo.getDownloadCount())) {
                    ratingView.setDownloadStr(appInfo.getDownloadCount() + decode(580,581, 9920));
                    ratingView.setRating(appInfo.getScore());
                    int orientation = getContext().getResources().getConfiguration().orientation;
                    LinearLayout.LayoutParams params =(LinearLayout.LayoutParams) ratingView.getLayoutParams();
                    // The top margin is 14dp in portrait and 9dp in landscape.
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        params.setMargins(0, DensityUtils.dp2px(getContext(), 14.00f), 0, 0);
                    } else {
                        params.setMargins(0, DensityUtils.dp2px(getContext(), 9.00f), 0, 0);
                    }
                    ratingView.setLayoutParams(params);
                    ratingView.setVisibility(View.VISIBLE);
                } else {
                    ratingView.setVisibility(View.INVISIBLE);
                }
            } else {
                iconContainer.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                subtitleView.setVisibility(View.GONE);
                ratingView.setVisibility(View.GONE);
                coverImage.setVisibility(View.VISIBLE);
                coverImage.setImageBitmap(adConfig.getImage());
                // Replaces the MATCH_PARENT params with wrap-content params anchored
                // bottom-center. This leaves the button column at the bottom edge over the cover
                // image while the other views in it are GONE.
                RelativeLayout.LayoutParams contentLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contentLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                contentLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                contentLayout2.setLayoutParams(contentLayoutParam);
            }
            // Checked for both style branches of the cover layout, but not in the background-image
            // layout below.
            if (6 == adConfig.getTemplateType()) {
                actionButton.setVisibility(View.GONE);
            }
        } else {
            // Only backgroundImage is shown here, filled with the model's image bitmap.
            contentLayout.setBackgroundDrawable(createRoundedBackground(Color.parseColor(decode(571, 580, 1443))));
            coverContainer.setVisibility(View.GONE);
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageBitmap(adConfig.getImage());
        }
    }


    private void buildCloseViews() {
        if (null == adConfig) {
            return;
        }
        int button = adConfig.getButtonStyle();
        // When appInfo is null, the install checks are skipped and the button keeps whatever
        // background it had, unless the interactive rule below applies.
        if (null != appInfo) {
            if (CommonHelper.isAppInstalled(getContext(), appInfo.getAppPackage())) {
                // If the app is on the device and the model also marks it installed, the button
                // gets the same backgrounds as the interactive case. Otherwise it gets a separate
                // pair of assets.
                if (adConfig.isInstalled()) {
                    applyButtonBackground(button);
                } else {
                    // Style 20 gets a state list built from two drawables; any other style gets a
                    // single drawable. Every asset name comes from decode.
                    actionButton.setBackgroundDrawable(button == 20 ?
                            AssetsTool.getStateListDrawable(getContext(), AssetsTool.getDrawable(getContext(),
                                    decode(157, 207, 5139)), AssetsTool.getDrawable(getContext(), decode(207,
                                    258, 2914))) : AssetsTool.getDrawable(getContext(), decode(
                            258, 314, 181)));
                }
            } else {
                actionButton.setBackgroundDrawable(button == 20 ?
                        AssetsTool.getStateListDrawable(getContext(), AssetsTool.getDrawable(getContext(),
                                decode(314, 381, 4428)), AssetsTool.getDrawable(getContext(), decode(381,
                                449, 8400))) : AssetsTool.getDrawable(getContext(), decode(449, 509, 4374)));
            }
        }
        // Runs last, so an interactive card with a visible button overrides any background chosen
        // above.
        if (adConfig.isInteractive() && adConfig.isShowButton()) {
            applyButtonBackground(button);
        }
    }

    /**
     * Shared by the installed case and the interactive case. Style 20 gets a state list of two
     * decoded assets, and other styles get one drawable.
     */
    private void applyButtonBackground(int button) {
        actionButton.setBackgroundDrawable(button == 20 ?
                AssetsTool.getStateListDrawable(getContext(), AssetsTool.getDrawable(getContext(),
                        decode(0, 52, 2898)), AssetsTool.getDrawable(getContext(), decode(52,
                        105, 109))) : AssetsTool.getDrawable(getContext(), decode(105, 157, 3504)));
    }

    private Drawable createRoundedBackground(int color) {
        // All eight radii, an x and a y value per corner, are equal. The null inset and inner
        // radii give a solid rounded rectangle filled with the given color.
        int cornerRadius = DensityUtils.dp2px(getContext(), 3.33f);
        RoundRectShape roundRectShape = new RoundRectShape(
                new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius, cornerRadius, cornerRadius},
                null,
                null
        );

        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(color);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);

        return shapeDrawable;
    }

    /**
     * Read only through decode. Each string is a contiguous run of entries, XORed with the key
     * given at its call site.
     */
    private static short[] encoded={2852, 2875, 2852, 2877, 2829, 2879, 2877, 2870, 2855, 2878, 2871, 2829, 2864, 2875, 2856, 2829, 2855, 2875, 2829, 2875, 2876, 2854, 2871, 2848, 2849, 2854, 2875, 2854, 2875, 2867, 2878, 2829, 2870, 2871, 2854, 2867, 2875, 2878, 2829, 2864, 2876, 2829, 2876, 2877, 2848, 2879, 2867, 2878, 2940, 2850, 2876, 2869, 27, 4, 27, 2, 50, 0, 2, 9, 24, 1, 8, 50, 15, 4, 23, 50, 24, 4, 50, 4, 3, 25, 8, 31, 30, 25, 4, 25, 4, 12, 1, 50, 9, 8, 25, 12, 4, 1, 50, 15, 3, 50, 29, 31, 8, 30, 30, 8, 9, 67, 29, 3, 10, 3526, 3545, 3526, 3551, 3567, 3549, 3551, 3540, 3525, 3548, 3541, 3567, 3538, 3545, 3530, 3567, 3525, 3545, 3567, 3545, 3550, 3524, 3541, 3522, 3523, 3524, 3545, 3524, 3545, 3537, 3548, 3567, 3540, 3541, 3524, 3537, 3545, 3548, 3567, 3538, 3550, 3567, 3538, 3543, 3567, 3545, 3549, 3543, 3486, 3520, 3550, 3543, 5221, 5242, 5221, 5244, 5196, 5246, 5244, 5239, 5222, 5247, 5238, 5196, 5233, 5242, 5225, 5196, 5222, 5242, 5196, 5242, 5245, 5223, 5238, 5217, 5216, 5223, 5242, 5223, 5242, 5234, 5247, 5196, 5244, 5219, 5238, 5245, 5196, 5233, 5245, 5196, 5245, 5244, 5217, 5246, 5234, 5247, 5181, 5219, 5245, 5236, 2836, 2827, 2836, 2829, 2877, 2831, 2829, 2822, 2839, 2830, 2823, 2877, 2816, 2827, 2840, 2877, 2839, 2827, 2877, 2827, 2828, 2838, 2823, 2832, 2833, 2838, 2827, 2838, 2827, 2819, 2830, 2877, 2829, 2834, 2823, 2828, 2877, 2816, 2828, 2877, 2834, 2832, 2823, 2833, 2833, 2823, 2822, 2892, 2834, 2828, 2821, 195, 220, 195, 218, 234, 216, 218, 209, 192, 217, 208, 234, 215, 220, 207, 234, 192, 220, 234, 220, 219, 193, 208, 199, 198, 193, 220, 193, 220, 212, 217, 234, 214, 217, 220, 214, 222, 234, 218, 197, 208, 219, 234, 215, 219, 234, 215, 210, 234, 220, 216, 210, 155, 197, 219, 210, 4410, 4389, 4410, 4387, 4371, 4385, 4387, 4392, 4409, 4384, 4393, 4371, 4398, 4389, 4406, 4371, 4409, 4389, 4371, 4389, 4386, 4408, 4393, 4414, 4415, 4408, 4389, 4408, 4389, 4397, 4384, 4371, 4399, 4384, 4389, 4399, 4391, 4371, 4392, 4387, 4411, 4386, 4384, 4387, 4397, 4392, 4371, 4398, 4386, 4371, 4386, 4387, 4414, 4385, 4397, 4384, 4371, 4398, 4395, 4371, 4389, 4385, 4395, 4450, 4412, 4386, 4395, 8358, 8377, 8358, 8383, 8335, 8381, 8383, 8372, 8357, 8380, 8373, 8335, 8370, 8377, 8362, 8335, 8357, 8377, 8335, 8377, 8382, 8356, 8373, 8354, 8355, 8356, 8377, 8356, 8377, 8369, 8380, 8335, 8371, 8380, 8377, 8371, 8379, 8335, 8372, 8383, 8359, 8382, 8380, 8383, 8369, 8372, 8335, 8370, 8382, 8335, 8352, 8354, 8373, 8355, 8355, 8373, 8372, 8335, 8370, 8375, 8335, 8377, 8381, 8375, 8446, 8352, 8382, 8375, 4448, 4479, 4448, 4473, 4425, 4475, 4473, 4466, 4451, 4474, 4467, 4425, 4468, 4479, 4460, 4425, 4451, 4479, 4425, 4479, 4472, 4450, 4467, 4452, 4453, 4450, 4479, 4450, 4479, 4471, 4474, 4425, 4469, 4474, 4479, 4469, 4477, 4425, 4466, 4473, 4449, 4472, 4474, 4473, 4471, 4466, 4425, 4468, 4472, 4425, 4468, 4465, 4425, 4479, 4475, 4465, 4408, 4454, 4472, 4465, 4926, 4908, 4900, 4955, 4955, 4955, 4955, 4955, 4955, 4599, 4584, 4599, 4590, 4574, 4588, 4590, 4581, 4596, 4589, 4580, 4574, 4578, 4585, 4576, 4574, 4596, 4584, 4574, 4584, 4578, 4590, 4591, 4574, 4579, 4582, 4527, 4593, 4591, 4582, 2817, 2833, 2833, 2833, 2833, 2833, 2833, 2565, 2576, 2576, 2576, 2576, 2576, 2576, 4258, 4275, 4279, 4273, 4273, 4273, 4273, 4273, 4273, 1408, 1429, 1429, 1509, 1509, 1509, 1509, 1509, 1509, 26746};

    // XOR-decodes the slice [off, size) of the encoded table with the given key
    private static String decode(int off,int size,int key){
        // size is an end index, not a length: decode(509, 518, 4893) reads the 9 entries 509 to
        // 517. Equal off and size give an empty string, and size below off throws
        // NegativeArraySizeException.
        char[] str=new char[size-off];
        for(int i=0;i<size-off;i++){
            // The XOR result is cut to 16 bits by the char cast.
            str[i]=((char)(encoded[off+i]^key));
        }
        return new String(str);
    }
}
