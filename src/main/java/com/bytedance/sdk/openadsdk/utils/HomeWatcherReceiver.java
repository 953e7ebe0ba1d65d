package com.bytedance.sdk.openadsdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Told when the system closes its dialogs because the user pressed Home or opened the recent apps
 * (the broadcast's reason extra).
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    /** Told of the Home and recent-apps keys. */
    public interface OnHomePressedListener {
        void onHomePressed();

        void onRecentAppsPressed();
    }

    private OnHomePressedListener listener;

    public void setListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || intent == null) {
            return;
        }
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason)) {
            listener.onHomePressed();
        } else if ("recentapps".equals(reason)) {
            listener.onRecentAppsPressed();
        }
    }
}
