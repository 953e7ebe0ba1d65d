/*
 * Wraps an Android Dialog around a DialogContentView and exposes its title, message, cancel and
 * confirm views. The constructor must run initWindow before bindViews, because bindViews reads the
 * views out of the content view that initWindow creates. Click listeners set the public clicked
 * flag to ignore repeat taps, and resetClicked clears it so the dialog can be used again.
 */
package com.vivo.sdkplugin.auth2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

public class AuthBaseDialog extends Dialog {
    private DialogContentView contentView;
    private TextView cancelView;
    private Context context;
    private TextView messageView;
    /**
     * Starts false; a listener sets it on the first tap, and resetClicked sets it back.
     */
    public boolean clicked = false;
    private TextView titleView;
    private TextView confirmView;

    private void initWindow() {
        // A fully transparent window background lets the content view's rounded white corners show
        // without a rectangular backdrop.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        DialogContentView dialogView = new DialogContentView(context);
        setContentView(dialogView,dialogView.getDialogLayoutParams());
        contentView = dialogView;
    }

    public void resetClicked(){
        clicked = false;
    }

    private void bindViews(){
        if (contentView!=null){
            titleView = contentView.getTitleView();
            messageView = contentView.getMessageView();
            cancelView = contentView.getCancelButton();
            confirmView = contentView.getConfirmButton();
        }
    }

    /**
     * Unlike the title and message setters, this has no null check; it returns the view so a
     * caller can attach a click listener in the same step.
     */
    public TextView setCancelText(String str){
        cancelView.setText(str);
        return cancelView;
    }

    public AuthBaseDialog(Context context) {
        super(context);
        this.context = context;
        setCanceledOnTouchOutside(false);
        initWindow();
        bindViews();
    }

    public TextView setConfirmText(String str){
        confirmView.setText(str);
        return confirmView;
    }

    public Context getOwnerContext(){
        return context;
    }

    public void setDialogTitle(String title){
        if (titleView!=null){
            titleView.setText(title);
        }
    }

    public void setMessage(String message){
        if (messageView!=null){
            messageView.setText(message);
        }
    }
}
