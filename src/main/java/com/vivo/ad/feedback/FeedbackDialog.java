/*
 * A dialog lists an ad item's feedback options in a rounded white list, and Builder is the usual
 * way to create and open it. Tapping an option that has sub-items shows those sub-items under a
 * header with a back control and the option's title. Tapping an option without sub-items dismisses
 * the dialog and shows a toast. It then notifies the FeedbackListener, reports the choice and
 * marks the item's feedback as reported. show() opens only for a live Activity and an item with
 * feedback options, and shows just the toast if feedback was already reported.
 */
package com.vivo.ad.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.ADMarkInfo;
import com.vivo.ad.model.NativeAdItem;
import com.vivo.mobilead.listener.DismissListenerWrapper;
import com.vivo.mobilead.listener.ShowListenerWrapper;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ViewUtils;

import java.util.ArrayList;

public class FeedbackDialog extends Dialog {
    private static short[] encodedChars = new short[]{(short) 24971, (short) -29514, (short) 24636, (short) 30224, (short) 21337, (short) -26340, (short) -104, (short) 21337, (short) -26340, (short) 23910, (short) 20126, (short) 25137, (short) 8860, (short) 8835, (short) 8860, (short) 8837, (short) 8885, (short) 8839, (short) 8837, (short) 8846, (short) 8863, (short) 8838, (short) 8847, (short) 8885, (short) 8844, (short) 8847, (short) 8847, (short) 8846, (short) 8840, (short) 8843, (short) 8841, (short) 8833, (short) 8885, (short) 8840, (short) 8843, (short) 8841, (short) 8833, (short) 8900, (short) 8858, (short) 8836, (short) 8845, (short) 7598, (short) 7614, (short) 7614, (short) 7614, (short) 7614, (short) 7614, (short) 7614, (short) 106, (short) 12, (short) 12, (short) 12, (short) 12, (short) 12, (short) 12};
    private ListAdAdapter adapter;
    private MaxHeightLinearLayout container;
    private Context context;
    private FeedbackListener feedbackListener;
    /**
     * Created lazily on the first drill-down and reused; while attached it is child 0 of
     * container, above the list.
     */
    private View headerView;
    private ADItemData itemData;
    private ListView listView;
    private String reqId;
    /**
     * Assigned inside createHeaderView, so it is null until the header exists.
     */
    private TextView titleView;

    public static class Builder {
        private Context context;
        private DialogInterface.OnDismissListener dismissListener;
        private FeedbackListener feedbackListener;
        private ADItemData itemData;
        private String reqId;
        private DialogInterface.OnShowListener showListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setItemData(ADItemData itemData) {
            this.itemData = itemData;
            return this;
        }

        public Builder setReqId(String reqId) {
            this.reqId = reqId;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.dismissListener = onDismissListener;
            return this;
        }

        public Builder setShowListener(DialogInterface.OnShowListener onShowListener) {
            this.showListener = onShowListener;
            return this;
        }

        public Builder setFeedbackListener(FeedbackListener feedbackListener) {
            this.feedbackListener = feedbackListener;
            return this;
        }

        public void show() {
            // The constructor builds all views, so data and listeners can be set before show.
            FeedbackDialog feedbackDialog = new FeedbackDialog(this.context);
            feedbackDialog.setAdData(this.itemData, this.reqId);
            feedbackDialog.setOnDismissListener(new DismissListenerWrapper<>(this.dismissListener));
            feedbackDialog.setOnShowListener(new ShowListenerWrapper<>(this.showListener));
            feedbackDialog.setFeedbackListener(this.feedbackListener);
            // May show nothing, or only a toast, depending on the checks in show.
            feedbackDialog.show();
        }
    }

    public interface FeedbackListener {
        void onFeedback(String id);
    }

