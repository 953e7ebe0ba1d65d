package com.ss.android.socialbase.appdownloader.dialogapi;

/**
 * The host's handler of task statuses; the layer only holds it.
 */
public interface StatusHandler {
}
