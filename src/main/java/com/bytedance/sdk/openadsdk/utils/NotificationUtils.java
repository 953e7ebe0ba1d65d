package com.bytedance.sdk.openadsdk.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.bytedance.sdk.openadsdk.core.SdkContext;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Asks the user through a notification when no activity is there to show a dialog. Tapping the
 * notification (or its positive button) confirms, its negative button declines, and dismissing it
 * cancels; each answer reaches the listener once and removes the notification.
 */
public final class NotificationUtils {
    public interface NotificationListener {
        void onPositive();

        void onNegative();

        void onCancel();
    }

    private static final String CHANNEL = "openadsdk_prompt";
    private static final String EXTRA_ID = "prompt_id";
    private static final String EXTRA_ANSWER = "prompt_answer";
    private static final String EXTRA_TOKEN = "prompt_token";
    private static final String TOKEN = UUID.randomUUID().toString();
    private static final Map<String, NotificationListener> LISTENERS = new ConcurrentHashMap<>();
    private static volatile BroadcastReceiver receiver;

    private NotificationUtils() {
    }

    public static void showDialog(String id, String title, String message, NotificationListener listener) {
        show(id, title, message, null, null, listener);
    }

    public static void show(String id, String title, String message, NotificationListener listener) {
        show(id, title, message, null, null, listener);
    }

    public static void show(String id, String title, String message, String positiveText, String negativeText,
            NotificationListener listener) {
        Context context = SdkContext.getContext();
        if (context == null || id == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        register(context);
        if (listener != null) {
            LISTENERS.put(id, listener);
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(answer(context, id, 1))
                .setDeleteIntent(answer(context, id, 3));
        if (positiveText != null) {
            builder.addAction(new Notification.Action.Builder(0, positiveText, answer(context, id, 1)).build());
        }
        if (negativeText != null) {
            builder.addAction(new Notification.Action.Builder(0, negativeText, answer(context, id, 2)).build());
        }
        manager.notify(CHANNEL, id.hashCode(), builder.build());
    }

    private static PendingIntent answer(Context context, String id, int answer) {
        Intent intent = new Intent(action(context)).setPackage(context.getPackageName())
                .putExtra(EXTRA_ID, id).putExtra(EXTRA_ANSWER, answer).putExtra(EXTRA_TOKEN, TOKEN);
        return PendingIntent.getBroadcast(context, (id + answer).hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static String action(Context context) {
        return context.getPackageName() + ".openadsdk.PROMPT_ANSWER";
    }

    private static synchronized void register(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (!TOKEN.equals(intent.getStringExtra(EXTRA_TOKEN))) {
                    return;
                }
                String id = intent.getStringExtra(EXTRA_ID);
                NotificationListener listener = id == null ? null : LISTENERS.remove(id);
                if (id != null) {
                    NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (manager != null) {
                        manager.cancel(CHANNEL, id.hashCode());
                    }
                }
                if (listener == null) {
                    return;
                }
                switch (intent.getIntExtra(EXTRA_ANSWER, 3)) {
                    case 1:
                        listener.onPositive();
                        break;
                    case 2:
                        listener.onNegative();
                        break;
                    default:
                        listener.onCancel();
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter(action(context));
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
