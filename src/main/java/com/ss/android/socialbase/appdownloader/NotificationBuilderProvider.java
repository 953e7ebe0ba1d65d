package com.ss.android.socialbase.appdownloader;

import android.app.Notification;
import android.content.Context;

/**
 * The host's source of notification builders for the download notification.
 */
public interface NotificationBuilderProvider {
    Notification.Builder createBuilder(Context context, String channelId);
}
