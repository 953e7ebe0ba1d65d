/*
 * Binds a list of NativeAdItem entries to rows built in code, in four view types. These are banner
 * rows, plain title rows, title-and-description rows, and rows with a trailing icon for items that
 * have sub-items. setItems and setBannerItems replace the whole list and switch banner mode.
 * getItemViewType picks a type, and getView sends each position to the matching builder. Each
 * builder reuses a recycled view through its ViewHolder tag. Every row ends with a 0.5dp divider,
 * which getView hides on the last row.
 */
package com.vivo.ad.feedback;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.NativeAdItem;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ViewUtils;

import java.util.ArrayList;

public class ListAdAdapter extends BaseAdapter {
    private static short[] encodedChars = new short[]{4969, 4985, 4985, 4985, 4985, 4985, 4985, 1182, 1156, 1156,
            1156, 1156, 1156, 1156, 8217, 8287, 8287, 8287, 8287, 8287, 8287, 9963, 9972, 9963, 9970, 9922, 9968, 9970,
            9977, 9960, 9969, 9976, 9922, 9979, 9976, 9976, 9977, 9983, 9980, 9982, 9974, 9922, 9971, 9976, 9957, 9961,
            9907, 9965, 9971, 9978, 9515, 9531, 9531, 9531, 9531, 9531, 9531, 8266, 8272, 8272, 8272, 8272, 8272, 8272,
            4793, 4863, 4863, 4863, 4863, 4863, 4863, 3717, 3733, 3733, 3733, 3733, 3733, 3733, 5040, 5110, 5110, 5110,
            5110, 5110, 5110};

    /**
     * Cached child views stored as the row's tag. Plain rows leave descView null, because they
     * have no description.
     */
    static class ViewHolder {
        TextView titleView;
        TextView descView;
        ImageView dividerView;
    }

    // XOR-decodes a slice of the encoded character table
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    private Context context;
    private ArrayList<NativeAdItem> items = new ArrayList<>();
    private boolean bannerMode = false;

