/*
 * Buffers events in two static lists until flushEvents hands them to EventManager. enqueue keeps
 * at most 201 pending events and moves the oldest to an overflow list once the limit is passed.
 * flushEvents first forwards pending events in arrival order, then forwards each overflow event as
 * a SuccEvent: a SuccEvent passes through as it is, and page and session events are turned into a
 * new SuccEvent with count 1. Both lists are guarded by the monitor of pendingEvents.
 */
package com.bytedance.embedapplog.device;

import com.bytedance.embedapplog.event.BaseEvent;
import com.bytedance.embedapplog.event.PageEvent;
import com.bytedance.embedapplog.event.SessionRecord;
import com.bytedance.embedapplog.event.SuccEvent;
import com.bytedance.embedapplog.task.EventManager;
import com.bytedance.embedapplog.util.Logger;

import java.util.LinkedList;

public class EventQueue {
    /**
     * This list's monitor also guards overflowEvents, so every access to either list must
     * synchronize on pendingEvents.
     */
    private final static LinkedList<BaseEvent> pendingEvents = new LinkedList<>();
    private final static LinkedList<BaseEvent> overflowEvents = new LinkedList<>();
    private static short[] encodedChars = {2060, 2059, 5256, 5263, 6213, 6227, 6222, 6225, 6145, 6212, 6231, 6212, 6223, 6229, 6145, 6216, 6223, 6145, 6210, 6208, 6210, 6217, 6212};

    /**
     * Both lists are copied and cleared under the lock, then forwarded outside it.
     * EventManager.addEvent therefore never runs while the lock is held, and new events can be
     * queued during the flush.
     */
    public static void flushEvents() {
        LinkedList<BaseEvent> pendingEventsCopy = new LinkedList<>();
        LinkedList<BaseEvent> overflowEventsCopy = new LinkedList<>();
        synchronized (pendingEvents) {
            pendingEventsCopy.addAll(pendingEvents);
            overflowEventsCopy.addAll(overflowEvents);
            pendingEvents.clear();
            overflowEvents.clear();
        }
        while (!pendingEventsCopy.isEmpty()) {
            BaseEvent event = pendingEventsCopy.poll();
            EventManager.addEvent(event);
        }
        while (!overflowEventsCopy.isEmpty()) {
            BaseEvent event = overflowEventsCopy.poll();
            SuccEvent succEvent = null;
            if (event instanceof SuccEvent) {
                succEvent = (SuccEvent) event;
            } else if (event instanceof PageEvent) {
                PageEvent pageEvent = (PageEvent) event;
                // The identifier is the action and label joined with no separator, e.g. action "a"
                // and label "b" give "ab".
                String sessionId = pageEvent.getAction() + pageEvent.getLabel();
                succEvent = new SuccEvent(sessionId, decode(0, 2, 2109), 1);
            } else if (event instanceof SessionRecord) {
                SessionRecord sessionRecord = (SessionRecord) event;
                succEvent = new SuccEvent(sessionRecord.getSessionId(), decode(2, 4, 5305), 1);
            }
            EventManager.addEvent(succEvent);
        }
    }

    public static void enqueue(BaseEvent event) {
        synchronized (pendingEvents) {
            // The limit check runs before the add. At 200 queued the new event simply makes 201;
            // at 201 the oldest moves to overflowEvents first, so the pending list never exceeds
            // 201.
            if (pendingEvents.size() > 200) {
                BaseEvent removed = pendingEvents.poll();
                Logger.warn(decode(4, 23, 6177), null);
                overflowEvents.add(removed);
            }
            pendingEvents.add(event);

        }
    }

    private static String decode(int i, int j, int k) {
        char[] cArr = new char[j - i];
        int length = cArr.length;
        for (int i2 = 0; i2 < length; i2++) {
            cArr[i2] = (char) (encodedChars[i + i2] ^ ((char) k));
        }
        return new String(cArr);
    }
}
