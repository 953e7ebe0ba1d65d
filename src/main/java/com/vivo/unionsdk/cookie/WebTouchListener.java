/*
 * Makes the error hint a tap-to-retry control: while the hint is visible, every touch is consumed,
 * and on finger-up (action 1) the hint is hidden and the WebView reloaded.
 */
package com.vivo.unionsdk.cookie;

import android.view.MotionEvent;
import android.view.View;

class WebTouchListener implements View.OnTouchListener {
    final WebPayPage page;
    WebTouchListener(WebPayPage page) {
        this.page = page;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (page.hintView.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (event.getAction() == 1) {
            page.hintView.setVisibility(View.GONE);
            if (page.webView != null) {
                page.webView.reload();
            }
        }
        return true;
    }
}
