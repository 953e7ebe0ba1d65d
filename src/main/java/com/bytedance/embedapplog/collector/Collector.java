package com.bytedance.embedapplog.collector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bytedance.embedapplog.task.EventManager;

/**
 * Receives, in the main process, the events that the app's other processes broadcast, and hands
 * them to the main process's event manager.
 */
public class Collector extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String[] events = intent.getStringArrayExtra(EventManager.getEventsExtra());
        if (events != null && events.length > 0) {
            EventManager.postRawEvents(events);
        }
    }
}
