/*
 * Builds a fallback ad view and places it inside a NativeExpressView. attachTo stores the ad data
 * and host, adds this view to the host, then calls updateLayout. updateLayout picks the nearest of
 * three fixed aspect ratios, sizes the view from the host's expected size and fits it to the
 * screen width. It then inflates one of three layouts and fills it from adInfo, finding each
 * layout and view id by a name that decode produces. The close button dismisses whichever dialog
 * setDialog last stored, and forwardEvent passes actions on to the host.
 */
package com.bytedance.sdk.openadsdk.core.backup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.data.ImageInfo;
import com.bytedance.sdk.openadsdk.core.data.PlaybackConfig;
import com.bytedance.sdk.openadsdk.core.nativeexpress.BackupView;
import com.bytedance.sdk.openadsdk.core.nativeexpress.ExpressSizeRatio;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressView;
import com.bytedance.sdk.openadsdk.downloadnew.core.DownloadController;
import com.bytedance.sdk.openadsdk.image.ImageLoaderManager;
import com.bytedance.sdk.openadsdk.utils.ResourceUtils;
import com.bytedance.sdk.openadsdk.utils.ScreenUtils;

/**
 * 兜底模板
 */
class BackupTemplateView extends BackupView {

    /**
     * Holds the inflated root; with attachToRoot true, inflate returns this view itself, so
     * rootView.findViewById searches the children just attached here.
     */
    private View rootView;
    private int templateType = 1;
    /**
     * 尺寸比例
     */
    private static ExpressSizeRatio[] sizeRatios;

    static {
        // Each entry is type, width/height ratio, default width and default height in dp: square
        // 300x300, tall 300x450 (ratio 0.667) and wide 300x200 (ratio 1.5).
        sizeRatios = new ExpressSizeRatio[3];
        sizeRatios[0] = new ExpressSizeRatio(1, 1.0f, 300, 300);
        sizeRatios[1] = new ExpressSizeRatio(2, 0.6666667f, 300, 450);
        sizeRatios[2] = new ExpressSizeRatio(3, 1.5f, 300, 200);
    }

    /**
     * Host container set by attachTo; updateLayout reads its expected size, and forwardEvent drops
     * events while it is null.
     */
    private NativeExpressView expressView;
    private DownloadController downloadController;
    private Dialog dialog;

    public BackupTemplateView(Context context) {
        super(context);
        // Sets the inherited context field, which inflation, dp conversion and image loading all
        // use.
        this.context = context;
    }

    private void updateLayout() {

        // The ratio is chosen before the size check; a zero height gives an Infinity or NaN ratio,
        // no comparison succeeds, and the square entry is kept.
        ExpressSizeRatio sizeRatio =
                findClosestRatio(expressView.getExpectExpressWidth(), expressView.getExpectExpressHeight());

        if (expressView.getExpectExpressWidth() > 0 && expressView.getExpectExpressHeight() > 0) {
            // Landscape keeps the expected height and derives the width; for example, 400x300 dp
            // gives ratio 1.333, the nearest entry is 1.5, so the view becomes 450x300 dp.
            if (expressView.getExpectExpressWidth() > expressView.getExpectExpressHeight()) {
                width = ScreenUtils.dpToPxInt(context, expressView.getExpectExpressHeight() * sizeRatio.ratio);
                height = ScreenUtils.dpToPxInt(context, expressView.getExpectExpressHeight());
            } else {
                // Portrait or square keeps the expected width and derives the height; for example,
                // 300x300 dp matches ratio 1.0 and stays 300x300 dp.
                width = ScreenUtils.dpToPxInt(context, expressView.getExpectExpressWidth());
                height = ScreenUtils.dpToPxInt(context, expressView.getExpectExpressWidth() / sizeRatio.ratio);
            }
        } else {
            // 使用默认宽高
            width = ScreenUtils.dpToPxInt(context, sizeRatio.width);
            height = ScreenUtils.dpToPxInt(context, sizeRatio.height);
        }

        // 超出屏幕宽度时按比例缩小
        if (width > 0 && width > ScreenUtils.getScreenWidth(context)) {
            // Shrinks both sides by the same factor so the aspect ratio holds; for example, a
            // 1200x800 px view on a 1080 px screen gets factor 0.9 and becomes 1080x720.
            float ratio = (float) ScreenUtils.getScreenWidth(context) / width;
            width = ScreenUtils.getScreenWidth(context);
            height = Float.valueOf(height * ratio).intValue();
        }

        // 更新宽高
        ViewGroup.LayoutParams params = getLayoutParams();
        // attachTo has already added this view with WRAP_CONTENT params, so the usual path updates
        // those params; new params are only created when none exist.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        setLayoutParams(params);

        // 加载布局
        if (sizeRatio.type == 1) {
            bindImageTemplate();
        } else if (sizeRatio.type == 2) {
            bindTitleTemplate();
        } else if (sizeRatio.type == 3) {
            bindBannerTemplate();
        } else {
            bindImageTemplate();
        }
    }

