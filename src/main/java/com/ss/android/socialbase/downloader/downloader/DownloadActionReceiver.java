/*
 * Receives broadcasts and, for an action it recognizes, starts DownloadNotificationService with
 * that same action set on the intent. onReceive drops a null context, a null intent or an empty
 * action. It then compares the action with five strings that decode builds from fixed slices of
 * one shared XOR table; the network match first logs a verbose message when debug logging is on.
 * Both start helpers build the same explicit intent and catch any Throwable, so a failed start
 * only prints a stack trace.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.log.DownloadLogger;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

/**
 * notification receiver
 */
public class DownloadActionReceiver extends BroadcastReceiver {

    /**
     * Character codes for every string the class uses. Each string has its own index range and
     * key, so a range and its key must always be edited together; for example, decode(0, 36,
     * 25207) reads indices 0 to 35.
     */
    private static short[] encodedStrings = {25110, 25113, 25107, 25093, 25112, 25118, 25107, 25177, 25113, 25106,
            25091, 25177, 25108, 25112, 25113, 25113, 25177, 25140, 25144, 25145, 25145, 25138, 25140, 25123, 25150,
            25121, 25150, 25123, 25134, 25128, 25140, 25151, 25142, 25145, 25136, 25138, 31497, 31550, 31544, 31550,
            31538, 31533, 31550, 31551, 31611, 31545, 31529, 31540, 31546, 31551, 31544, 31546, 31528, 31535, 31611,
            31538, 31541, 31535, 31550, 31541, 31535, 31611, 31549, 31540, 31529, 31611, 31546, 31541, 31551, 31529,
            31540, 31538, 31551, 31605, 31541, 31550, 31535, 31605, 31544, 31540, 31541, 31541, 31605, 31512, 31508,
            31509, 31509, 31518, 31512, 31503, 31506, 31501, 31506, 31503, 31490, 31492, 31512, 31507, 31514, 31509,
            31516, 31518, 22275, 22284, 22278, 22288, 22285, 22283, 22278, 22348, 22283, 22284, 22294, 22279, 22284,
            22294, 22348, 22275, 22273, 22294, 22283, 22285, 22284, 22348, 22319, 22311, 22310, 22315, 22307, 22333,
            22327, 22316, 22319, 22317, 22327, 22316, 22326, 22311, 22310, 20866, 20877, 20871, 20881, 20876, 20874,
            20871, 20941, 20874, 20877, 20887, 20870, 20877, 20887, 20941, 20866, 20864, 20887, 20874, 20876, 20877,
            20941, 20910, 20902, 20903, 20906, 20898, 20924, 20913, 20902, 20910, 20908, 20917, 20902, 20903, 25165,
            25154, 25160, 25182, 25155, 25157, 25160, 25090, 25157, 25154, 25176, 25161, 25154, 25176, 25090, 25165,
            25167, 25176, 25157, 25155, 25154, 25090, 25185, 25193, 25192, 25189, 25197, 25203, 25198, 25197, 25192,
            25203, 25214, 25193, 25185, 25187, 25210, 25197, 25184, 31743, 31728, 31738, 31724, 31729, 31735, 31738,
            31664, 31735, 31728, 31722, 31739, 31728, 31722, 31664, 31743, 31741, 31722, 31735, 31729, 31728, 31664,
            31699, 31707, 31706, 31703, 31711, 31681, 31707, 31700, 31707, 31709, 31690, 8763};

    /**
     * The tag is the single element at index 246 XORed with 8794.
     */
    private static String logTag = decode(246, 247, 8794);

    /** The actions this receiver forwards, which DownloadNotificationService acts on. */
    public static final String ACTION_NETWORK = decode(0, 36, 25207);
    /**
     * The four storage actions come from the back-to-back ranges 102–139, 139–174, 174–213 and
     * 213–246. onReceive repeats these same decode calls instead of reading the constants, so a
     * change here must also be made there.
     */
    public static final String[] ACTIONS_STORAGE = {decode(102, 139, 22370), decode(139, 174, 20963),
            decode(174, 213, 25132), decode(213, 246, 31646)};

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a context no service can be started, so the broadcast is ignored.
        if (context == null) {
            return;
        }

        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // Both null and empty actions stop here, before any string comparison.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // This is the same range and key as ACTION_NETWORK. Range 36–102 holds the debug message
        // logged just below.
        if (action.equals(decode(0, 36, 25207))) {
            if (DownloadLogger.isDebugEnabled()) {
                DownloadLogger.verbose(logTag, decode(36, 102, 31579));
            }
            startDownloadNotification(context, action);
        } else if (action.equals(decode(102, 139, 22370)) ||
                action.equals(decode(139, 174, 20963)) ||
                action.equals(decode(174, 213, 25132)) ||
                action.equals(decode(213, 246, 31646))) {
            // Any of the four storage actions is forwarded unchanged, so the service tells them
            // apart by the action string alone.
            startDownloadNotificationWithAction(context, action);
        }
    }

    /**
     * Starts the notification service with the received action. Any Throwable, such as the
     * platform refusing a background start, is caught and printed rather than thrown back to the
     * receiver.
     */
    private void startDownloadNotification(final Context context, String action) {
        try {
            Intent downloadNotificationService = new Intent(context, DownloadNotificationService.class);
            downloadNotificationService.setAction(action);
            context.startService(downloadNotificationService);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Has the same body as startDownloadNotification and handles failures the same way.
     */
    private void startDownloadNotificationWithAction(final Context context, String action) {
        try {
            Intent downloadNotificationService = new Intent(context, DownloadNotificationService.class);
            downloadNotificationService.setAction(action);
            context.startService(downloadNotificationService);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    // XOR-decodes a slice of the encoded table into a string
    private static String decode(int start, int end, int key) {
        // The length is end minus start, so end is exclusive. Indices outside the table throw.
        // Each short is XORed with the key and cut down to a char.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

}
