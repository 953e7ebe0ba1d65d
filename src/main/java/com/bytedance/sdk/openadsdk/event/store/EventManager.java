/*
 * Reports events by serializing each one at once and adding it, under a random UUID, to one of two
 * queues held by SdkContext. flush runs on the executor: it loads stored events from EventCache,
 * clears the store, and adds them to the normal queue. PendingEvent is the unit that moves through
 * the queues and the store.
 */
package com.bytedance.sdk.openadsdk.event.store;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.cache2.Identifiable;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.settings.StateManager;
import com.bytedance.sdk.openadsdk.event.payload.ReportEvent;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class EventManager implements EventReporter
{
    /**
     * Shared singleton, so every EventManager reads and clears the same stored events.
     */
    private final EventCache eventCache;

    public EventManager() {
        this.eventCache = EventCache.getInstance();
    }

    @Override
    public void init() {
    }

    @Override
    public void reportEvent(final ReportEvent reportEvent, final boolean immediate) {
        if (reportEvent == null) {
            return;
        }
        if (!StateManager.isEnabled()) {
            return;
        }
        final PendingEvent pendingEvent = new PendingEvent(UUID.randomUUID().toString(), reportEvent.toJson());
        // The flag only chooses the queue; the PendingEvent is built the same way in both cases.
        if (immediate) {
            SdkContext.getImmediateEventQueue().add(pendingEvent);
        }
        else {
            SdkContext.getEventQueue().add(pendingEvent);
        }
    }

    @Override
    public void reportEvent(ReportEvent reportEvent) {
        this.reportEvent(reportEvent, false);
    }

    @Override
    public void flush() {
        ExecutorManager.getInstance().executeDispatch(new Runnable() {
            @Override
            public void run() {
                // Stored events are loaded, the store is cleared, then they are queued for sending. This is not
                // atomic, so events stored between the two calls are deleted without being loaded.
                final List<PendingEvent> loadPendingEvents = EventManager.this.eventCache.loadPendingEvents();
                EventManager.this.eventCache.clearPendingEvents();
                if (loadPendingEvents != null) {
                    for (final PendingEvent loaded : loadPendingEvents) {
                        SdkContext.getEventQueue().add(loaded);
                    }
                }
            }
        }, 5);
    }

    /**
     * Returns the no-op reporter, not an EventManager, so events sent through it are discarded.
     */
    public static EventReporter getDefault() {
        return NoOpEventReporter.getInstance();
    }

    /**
     * Pairs an event id with its JSON payload. The id is what Identifiable exposes.
     */
    public static class PendingEvent implements Identifiable
    {
        private static short[] encoded = {1100, 1103, 1091, 1089, 1100, 1129, 1092, 309, 294, 309, 318, 292, 4689, 4690,
                4702, 4700, 4689, 4724, 4697, 2203, 2184, 2203, 2192, 2186};
        public final String eventId;
        public final JSONObject payload;

        /**
         * Never throws. It returns null for empty input, malformed JSON, a missing or empty id, or
         * a payload that is absent or not a JSON object.
         */
        public static PendingEvent parse(final String s) {
            if (TextUtils.isEmpty(s)) {
                return null;
            }
            try {
                final JSONObject jsonObject = new JSONObject(s);
                final String eventId = jsonObject.optString(decode(0, 7, 1056), null);
                final JSONObject payload = jsonObject.optJSONObject(decode(7, 12, 336));
                if (!TextUtils.isEmpty(eventId) && payload != null) {
                    return new PendingEvent(eventId,
                            payload);
                }
            }
            catch (Throwable t) {}
            return null;
        }

        @Override
        public String getEventId() {
            return this.eventId;
        }

        /**
         * Returns null when the id is empty or the payload is null. Otherwise it returns a JSON
         * string with the payload nested as an object. If a put fails, the string may lack that
         * entry.
         */
        public String toJson() {
            if (TextUtils.isEmpty(this.eventId) || this.payload == null) {
                return null;
            }
            final JSONObject json = new JSONObject();
            try {
                json.put(decode(12, 19, 4669), this.eventId);
                json.put(decode(19, 24, 2302), this.payload);
            }
            catch (Throwable t) {}
            return json.toString();
        }

        public PendingEvent(final String eventId, final JSONObject payload) {
            this.eventId = eventId;
            this.payload = payload;
        }

        // XORs a slice of the encoded table with the given key
        private static String decode(final int beginIndex, final int endIndex, final int n) {
            final char[] array = new char[endIndex - beginIndex];
            for (int i = 0; i < endIndex - beginIndex; ++i) {
                array[i] = (char) (PendingEvent.encoded[beginIndex + i] ^ n);
            }
            return new String(array);
        }
    }
}