    /**
     * 根据比例查询最近的模板尺寸
     */
    private ExpressSizeRatio findClosestRatio(int expressWidth, int expressHeight) {
        try {
            float ratio = Float.valueOf(expressWidth) / Float.valueOf(expressHeight);
            ExpressSizeRatio nearbyRatio = sizeRatios[0];
            float minValue = Float.MAX_VALUE;
            for (ExpressSizeRatio tmp : sizeRatios) {
                float delay = Math.abs(tmp.ratio - ratio);
                if (delay <= minValue) {
                    nearbyRatio = tmp;
                    minValue = delay;
                }
            }
            return nearbyRatio;
        } catch (Throwable throwable) {
            return sizeRatios[0];
        }
    }

    /**
     * 图片模板
     */
    private void bindImageTemplate() {

        // 加载图片模板
        rootView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, decode(0, 24, 759)), this, true);
        // Each view id is looked up by the name that decode returns for its slice of the string
        // table.
        ImageView mLogoImage = rootView.findViewById(ResourceUtils.getId(context, decode(24, 33, 22)));
        View mCloseImage = rootView.findViewById(ResourceUtils.getId(context, decode(33, 44, 7014)));
        ImageView mMaterialImg = rootView.findViewById(ResourceUtils.getId(context, decode(44, 54, 4337)));
        TextView mTitleTv = rootView.findViewById(ResourceUtils.getId(context, decode(54, 65, 3376)));
        TextView mDescTv = rootView.findViewById(ResourceUtils.getId(context, decode(65, 75, 8087)));
        TextView mActionTv = rootView.findViewById(ResourceUtils.getId(context, decode(75, 89, 4460)));

        // 设置关闭大小
        int margin = (int) ScreenUtils.dpToPx(context, 15.0f);
        ScreenUtils.expandTouchArea(mCloseImage, margin, margin, margin, margin);

        // 关闭按钮事件绑定
        bindCloseButton(mCloseImage);

        // 设置动作描述
        if (!TextUtils.isEmpty(adInfo.getDesc())) {
            mActionTv.setText(adInfo.getDesc());
        }

        // logo
        loadAppIcon(mLogoImage);

        // img
        ImageLoaderManager
                .getInstance(context)
                .display(adInfo.getCover().getUrl(), mMaterialImg);

        // 设置title
        mTitleTv.setText(getTitle());

        // 设置描述
        mDescTv.setText(getDescription());

        bindClick(this, false);
        bindClick(mActionTv, true);
    }

    /**
     * 横幅模板
     */
    private void bindBannerTemplate() {
        // 加载横幅
        rootView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, decode(178, 202, 9830)), this, true);
        ImageView mLogoImage = rootView.findViewById(ResourceUtils.getId(context, decode(202, 211, 2104)));
        View mCloseImage = rootView.findViewById(ResourceUtils.getId(context, decode(211, 222, 21)));

        TextView mDescTv = rootView.findViewById(ResourceUtils.getId(context, decode(222, 232, 7637)));

        // 设置关闭大小
        int margin = (int) ScreenUtils.dpToPx(context, 15.0f);
        ScreenUtils.expandTouchArea(mCloseImage, margin, margin, margin, margin);

        // 关闭按钮事件绑定
        bindCloseButton(mCloseImage);

        // logo
        loadAppIcon(mLogoImage);

        // 设置描述
        mDescTv.setText(getDescription());

        bindClick(this, false);
        bindClick(rootView, true);
    }

    /**
     * 标题模板
     */
    private void bindTitleTemplate() {
        // 加载标题模板
        rootView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, decode(89, 113, 9783)), this, true);
        ImageView mLogoImage = rootView.findViewById(ResourceUtils.getId(context, decode(113, 122, 5027)));
        View mCloseImage = rootView.findViewById(ResourceUtils.getId(context, decode(122, 133, 7517)));
        ImageView mMaterialImg = rootView.findViewById(ResourceUtils.getId(context, decode(133, 143, 6924)));
        TextView mTitleTv = rootView.findViewById(ResourceUtils.getId(context, decode(143, 154, 1508)));
        TextView mDescTv = rootView.findViewById(ResourceUtils.getId(context, decode(154, 164, 1295)));
        TextView mActionTv = rootView.findViewById(ResourceUtils.getId(context, decode(164, 178, 5843)));

        // 设置关闭大小
        int margin = (int) ScreenUtils.dpToPx(context, 15.0f);
        ScreenUtils.expandTouchArea(mCloseImage, margin, margin, margin, margin);

        // 关闭按钮事件绑定
        bindCloseButton(mCloseImage);

        // 设置动作描述
        if (!TextUtils.isEmpty(adInfo.getDesc())) {
            mActionTv.setText(adInfo.getDesc());
        }

        // logo
        loadAppIcon(mLogoImage);

        // img
        ImageLoaderManager
                .getInstance(context)
                .display(adInfo.getCover().getUrl(), mMaterialImg);

        // 设置title
        mTitleTv.setText(getTitle());

        // 设置描述
        mDescTv.setText(getDescription());

        bindClick(this, false);
        bindClick(mActionTv, true);
    }

    /**
     * Order matters: adInfo must be stored before updateLayout, because the bind methods read it,
     * and the view must be added to the host before updateLayout so that getLayoutParams returns
     * the params it overwrites.
     */
    void attachTo(
            AdInfo adInfo,
            NativeExpressView expressView,
            DownloadController downloadController
    ) {
        setBackgroundColor(Color.WHITE);
        this.adInfo = adInfo;
        this.expressView = expressView;
        this.downloadController = downloadController;
        // Tags this view with a decoded template name stored in the inherited templateTag field.
        templateTag = decode(232, 243, 1784);
        this.expressView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updateLayout();
    }

    /**
     * A null button is ignored; a click only dismisses a dialog if setDialog stored one, and
     * otherwise it does nothing.
     */
    private void bindCloseButton(View close) {
        if (close == null) {
            return;
        }

        // 关闭按钮事件绑定
        close.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    private void loadAppIcon(ImageView imageView) {
        // Requires at least one material; an empty list throws IndexOutOfBoundsException from
        // get(0).
        ImageInfo imageInfo = adInfo.getMaterials().get(0);
        String url = imageInfo.getUrl();
        ImageLoaderManager
                .getInstance(context)
                .display(url, imageView);
    }

    @Override
    protected void forwardEvent(int action, PlaybackConfig playbackConfig) {
        if (expressView != null) {
            expressView.handleEvent(action, playbackConfig);
        }
    }

    /**
     * The close listener reads this field at click time, so the dialog can be set before or after
     * attachTo.
     */
    public void setDialog(Dialog mDislikeDialog) {
        dialog = mDislikeDialog;
    }

    /**
     * 编码后的字符串表
     */
    private static short[] encodedStrings =
            new short[]{643, 643, 680, 661, 662, 660, 668, 642, 647, 680, 670, 665, 644, 658, 645, 643, 680,
                    667, 662, 654, 664, 642, 643, 710, 98, 98, 73, 116, 99, 73, 127, 123, 113, 6930, 6930, 6969, 6916, 6931,
                    6969, 6917, 6922, 6921, 6933, 6915, 4229, 4229, 4270, 4243, 4228, 4270, 4248, 4242, 4254, 4255, 3396, 3396,
                    3439, 3410, 3397, 3439, 3396, 3417, 3396, 3420, 3413, 8163, 8163, 8136, 8181, 8162, 8136, 8179, 8178, 8164,
                    8180, 4376, 4376, 4403, 4366, 4377, 4403, 4360, 4355, 4379, 4354, 4352, 4355, 4365, 4360, 9795, 9795, 9832,
                    9813, 9814, 9812, 9820, 9794, 9799, 9832, 9822, 9817, 9796, 9810, 9797, 9795, 9832, 9819, 9814, 9806, 9816,
                    9794, 9795, 9733, 5079, 5079, 5116, 5057, 5078, 5116, 5066, 5070, 5060, 7465, 7465, 7426, 7487, 7464, 7426,
                    7486, 7473, 7474, 7470, 7480, 7032, 7032, 6995, 7022, 7033, 6995, 7013, 7023, 7011, 7010, 1424, 1424, 1467,
                    1414, 1425, 1467, 1424, 1421, 1424, 1416, 1409, 1403, 1403, 1360, 1389, 1402, 1360, 1387, 1386, 1404, 1388,
                    5799, 5799, 5772, 5809, 5798, 5772, 5815, 5820, 5796, 5821, 5823, 5820, 5810, 5815, 9746, 9746, 9785, 9732,
                    9735, 9733, 9741, 9747, 9750, 9785, 9743, 9736, 9749, 9731, 9748, 9746, 9785, 9738, 9735, 9759, 9737, 9747,
                    9746, 9813, 2124, 2124, 2151, 2138, 2125, 2151, 2129, 2133, 2143, 97, 97, 74, 119, 96, 74, 118, 121, 122,
                    102, 112, 7585, 7585, 7562, 7607, 7584, 7562, 7601, 7600, 7590, 7606, 1681, 1686, 1676, 1693, 1674, 1689,
                    1691, 1676, 1681, 1687, 1686};

    /**
     * Returns to minus from characters, each being the short at that index XORed with key; for
     * example, decode(24, 33, 22) yields 9 characters.
     */
    private static String decode(int from, int to, int key) {
        char[] out = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            out[i] = (char) (encodedStrings[from + i] ^ key);
        }
        return new String(out);
    }

}
