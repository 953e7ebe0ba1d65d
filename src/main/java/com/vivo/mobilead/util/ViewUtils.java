package com.vivo.mobilead.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.config.R;
import com.vivo.mobilead.marterial.MaterialHelper;

/**
 * Builds the small parts that every ad view shows: the ad's mark and the feedback label.
 */
public class ViewUtils {

    public static int generateViewId() {
        return View.generateViewId();
    }

    /**
     * Fills the container with the ad's mark: the logo image (when it has been loaded), the ad
     * text and the tag. True if anything was put in.
     */
    public static boolean isAddTagToContainer(Context context, String logo, String text, String tag, LinearLayout container) {
        if (container == null) {
            return false;
        }
        container.removeAllViews();
        Bitmap logoBitmap = MaterialHelper.from().getBitmap(logo);
        if (logoBitmap != null) {
            ImageView logoView = new ImageView(context);
            logoView.setImageBitmap(logoBitmap);
            int size = DensityUtils.dp2px(context, 12);
            container.addView(logoView, new LinearLayout.LayoutParams(size, size));
        }
        for (String part : new String[]{text, tag}) {
            if (!TextUtils.isEmpty(part)) {
                TextView view = new TextView(context);
                view.setText(part);
                view.setTextColor(Color.WHITE);
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                view.setPadding(DensityUtils.dp2px(context, 3), 0, DensityUtils.dp2px(context, 3), 0);
                container.addView(view);
            }
        }
        return container.getChildCount() > 0;
    }

    /** The label that opens the ad's feedback reasons. */
    public static TextView buildFeedbackView(Context context) {
        TextView view = new TextView(context);
        view.setText(R.string.ad_feedback);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        int padding = DensityUtils.dp2px(context, 4);
        view.setPadding(padding * 2, padding, padding * 2, padding);
        return view;
    }
}
