/*
 * Builds the dialog body in code as a vertical LinearLayout on a white rounded background, holding
 * a bold title, a message line and a horizontal row with a cancel and a confirm button. The
 * constructor stores the context first, because every sizing step goes through dpToPx, which reads
 * the context's display metrics. initViews adds the children in order, and that order sets their
 * top-to-bottom order. Each add method keeps a reference to its view, and the getters hand those
 * references to AuthBaseDialog.
 */
package com.vivo.sdkplugin.auth2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogContentView extends LinearLayout{
    private static short[] ENCODED = {-32630, -32612, -32534, -32623, -32616, -32529, -32529, -27469, -27483, -27437, -27480,
            -27487, -27434, -27434, -18265, -18255, -18233, -18244, -18251, -18238, -18238};
    private Context context;
    /**
     * Used as raw pixels in applyBackground, not converted from dp, so the corner looks smaller on
     * denser screens.
     */
    private int cornerRadius = 20;
    private TextView messageView;
    private TextView titleView;
    private TextView cancelButton;
    private TextView confirmButton;

    /**
     * The width is 324 dp converted to pixels, for example 648 px at density 2.0, and the height
     * follows the content; AuthBaseDialog passes these params when it sets this view as content.
     */
    public LayoutParams getDialogLayoutParams(){
        LayoutParams lp = new LayoutParams((int)dpToPx(324),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    private void applyBackground(){
        // RoundRectShape takes eight radii, an x and y pair for each of the four corners; with no
        // inset and no inner radii it draws a filled rectangle.
        RoundRectShape roundRectShape = new RoundRectShape
                (new float[]{cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius},
                        null,
                        null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(Color.WHITE);
        setBackgroundDrawable(shapeDrawable);
    }

    private void addButtonRow(){
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = (int)dpToPx(20);
        addCancelButton(linearLayout);
        addConfirmButton(linearLayout);
        addView(linearLayout,lp);
    }

    private void addCancelButton(LinearLayout parent){
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // Text size is set in pixels from dpToPx, so it scales with screen density but not with
        // the user's font scale; 16 dp is 48 px at density 3.0.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,dpToPx(16));
        // The decoded string must be a color format that Color.parseColor accepts, or it throws
        // IllegalArgumentException and the view is never built.
        textView.setTextColor(Color.parseColor(decode(14, 21, -18300)));
        // Each button is 140 by 40 dp with a 16 dp left margin, so the two take 2 × (140 + 16) =
        // 312 dp of the 324 dp width and leave 12 dp on the right.
        LayoutParams lp = new LayoutParams((int)dpToPx(140),(int)dpToPx(40));
        lp.leftMargin = (int)dpToPx(16);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setBackgroundDrawable(createCancelBackground());
        parent.addView(textView,lp);
        cancelButton = textView;
    }

    private void addConfirmButton(LinearLayout parent){
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,dpToPx(16));
        LayoutParams lp = new LayoutParams((int)dpToPx(140),(int)dpToPx(40));
        lp.leftMargin = (int)dpToPx(16);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setBackgroundDrawable(createConfirmBackground());
        parent.addView(textView,lp);
        confirmButton = textView;
    }

    private Drawable createCancelBackground(){
        GradientDrawable drawable = createRoundedDrawable();
        // The cancel button gets a 1 dp outline over the default transparent fill, while the
        // confirm button is filled with a solid color.
        drawable.setStroke((int)dpToPx(1),Color.parseColor(decode(0, 7, -32599)));
        return drawable;
    }

    private Drawable createConfirmBackground(){
        GradientDrawable drawable = createRoundedDrawable();
        drawable.setColor(Color.parseColor(decode(7, 14, -27504)));
        return drawable;
    }

    private GradientDrawable createRoundedDrawable(){
        GradientDrawable drawable = new GradientDrawable();
        // This corner radius is 20 px, the same value as cornerRadius but set separately, so
        // changing one does not change the other.
        drawable.setCornerRadius(20f);
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }

    private void addTitleView(){
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,dpToPx(16));
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams lp = generateDefaultLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = (int)dpToPx(20);
        addView(textView,lp);
        titleView = textView;
    }

    /**
     * Public, unlike the other add methods; each call adds one more TextView and points
     * messageView at the newest, so setMessage then writes only to that one.
     */
    public void addMessageView(){
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,dpToPx(14));
        textView.setTextColor(Color.BLACK);
        LayoutParams lp = generateDefaultLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = (int)dpToPx(12);
        lp.bottomMargin = (int)dpToPx(19);
        addView(textView,lp);
        messageView = textView;
    }



    public float dpToPx(int dp){
        // applyDimension multiplies dp by the display density, so 20 dp at density 2.75 gives
        // 55.0; callers cast the result to int, which drops any fraction.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,context.getResources().getDisplayMetrics());
    }

    private void initViews(){
        applyBackground();
        addTitleView();
        addMessageView();
        addButtonRow();
    }

    public TextView getCancelButton(){
        return cancelButton;
    }

    public TextView getConfirmButton(){
        return confirmButton;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public DialogContentView(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        initViews();
    }

    // Decodes the XOR-obfuscated characters ENCODED[start, end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
