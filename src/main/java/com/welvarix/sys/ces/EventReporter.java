package com.welvarix.sys.ces;

import android.os.Build;
import android.util.Log;

/**
 * The reporter's event log, its client tags and the outcomes of the server checks.
 */
public class EventReporter {
    private static final String TAG = "EventReporter";
    private static final EventReporter INSTANCE = new EventReporter();

    /** Set when the app-info request got its answer. */
    public static boolean appInfoAccepted = false;
    /** Set when the status request's answer confirmed the client. */
    public static boolean statusConfirmed = false;

    /** Turns on the reporter's timing logs. */
    public boolean debug = false;

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public static String getClientTag() {
        return Build.MANUFACTURER;
    }

    public static String getClientSubTag() {
        return Build.MODEL;
    }

    /** Logs an event at once. */
    public void reportNow(String event) {
        Log.i(TAG, event);
    }
}
