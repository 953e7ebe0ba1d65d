/*
 * Drives navigation and load feedback for the payment page's WebView. Network URLs are loaded
 * inside the view. When a current URL exists, the load also passes a one-entry header map whose
 * value comes from IntentUtils.getReferer. Any other scheme is handed to the system as a view
 * intent. Page start and finish toggle the shared progress bar. A main-frame error loads a fixed
 * URL and shows the hint view. An SSL error opens a two-button dialog stored on the page so both
 * listeners can cancel it. A deferred history clear requested by the bridge runs on the next
 * history update.
 */
package com.vivo.unionsdk.cookie;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vivo.unionsdk.utils.IntentUtils;
import com.vivo.unionsdk.utils.LogUtils;

import java.util.HashMap;

class WebClient extends WebViewClient {

    final WebPayPage page;

    WebClient(WebPayPage page) {
        this.page = page;
    }

    /**
     * String table read only through decode; each call site names a slice and a key, so any edit
     * here must keep every caller's index range in step.
     */
    private static short[] encodedChars = {
            13308, 13262, 13257, 13290, 13256, 13279, 13250, 13277, 13250, 13279, 13266, 4785,
            4784, 4750, 4799, 4793, 4795, 4760, 4791, 4784, 4791, 4781, 4790, 4795, 4794, -16098,
            -16107, -16126, -16107, -16121, -16105, -16122, -16099, -16124, -16128, -16050, -16112,
            -16101, -16105, -16127, -16103, -16111, -16102, -16128, -16038, -16106, -16101, -16112,
            -16115, -16038, -16099, -16102, -16102, -16111, -16122, -16068, -16096, -16071, -16072,
            -16055, -16042, -16044, -16042, -6145, -4834, 14096, -6084, 13544, -16292, -14892,
            -13943, -7036, -4507, 13516, -3733, -10236, 10979, 10133, -28913, -6431, -6421, 954,
            -9552, 5384, 5434, 5437, 5406, 5436, 5419, 5430, 5417, 5430, 5419, 5414, 5046, 5037,
            5034, 5040, 5033, 5025, 5002, 5043, 5024, 5047, 5047, 5036, 5025, 5024, 5008, 5047,
            5033, 5001, 5034, 5028, 5025, 5036, 5035, 5026, -4897, 15524, 15510, 15505, 15538,
            15504, 15495, 15514, 15493, 15514, 15495, 15498, 4609, 4620, 4638, 4633, 4664, 4639,
            4609, 4688, 5471, 5480, 5483, 5480, 5503, 5480, 5503, 5242, 5192, 5199, 5228, 5198,
            5209, 5188, 5211, 5188, 5209, 5204, 14754, 14771, 14771, 14758, 14765, 14759, 14819,
            14769, 14758, 14757, 14758, 14769, 14758, 14769, 14819, 14758, 14779, 14752, 14758,
            14771, 14775, 14762, 14764, 14765, 7082, 7077, 7087, 7097, 7076, 7074, 7087, 7141,
            7074, 7077, 7103, 7086, 7077, 7103, 7141, 7082, 7080, 7103, 7074, 7076, 7077, 7141,
            7069, 7042, 7054, 7068, 7087, 7069, 7066, 7097, 7067, 7052, 7057, 7054, 7057, 7052,
            7041
    };

    /**
     * Returns true for every non-null URL, so the WebView never loads it on its own: this method
     * either loads it explicitly or launches an intent. Null returns false and leaves default
     * handling.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        LogUtils.i(
                decode(83, 94, 5471),
                decode(94, 119, 5061) + url
        );
        if (URLUtil.isNetworkUrl(url)) {
            // The bridge methods compare pageUrl against the allowed hosts, so recording it here
            // changes which pages the bridge will serve.
            page.pageUrl = url;
            String referer = view.getUrl();
            LogUtils.i(
                    decode(119, 130, 15603),
                    decode(130, 138, 4717) + referer
            );
            // With no current URL there is nothing to derive a referer from, so the target is
            // loaded without extra headers.
            if (TextUtils.isEmpty(referer)) {
                view.loadUrl(url);
            } else {
                HashMap<String, String> args = new HashMap<>();
                try {
                    // Any exception from building the referer or from the header-carrying load is
                    // logged and followed by a plain load of the same URL.
                    referer = IntentUtils.getReferer(view.getUrl());
                    args.put(decode(138, 145, 5389), referer);
                    view.loadUrl(url, args);
                } catch (Exception e) {
                    LogUtils.i(decode(145, 156, 5165), decode(156, 180, 14787), e);
                    view.loadUrl(url);
                }
            }
        } else {
            try {
                // Non-network schemes go to whichever activity handles the parsed URI; when none
                // does, startActivity throws, the message is only logged, and true is still
                // returned.
                Intent intent = new Intent(decode(180, 206, 7115), Uri.parse(url));
                page.activity.startActivity(intent);
            } catch (Exception e) {
                LogUtils.i(
                        decode(206, 217, 7160),
                        e.getMessage()
                );
            }
        }
        return true;
    }

    // XOR-decodes a slice of the encoded string table
    private static String decode(int start, int end, int key) {
        // Output length is end minus start with end exclusive, so decode(0, 11, k) gives 11 chars
        // from entries 0 to 10, each XORed with k and narrowed to a 16-bit char.
        char[] chars = new char[(end - start)];
        for (int i = 0; i < (end - start); i++)
            chars[i] =
                    (char) ((int) encodedChars[start + i] ^ key);
        return new String(chars);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Shown on every page start and hidden again in onPageFinished.
        page.progressBar.setVisibility(View.VISIBLE);
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtils.i(
                decode(0, 11, 13227),
                decode(11, 25, 4830) + url
        );
        page.progressBar.setVisibility(View.GONE);
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Failures of subresources such as images or scripts are ignored; only a failed main
        // document is replaced.
        if (!request.isForMainFrame()) {
            return;
        }
        // The failed page is replaced with a fixed URL from the table; WebTouchListener hides the
        // hint and reloads on the next tap.
        view.loadUrl(decode(25, 63, -16012));
        page.hintView.setVisibility(View.VISIBLE);
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Each SSL error builds a new dialog and overwrites page.sslDialog; both listeners cancel
        // whatever that field holds when clicked, and the handler waits until one of them is
        // pressed.
        page.sslDialog = new AlertDialog.Builder(page.activity)
                .setTitle(decode(63, 67, -17290))
                .setMessage(decode(67, 79, -16627))
                .setPositiveButton(decode(79, 81, -26618), new SslProceedListener(this, handler))
                .setNegativeButton(decode(81, 83, -29586), new CancelClickListener(this))
                .create();
        page.sslDialog.show();
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // Consumes the one-shot flag set by JsBridge.clearHistory with a non-zero state; clearing
        // here, after the new entry is recorded, drops everything behind the page just reached.
        if (page.pendingHistoryClear && page.webView != null) {
            page.pendingHistoryClear = false;
            page.webView.clearHistory();
        }
    }
}