    public ListAdAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<NativeAdItem> arrayList) {
        // A null or empty list is ignored, so the previous items and mode stay in place.
        if (arrayList != null && arrayList.size() > 0) {
            this.bannerMode = false;
            this.items.clear();
            this.items.addAll(arrayList);
            notifyDataSetChanged();
        }
    }

    public void setBannerItems(ArrayList<NativeAdItem> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            // Banner mode makes every row type 1, whatever the item holds, until setItems is
            // called again.
            this.bannerMode = true;
            this.items.clear();
            this.items.addAll(arrayList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getViewTypeCount() {
        // Matches the four values 0 to 3 that getItemViewType can return. A list view needs every
        // returned type to be below this count.
        return 4;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public int getItemViewType(int i) {
        NativeAdItem itemAt = getItemAt(i);
        if (this.bannerMode) {
            return 1;
        }
        // Sub-items take priority. An item with sub-items is type 3 even when it has no
        // description; an item without them is type 2 if it has a description and type 0 if not.
        if (itemAt.getSubItems() == null || itemAt.getSubItems().size() <= 0) {
            return !TextUtils.isEmpty(itemAt.getDescription()) ? 2 : 0;
        } else {
            return 3;
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Types 0 and 1 both use the plain builder. The list only passes back a recycled view of
        // the same type, so the tag cast below always finds the matching holder.
        View itemView = getItemViewType(i) == 3 ? createIconItemView(i, view) : getItemViewType(i) == 2 ? createSubtitleView(i, view) : createPlainView(i, view);
        ViewHolder viewHolder = (ViewHolder) itemView.getTag();
        // INVISIBLE rather than GONE keeps the last row the same height as the others.
        if (i == getCount() - 1) {
            viewHolder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }
        return itemView;
    }

    private View createPlainView(int i, View view) {
        ViewHolder viewHolder;
        if (view == null) {
            LinearLayout linearLayout = new LinearLayout(this.context);
            linearLayout.setOrientation(1);
            linearLayout.setPadding(DensityUtils.dp2px(this.context, 20.33f), 0, DensityUtils.dp2px(this.context, 20.33f), 0);
            TextView textView = new TextView(this.context);
            textView.setTextColor(Color.parseColor(decode(71, 78, 3750)));
            textView.setTextSize(1, 14.67f);
            textView.setSingleLine();
            textView.setGravity(3);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            linearLayout.addView(textView, new LinearLayout.LayoutParams(-1, -2));
            ImageView imageView = new ImageView(this.context);
            imageView.setBackgroundColor(Color.parseColor(decode(78, 85, 5011)));
            linearLayout.addView(imageView, new LinearLayout.LayoutParams(-1, DensityUtils.dp2px(this.context, 0.5f)));
            viewHolder = new ViewHolder();
            viewHolder.titleView = textView;
            viewHolder.dividerView = imageView;
            linearLayout.setTag(viewHolder);
            view = linearLayout;
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        NativeAdItem itemAt = getItemAt(i);
        viewHolder.titleView.setText(itemAt.getTitle());
        // Padding is set on every bind, so a recycled row gets the spacing of the current mode:
        // 14.33dp above and below in banner mode, otherwise 19.33dp above and 20.33dp below.
        if (this.bannerMode) {
            viewHolder.titleView.setPadding(0, DensityUtils.dp2px(this.context, 14.33f), 0, DensityUtils.dp2px(this.context, 14.33f));
        } else {
            viewHolder.titleView.setPadding(0, DensityUtils.dp2px(this.context, 19.33f), 0, DensityUtils.dp2px(this.context, 20.33f));
        }
        return view;
    }

    private View createSubtitleView(int i, View view) {
        ViewHolder viewHolder;
        if (view == null) {
            LinearLayout linearLayout = new LinearLayout(this.context);
            linearLayout.setOrientation(1);
            linearLayout.setPadding(DensityUtils.dp2px(this.context, 20.33f), 0, DensityUtils.dp2px(this.context, 20.33f), 0);
            TextView textView = new TextView(this.context);
            textView.setTextColor(Color.parseColor(decode(0, 7, 4938)));
            textView.setTextSize(1, 14.67f);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSingleLine();
            textView.setPadding(0, DensityUtils.dp2px(this.context, 10.33f), 0, 0);
            linearLayout.addView(textView, new LinearLayout.LayoutParams(-1, -2));
            TextView textView2 = new TextView(this.context);
            textView2.setTextColor(Color.parseColor(decode(7, 14, 1213)));
            textView2.setTextSize(1, 11.33f);
            textView2.setSingleLine();
            textView2.setEllipsize(TextUtils.TruncateAt.END);
            textView2.setPadding(0, DensityUtils.dp2px(this.context, 2.33f), 0, DensityUtils.dp2px(this.context, 9.33f));
            linearLayout.addView(textView2, new LinearLayout.LayoutParams(-1, -2));
            ImageView imageView = new ImageView(this.context);
            imageView.setBackgroundColor(Color.parseColor(decode(14, 21, 8250)));
            linearLayout.addView(imageView, new LinearLayout.LayoutParams(-1, DensityUtils.dp2px(this.context, 0.5f)));
            viewHolder = new ViewHolder();
            viewHolder.titleView = textView;
            viewHolder.descView = textView2;
            viewHolder.dividerView = imageView;
            linearLayout.setTag(viewHolder);
            view = linearLayout;
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        NativeAdItem itemAt = getItemAt(i);
        viewHolder.titleView.setText(itemAt.getTitle());
        viewHolder.descView.setText(itemAt.getDescription());
        return view;
    }

    private View createIconItemView(int i, View view) {
        ViewHolder viewHolder;
        if (view == null) {
            RelativeLayout relativeLayout = new RelativeLayout(this.context);
            relativeLayout.setPadding(DensityUtils.dp2px(this.context, 20.33f), 0, DensityUtils.dp2px(this.context, 20.33f), 0);
            ImageView imageView = new ImageView(this.context);
            // Generated ids let the title, description and divider below refer to the icon and
            // title in their RelativeLayout rules.
            imageView.setId(ViewUtils.generateViewId());
            imageView.setImageDrawable(AssetsTool.getDrawable(this.context, decode(21, 50, 9885)));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this.context, 7.67f), DensityUtils.dp2px(this.context, 13.27f));
            // Rule 11 pins the arrow icon to the right. Its top and bottom margins plus its own
            // height, 25.67 + 13.27 + 29.73 = 68.67dp, set the height of the row.
            layoutParams.addRule(11);
            layoutParams.topMargin = DensityUtils.dp2px(this.context, 25.67f);
            layoutParams.bottomMargin = DensityUtils.dp2px(this.context, 29.73f);
            layoutParams.leftMargin = DensityUtils.dp2px(this.context, 20.53f);
            relativeLayout.addView(imageView, layoutParams);
            TextView textView = new TextView(this.context);
            textView.setId(ViewUtils.generateViewId());
            textView.setTextColor(Color.parseColor(decode(50, 57, 9480)));
            textView.setTextSize(1, 14.67f);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSingleLine();
            textView.setPadding(0, DensityUtils.dp2px(this.context, 14.0f), 0, 0);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
            // Rules 9 and 10 align the title to the parent's left and top edges. Rule 0 (LEFT_OF)
            // stops it before the icon, so a long title ends in an ellipsis instead of overlapping
            // the icon.
            layoutParams2.addRule(9);
            layoutParams2.addRule(10);
            layoutParams2.addRule(0, imageView.getId());
            relativeLayout.addView(textView, layoutParams2);
            TextView textView2 = new TextView(this.context);
            textView2.setTextColor(Color.parseColor(decode(57, 64, 8297)));
            textView2.setTextSize(1, 11.33f);
            textView2.setSingleLine();
            textView2.setEllipsize(TextUtils.TruncateAt.END);
            textView2.setPadding(0, DensityUtils.dp2px(this.context, 2.33f), 0, DensityUtils.dp2px(this.context, 14.67f));
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams3.addRule(9);
            layoutParams3.addRule(0, imageView.getId());
            // Rule 3 (BELOW) stacks the description under the title, still kept to the left of the
            // icon.
            layoutParams3.addRule(3, textView.getId());
            relativeLayout.addView(textView2, layoutParams3);
            ImageView imageView2 = new ImageView(this.context);
            imageView2.setBackgroundColor(Color.parseColor(decode(64, 71, 4762)));
            // The variable is reused for the divider. Because it is placed below the icon, the
            // divider sits under the icon's bottom margin.
            layoutParams3 = new RelativeLayout.LayoutParams(-1, DensityUtils.dp2px(this.context, 0.5f));
            layoutParams3.addRule(3, imageView.getId());
            relativeLayout.addView(imageView2, layoutParams3);
            viewHolder = new ViewHolder();
            viewHolder.titleView = textView;
            viewHolder.descView = textView2;
            viewHolder.dividerView = imageView2;
            relativeLayout.setTag(viewHolder);
            view = relativeLayout;
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        NativeAdItem itemAt = getItemAt(i);
        viewHolder.titleView.setText(itemAt.getTitle());
        viewHolder.descView.setText(itemAt.getDescription());
        return view;
    }

    public NativeAdItem getItemAt(int i) {
        // Positions outside 0 to getCount() - 1 throw IndexOutOfBoundsException.
        return this.items.get(i);
    }
}