    private void showHeader(String title, ArrayList<NativeAdItem> items) {
        // Skips the drill-down when the sub-list or the title is empty, leaving the current list
        // in place.
        if (items != null && items.size() != 0 && !TextUtils.isEmpty(title)) {
            if (this.headerView == null) {
                this.headerView = createHeaderView();
            }
            this.titleView.setText(title);
            // Attached only when detached, so repeated drill-downs do not add the header twice.
            if (this.headerView.getParent() == null) {
                this.container.addView(this.headerView, 0, new LinearLayout.LayoutParams(-1, -2));
            }
            this.adapter.setBannerItems(items);
        }
    }

    private View createHeaderView() {
        RelativeLayout headerLayout = new RelativeLayout(this.context);
        headerLayout.setPadding(0, 0, DensityUtils.dp2px(this.context, 20.33f), 0);
        int padding = DensityUtils.dip2px(this.context, 10.0f);
        RelativeLayout backLayout = new RelativeLayout(this.context);
        backLayout.setId(ViewUtils.generateViewId());
        backLayout.setPadding(DensityUtils.dp2px(this.context, 20.33f), padding, padding, padding);
        ImageView backIcon = new ImageView(this.context);
        // The back icon is loaded from assets by a name produced by decodeString.
        backIcon.setImageDrawable(AssetsTool.getDrawable(this.context, decodeString(12, 41, 8938)));
        backLayout.addView(backIcon, new RelativeLayout.LayoutParams(DensityUtils.dp2px(this.context, 7.67f), DensityUtils.dp2px(this.context, 13.27f)));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // Rules 5 and 15 are ALIGN_LEFT and CENTER_VERTICAL.
        layoutParams.addRule(5);
        layoutParams.addRule(15);
        headerLayout.addView(backLayout, layoutParams);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back returns to the top-level options by detaching the header and reloading the
                // item's feedbacks.
                FeedbackDialog.this.refreshFeedbackList();
            }
        });
        this.titleView = new TextView(this.context);
        this.titleView.setId(ViewUtils.generateViewId());
        this.titleView.setTextColor(Color.parseColor(decodeString(41, 48, 7565)));
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP.
        this.titleView.setTextSize(1, 14.67f);
        this.titleView.setSingleLine();
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Gravity 17 is CENTER.
        this.titleView.setGravity(17);
        this.titleView.setPadding(DensityUtils.dp2px(this.context, 5.0f), DensityUtils.dp2px(this.context, 15.33f), DensityUtils.dp2px(this.context, 5.0f), DensityUtils.dp2px(this.context, 16.67f));
        layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        // ALIGN_PARENT_RIGHT plus RIGHT_OF the back area stretches the title between them.
        layoutParams.addRule(11);
        layoutParams.addRule(1, backLayout.getId());
        layoutParams.rightMargin = DensityUtils.dip2px(this.context, 17.67f);
        headerLayout.addView(this.titleView, layoutParams);
        ImageView dividerView = new ImageView(this.context);
        dividerView.setImageDrawable(new ColorDrawable(Color.parseColor(decodeString(48, 55, 73))));
        layoutParams = new RelativeLayout.LayoutParams(-1, DensityUtils.dp2px(this.context, 0.5f));
        // Rule 3 is BELOW: a 0.5dp line under the title, inset 20.33dp on the left to line up with
        // the back area.
        layoutParams.addRule(3, this.titleView.getId());
        layoutParams.leftMargin = DensityUtils.dp2px(this.context, 20.33f);
        headerLayout.addView(dividerView, layoutParams);
        return headerLayout;
    }

    private void initViews() {
        setFeatureDrawableAlpha(0, 0);
        // Feature 1 is FEATURE_NO_TITLE and must be requested before setContentView below; the
        // transparent window background leaves only the rounded container visible.
        requestWindowFeature(1);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        if (this.context instanceof Activity) {
            setOwnerActivity((Activity) this.context);
        }
        // Shape 0 is RECTANGLE and color -1 is opaque white; the same rounded drawable backs both
        // the container and the list.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setColor(-1);
        gradientDrawable.setCornerRadius((float) DensityUtils.dp2px(this.context, 10.0f));
        // Vertical container (orientation 1) holding the optional header above the list.
        this.container = new MaxHeightLinearLayout(this.context, DensityUtils.dp2px(this.context, 249.0f));
        this.container.setOrientation(1);
        this.container.setBackground(gradientDrawable);
        this.adapter = new ListAdAdapter(this.context);
        this.listView = new ListView(this.context);
        this.listView.setBackground(gradientDrawable);
        this.listView.setDividerHeight(0);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                NativeAdItem itemAt = FeedbackDialog.this.adapter.getItemAt(position);
                // A null item is ignored; an item with sub-items drills down, and a leaf is taken
                // as the chosen feedback.
                if (itemAt != null) {
                    if (itemAt.getSubItems() == null || itemAt.getSubItems().size() == 0) {
                        FeedbackDialog.this.onFeedbackSelected(itemAt);
                    } else {
                        FeedbackDialog.this.showHeader(itemAt.getTitle(), itemAt.getSubItems());
                    }
                }
            }
        });
        this.container.addView(this.listView, new LinearLayout.LayoutParams(-1, -2));
        // The content is 320dp wide and wraps its height.
        setContentView(this.container, new ViewGroup.LayoutParams(DensityUtils.dp2px(this.context, 320.0f), -2));
    }

    public void setAdData(ADItemData itemData, String reqId) {
        this.itemData = itemData;
        this.reqId = reqId;
    }

    private void showToast() {
        // Reached only after show confirmed an Activity context; duration 0 is LENGTH_SHORT and
        // gravity 17 centers the toast.
        if (!((Activity) this.context).isFinishing()) {
            Toast toast = Toast.makeText(this.context, decodeString(0, 12, 148), 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        }
    }

    @Override
    public void show() {
        // Opens only for a live Activity and an item with at least one feedback option; otherwise
        // nothing happens.
        if (this.context != null && (this.context instanceof Activity) && !((Activity) this.context).isFinishing() && this.itemData != null && this.itemData.getFeedbacks() != null && this.itemData.getFeedbacks().size() != 0) {
            // A missing mark info counts as not yet reported; an item already reported gets only
            // the toast.
            if (this.itemData.getADMarkInfo() == null || !this.itemData.getADMarkInfo().isReportFeedback()) {
                // Resets to the top-level list, removing any header left from an earlier
                // drill-down, before showing.
                refreshFeedbackList();
                super.show();
                return;
            }
            showToast();
        }
    }

    private void onFeedbackSelected(NativeAdItem item) {
        // The dismiss and toast come first; the listener and the report then receive the chosen
        // item's id.
        dismiss();
        showToast();
        if (this.feedbackListener != null) {
            this.feedbackListener.onFeedback(item.getId());
        }
        ReportUtil.reportFeedback(this.itemData, item.getId(), this.reqId);
        // Mark info is created on demand so the reported flag can be stored, making the next show
        // display only the toast.
        if (this.itemData.getADMarkInfo() == null) {
            this.itemData.setADMarkInfo(new ADMarkInfo());
        }
        this.itemData.getADMarkInfo().setReportFeedback(true);
    }

    private void refreshFeedbackList() {
        // Two children means the header sits above the list; removing it returns to the
        // single-list layout.
        if (this.headerView != null && this.container.getChildCount() == 2) {
            this.container.removeView(this.headerView);
        }
        // Needs itemData set; show already required it to be non-null with feedbacks.
        this.adapter.setItems(this.itemData.getFeedbacks());
    }

    protected FeedbackDialog(Context context) {
        super(context);
        this.context = context;
        // Views are built here, before setAdData, so show can fill them.
        initViews();
    }

    public void setFeedbackListener(FeedbackListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }

    /**
     * Same XOR scheme over this class's table: slice 0-12 gives the toast text, 12-41 the back
     * icon name, and 41-48 and 48-55 the color strings parsed for the title and divider.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
