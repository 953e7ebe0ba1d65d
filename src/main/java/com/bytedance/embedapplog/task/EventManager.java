/*
 * Buffers analytics events in a shared pending list and moves them through handler threads:
 * addEvent and postRawEvents post to the handler that init starts, and its messages drain the list
 * in processEvents. In the main process, drained events are sorted by timestamp, passed one by one
 * through the SessionManager into a storage list and written to the EventStore. In any other
 * process they are turned into JSON strings and broadcast to Collector instead. Message 1 starts a
 * worker thread once ids are collected, and message 2 schedules the register, settings, report and
 * upload tasks, each then rescheduled through message 6. init must run before postRawEvents, which
 * uses the handler init creates.
 */
package com.bytedance.embedapplog.task;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bytedance.embedapplog.AppLog;
import com.bytedance.embedapplog.collector.ActivityTracker;
import com.bytedance.embedapplog.collector.Collector;
import com.bytedance.embedapplog.device.ConfigStore;
import com.bytedance.embedapplog.device.DeviceIdManager;
import com.bytedance.embedapplog.device.EventQueue;
import com.bytedance.embedapplog.event.BaseEvent;
import com.bytedance.embedapplog.event.EventStore;
import com.bytedance.embedapplog.event.PageEvent2;
import com.bytedance.embedapplog.event.SuccEvent;
import com.bytedance.embedapplog.util.Checks;
import com.bytedance.embedapplog.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Serves as the Handler.Callback for both of its threads, so one handleMessage switch covers every
 * message code, and as the Comparator that orders events by timestamp.
 */
public class EventManager implements Handler.Callback, Comparator {

    /**
     * Character data that $ turns into log messages, thread names and the broadcast extra name;
     * each call picks an index range and an XOR key.
     */
    private static short[] $ = new short[]{1809, 1846, 1841, 1836, 1912, 1851, 1847, 1845, 1853, 1835, 1912, 1822, 1841, 1834, 1835, 1836, 1913, 3387, 3356, 3355, 3334, 3410, 3345, 3357, 3359, 3351, 3329, 3410, 3380, 3355, 3328, 3329, 3334, 3411, 163, 171, 164, 163, 162, 185, 173, 185, 162, 167, 178, 167, 4718, 4735, 4733, 4725, 4703, 4720, 4730, 4685, 4731, 4720, 4730, 4670, 4721, 4720, 4733, 4731, 4658, 4670, 7037, 7025, 6969, 6960, 6965, 6916, 6936, 7019, 272, 278, 301, 262, 256, 275, 273, 281, 279, 256, 301, 261, 24858, 24860, 24871, 24844, 24842, 24857, 24859, 24851, 24861, 24842, 24871, 24854, 31457, 31466, 31483, 31475, 31480, 31456, 31485, 31460, 31466, 31485, 31407, 31484, 31483, 31470, 31485, 31483};
    /**
     * Static entry points copy this into a local once, so a single read decides both the null
     * check and the later use.
     */
    private static volatile EventManager instance;
    public Application application;
    /**
     * Kept in step with appConfig by updateActivateTask: created and scheduled when config exists,
     * cancelled and cleared when it does not.
     */
    private AbConfigTask activateTask;
    /**
     * Set by triggerAutoActive; processEvents only triggers auto activation while it is still
     * false.
     */
    private boolean autoActive;
    private ConfigStore appConfig;
    private EventStore eventStore;
    private DeviceIdManager paramConfig;
    /**
     * Stays null until message 1 runs in the main process with ids collected, which is why
     * scheduleTasks and triggerAutoActive check it.
     */
    private Handler workerHandler;
    private SessionManager sessionManager;
    private Handler mainHandler;
    /**
     * Shared by callers of addEvent and by both handler threads; every access below is
     * synchronized on the list itself.
     */
    private final ArrayList<BaseEvent> pendingEvents = new ArrayList<BaseEvent>(32);

