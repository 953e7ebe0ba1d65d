package com.vivo.ad.view;

import android.view.View;

/**
 * Told when a part of an ad is clicked, with where the finger went down and up (screen pixels)
 * and whether the part is a download button.
 */
public interface AdActionHandler {
    void onViewClick(View view, int downX, int downY, int upX, int upY, boolean isDownloadArea);
}