    /**
     * Called after the periodic tasks are scheduled and after each message 6, so at most one
     * activate task exists at a time.
     */
    private void updateActivateTask() {
        if (this.appConfig.hasConfig()) {
            if (this.activateTask == null) {
                this.activateTask = new AbConfigTask(this.application, this.paramConfig, this.appConfig);
                this.workerHandler.obtainMessage(6, this.activateTask).sendToTarget();
            }
        } else if (this.activateTask != null) {
            this.activateTask.cancel();
            this.activateTask = null;
        }
    }

    private void processEvents(String[] rawEvents) {
        ArrayList eventList;

        // Copying and clearing under the lock lets producers keep adding while this batch is
        // handled outside it.
        synchronized (this.pendingEvents) {
            eventList = (ArrayList) this.pendingEvents.clone();
            this.pendingEvents.clear();
        }
        if (rawEvents != null) {
            eventList.ensureCapacity(eventList.size() + rawEvents.length);
            for (String rawEvent : rawEvents) {
                // Raw events from postRawEvents are appended after the drained pending events.
                eventList.add(BaseEvent.fromJson(rawEvent));
            }
        }
        // The result of acceptEvents decides whether the main process writes now: with it false,
        // 40 events go back into pendingEvents and the method returns, while 101 events are
        // written anyway.
        boolean retry = this.appConfig.acceptEvents(eventList);
        if (eventList.size() > 0) {
            boolean hasPageEvent = false;
            if (this.appConfig.isMainProcess()) {
                if (!(retry || eventList.size() > 100)) {
                    synchronized (this.pendingEvents) {
                        this.pendingEvents.addAll(eventList);
                    }
                    return;
                }
                // Sorting by timestamp hands events to the SessionManager in time order.
                Collections.sort(eventList, this);
                boolean pageResume = false;
                ArrayList<BaseEvent> storage = new ArrayList(eventList.size());
                Iterator<BaseEvent> iter = eventList.iterator();
                while (iter.hasNext()) {
                    BaseEvent event = iter.next();
                    // handleEvent fills storage; a true result queues one-time report and upload
                    // tasks.
                    if (this.sessionManager.handleEvent(event, storage)) {
                        scheduleTasks();
                    }
                    if (event instanceof PageEvent2) {
                        hasPageEvent = true;
                        // Overwritten for each page event, so only the last page event in the
                        // sorted batch decides the outcome below.
                        pageResume = SessionManager.isPageResumeEvent(event);
                    }
                }
                // A last page event that is a resume cancels the pending message 7; otherwise
                // message 7 is scheduled after the retry interval to add a launch event and
                // reprocess.
                if (hasPageEvent) {
                    if (pageResume) {
                        this.mainHandler.removeMessages(7);
                    } else {
                        this.mainHandler.sendEmptyMessageDelayed(7, this.appConfig.getRetryInterval());
                    }
                }
                this.eventStore.insertRecords(storage);
                // Auto activation needs all of: not yet triggered, a new session, a worker
                // handler, and AppLog's auto-active state on.
                if (!(this.autoActive || !this.sessionManager.isNewSession() || this.workerHandler == null) && AppLog.getAutoActiveState()) {
                    triggerAutoActive();
                    return;
                }
                return;
            }
            // Not the main process: hand the events over to the collector
            Intent intent = new Intent(this.application, Collector.class);
            int size = eventList.size();
            String[] evtJsons = new String[size];
            int length = 0;
            for (int i = 0; i < size; i++) {
                evtJsons[i] = ((BaseEvent) eventList.get(i)).toJson().toString();
                length += evtJsons[i].length();
            }
            // Reaching 307200 characters of JSON in total only reports an error; the broadcast is
            // still sent.
            if (length >= 307200) {
                Logger.reportError(null);
            }
            // Same extra name that getEventsExtra returns.
            intent.putExtra($(34, 46, 230), evtJsons);
            try {
                // If the broadcast throws, the error is reported and the batch, already removed
                // from pendingEvents, is not put back.
                this.application.sendBroadcast(intent);
            } catch (Exception e) {
                Logger.reportError(e);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Logging follows config readiness each time message 1 runs, including retries.
                Logger.logEnabled = this.appConfig.isConfigReady();
                if (this.paramConfig.collectIds()) {
                    if (this.appConfig.isMainProcess()) {
                        // The worker exists only in the main process; its handler shares this
                        // callback, and message 2 is its first job.
                        HandlerThread thread = new HandlerThread($(84, 96, 24952));
                        thread.start();
                        this.workerHandler = new Handler(thread.getLooper(), this);
                        this.workerHandler.sendEmptyMessage(2);
                        // Events that arrived before the worker existed are flushed 1000 ms later.
                        if (this.pendingEvents.size() > 0) {
                            this.mainHandler.removeMessages(4);
                            this.mainHandler.sendEmptyMessageDelayed(4, 1000L);
                        }
                        Logger.info($(96, 112, 31375), null);
                    }
                    EventQueue.flushEvents();
                    break;
                }
                // Without collected ids, message 1 is retried after one second; removing it first
                // keeps at most one retry queued.
                this.mainHandler.removeMessages(1);
                this.mainHandler.sendEmptyMessageDelayed(1, 1000);
                EventQueue.flushEvents();
                break;
            case 2:
                // Builds the four periodic tasks and schedules each after its own delay.
                ArrayList<PeriodicTask> tasks = new ArrayList(4);
                tasks.add(new RegisterTask(this.application, this.paramConfig, this.sessionManager));
                tasks.add(new SettingsTask(this.application, this.paramConfig, this.appConfig));
                tasks.add(new ReportTask(this.application, this.paramConfig, this.eventStore));
                tasks.add(new UploadTask(this.application, this.eventStore, this.appConfig, this.paramConfig));
                for (PeriodicTask task : tasks) {
                    long delay = task.getNextDelay();
                    // A delay of 864000000 ms (ten days) or more means the task is not scheduled
                    // at all.
                    if (delay < 864000000) {
                        // The message comes from mainHandler, but sending it through workerHandler
                        // makes the worker its target, so case 6 runs on the worker thread.
                        this.workerHandler.sendMessageDelayed(this.mainHandler.obtainMessage(6, task), delay);
                    }
                }
                updateActivateTask();
                break;
            case 4:
                processEvents(null);
                break;
            case 5:
                processEvents((String[]) msg.obj);
                break;
            case 6:
                PeriodicTask task2 = (PeriodicTask) msg.obj;
                // Each handling reschedules the same task by its next delay, so it keeps cycling
                // until cancelled or its delay reaches the ten-day limit.
                if (!task2.isCancelled()) {
                    long delay2 = task2.getNextDelay();
                    if (delay2 < 864000000) {
                        this.workerHandler.sendMessageDelayed(this.mainHandler.obtainMessage(6, task2), delay2);
                    }
                    updateActivateTask();
                    break;
                }
                break;
            case 7:
                synchronized (this.pendingEvents) {
                    // Message 7 comes from processEvents; it appends the launch event from
                    // SessionManager, then processes the list.
                    this.pendingEvents.add(SessionManager.getLaunchEvent());
                }
                processEvents(null);
                break;
            default:
                // Unknown codes are reported; true is returned for every code, so the Handler
                // never falls back to its own handling.
                Logger.reportError(null);
                break;
        }
        return true;
    }

    /**
     * Events added before getInstance has run go to EventQueue instead, and message 1 calls
     * EventQueue.flushEvents.
     */
    public static void addEvent(BaseEvent baseEvent) {
        EventManager eventManager = instance;
        if (eventManager == null) {
            Logger.warn($(0, 17, 1880), null);
            EventQueue.enqueue(baseEvent);
            return;
        }
        // A zero timestamp is reported, but the event is still queued.
        if (baseEvent.timestamp == 0) {
            Logger.reportError(null);
        }
        if (baseEvent instanceof SuccEvent) {
            ((SuccEvent) baseEvent).succRate = eventManager.appConfig.getStoredInt();
        }
        int i = 0;
        synchronized (eventManager.pendingEvents) {
            // i is the list size before the add, and it decides when a flush is scheduled.
            i = eventManager.pendingEvents.size();
            eventManager.pendingEvents.add(baseEvent);
        }
        // Only every tenth add schedules a flush: the first event (i = 0) schedules message 4
        // after 500 ms, events two to ten do nothing, and the eleventh (i = 10) restarts the timer
        // at 250 ms.
        if (i % 10 != 0) {
            return;
        }
        if (eventManager.mainHandler != null) {
            eventManager.mainHandler.removeMessages(4);
            eventManager.mainHandler.sendEmptyMessageDelayed(4, i == 0 ? 500 : 250);
        }
    }

    /**
     * Queues one-time report and upload tasks on the worker as message 6; nothing happens before
     * the worker exists.
     */
    private void scheduleTasks() {
        if (Logger.debugEnabled) {
            Logger.debug($(46, 64, 4638) + this.sessionManager.sessionId + $(64, 72, 6993) + this.sessionManager.isNewSession(), null);
        }
        if (this.workerHandler != null) {
            this.workerHandler.sendMessage(this.mainHandler.obtainMessage(6, new OneTimeReportTask(this.application, this.paramConfig, this.eventStore)));
            this.workerHandler.sendMessage(this.mainHandler.obtainMessage(6, new OneTimeUploadTask(this.application, this.eventStore, this.appConfig, this.paramConfig)));
        }
    }

    /**
     * Runs processEvents on the caller's thread rather than on a handler thread.
     */
    public static void flush() {
        if (instance != null) {
            instance.processEvents(null);
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareEvents((BaseEvent) lhs, (BaseEvent) rhs);
    }

    public void init(Application application, ConfigStore appConfig, DeviceIdManager paramConfig, ActivityTracker activityMonitor) {
        this.application = application;
        // The stores and session manager are built before the handler starts, because message 1
        // reads appConfig and paramConfig.
        this.eventStore = new EventStore(application, paramConfig, appConfig);
        this.appConfig = appConfig;
        this.paramConfig = paramConfig;
        this.sessionManager = new SessionManager(this.paramConfig, this.appConfig);
        application.registerActivityLifecycleCallbacks(activityMonitor);
        HandlerThread thread = new HandlerThread($(72, 84, 370));
        thread.start();
        this.mainHandler = new Handler(thread.getLooper(), this);
        // Message 1 is the first message on the new thread and sets up everything after it.
        this.mainHandler.sendEmptyMessage(1);
        Checks.check(appConfig.getStoredInt() != 0);
    }

    /**
     * Returns the sign of the long difference, never the difference cast to int: timestamps 100
     * and 250 give -150, so -1.
     */
    public int compareEvents(BaseEvent lhs, BaseEvent rhs) {
        long diff = lhs.timestamp - rhs.timestamp;
        if (diff < 0) {
            return -1;
        }
        return diff > 0 ? 1 : 0;
    }

    /**
     * Name of the extra that carries the events broadcast to the Collector.
     */
    public static String getEventsExtra() {
        return $(34, 46, 230);
    }

    public static void postRawEvents(String[] rawEvents) {
        EventManager eventManager = instance;
        if (eventManager == null) {
            Logger.reportError(new RuntimeException($(17, 34, 3442)));
            return;
        }
        // The queued flush (message 4) is dropped because message 5 drains pendingEvents too.
        eventManager.mainHandler.removeMessages(4);
        eventManager.mainHandler.obtainMessage(5, rawEvents).sendToTarget();
    }

    /**
     * Double-checked lazy init; instance is volatile, so no thread sees a partly built manager.
     */
    public static EventManager getInstance() {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager();
                }
            }
        }
        return instance;
    }

    /**
     * The flag is set even when no worker exists; the return value tells whether the activate task
     * was posted.
     */
    public boolean triggerAutoActive() {
        this.autoActive = true;
        ActivateTask activateTask = new ActivateTask(this.application, this.paramConfig);
        if (this.workerHandler != null) {
            this.workerHandler.obtainMessage(6, activateTask).sendToTarget();
            return true;
        }
        return false;
    }

    public static String getSessionId() {
        return getSessionManager().sessionId;
    }

    private EventManager() {
    }

    /**
     * Returns null before getInstance has run, so ReportTask and UploadTask check the result.
     */
    public static SessionManager getSessionManager() {
        if (instance != null) {
            return instance.sessionManager;
        }
        Logger.reportError(null);
        return null;
    }

    /**
     * Builds a string from array entries i up to i2 - 1, each XORed with the key i3, so the result
     * has i2 - i characters.
     */
    private static String $(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) ($[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
