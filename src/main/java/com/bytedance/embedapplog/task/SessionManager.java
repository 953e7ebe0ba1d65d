/*
 * Tracks sessions and page visits for the outgoing event stream. For each event, handleEvent
 * checks whether a new session must begin: on the first event, on a page resume while the session
 * is not marked new, when an event comes more than the retry interval after a page pause, or when
 * an event is more than two hours older than the session start. It then appends the event to the
 * output list and stamps it through fillHeader. startSession makes a fresh UUID session id, keeps
 * a per-day session counter persisted in ConfigStore, and emits a LaunchRecord except for the
 * Launch marker. The static sequence counter is shared by all instances and saved to config every
 * 1000 steps.
 */
package com.bytedance.embedapplog.task;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.embedapplog.AppLog;
import com.bytedance.embedapplog.device.ConfigStore;
import com.bytedance.embedapplog.device.DeviceIdManager;
import com.bytedance.embedapplog.event.BaseEvent;
import com.bytedance.embedapplog.event.DurationEvent;
import com.bytedance.embedapplog.event.LaunchRecord;
import com.bytedance.embedapplog.event.PageEvent2;
import com.bytedance.embedapplog.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public class SessionManager {

    private final DeviceIdManager dataSource;
    private final ConfigStore config;

    private long sessionStartTime = -1; // 当前session开始的时间，为-1时下一个事件会重新开启session
    private long pageStartTime; // 页面pause的时间，resume时为0
    private long lastResumeTime; // 上次Resume的时间, 用来统计pause
    private volatile boolean newSession;  // 当前是否是新的session
    /**
     * Static, so shared by every instance; it is reloaded from config.getDefaultTimeout() at each
     * session start and advanced only by nextSequence.
     */
    private static long sequence;
    /**
     * Written under this object's lock in startSession but read without the lock in fillHeader.
     */
    String sessionId;

    private LaunchRecord lastSessionEvent;
    /**
     * Both page fields are set only from pause events: lastResumePage holds the latest pause that
     * has a page name, lastPausePage the latest one without it. A following resume uses them to
     * fill its sessionId3.
     */
    private PageEvent2 lastPausePage;
    private PageEvent2 lastResumePage;

    /**
     * pageIndex numbers the page bundles within a new session; sessionIndex counts new sessions
     * per day; sessionDate is the date string the index belongs to.
     */
    private int pageIndex;
    private int sessionIndex;
    private String sessionDate;

    private static short[] encodedChars = {2237, 2234, 2223, 2236, 2234, 2205, 2219, 2237, 2237, 2215, 2209, 2208, 2274, 2286, 6849, 6861, 6789, 6796, 6793, 6840, 6788, 6871, 3011, 2951, 2946, 2967, 2946, 3033, 2459, 2457, 2450, 2524, 2448, 2461, 2441, 2450, 2463, 2452, 2512, 2524, 6623, 6611, 6555, 6546, 6551, 6566, 6554, 6601, 5345, 5367, 5345, 5345, 5371, 5373, 5372, 5325, 5372, 5373, 835, 853, 862, 852, 879, 836, 857, 861, 853, 835, 9064, 9086, 9081, 9081, 9070, 9061, 9087, 9044, 9071, 9086, 9081, 9066, 9087, 9058, 9060, 9061, 158, 136, 158, 158, 132, 130, 131, 178, 158, 153, 140, 159, 153, 178, 153, 132, 128, 136, 3028, 3016, 3013, 3037, 3067, 3031, 3009, 3031, 3031, 3021, 3019, 3018};

    /**
     * Runs under this object's lock. Any LaunchRecord is appended to list before handleEvent
     * appends the triggering event, so the record precedes it in the output.
     */
    private void startSession(BaseEvent event, ArrayList<BaseEvent> list, boolean newSession) {
        synchronized (this) {
            // A Launch marker yields -1, which leaves sessionStartTime at -1, so the next event
            // starts another session and no LaunchRecord is made now.
            long startTime = event instanceof Launch ? -1 : event.timestamp;
            this.sessionId = UUID.randomUUID().toString();
            sequence = config.getDefaultTimeout();
            this.sessionStartTime = startTime;
            this.newSession = newSession;
            pageStartTime = 0;
            if (Logger.DEBUG) {
                Logger.debug(decode(0, 14, 2254) + sessionId + decode(14, 22, 6893) + newSession + decode(22, 28, 3043) + event,
                        null);
            }
            if (newSession) {
                Calendar instance = Calendar.getInstance();
                // Year, zero-based month and day are joined without padding or separators; a month
                // index of 2 and a day of 5 append "25" to the year digits.
                String date = "" + instance.get(Calendar.YEAR) + instance.get(Calendar.MONTH) + instance.get(Calendar.DAY_OF_MONTH);
                // On the first new session of this instance, the last saved date and index are
                // loaded from config, so counting continues across restarts on the same day.
                if (TextUtils.isEmpty(sessionDate)) {
                    sessionDate = config.getSavedVersionName();
                    sessionIndex = config.getSavedVersion();
                }
                // If the saved date matches today with index 3, the new index is 4; a different
                // date resets it to 1. Either way the pair is saved at once.
                if (!date.equals(sessionDate)) {
                    sessionDate = date;
                    sessionIndex = 1;
                } else {
                    sessionIndex = sessionIndex + 1;
                }
                config.saveVersionInfo(date, sessionIndex);
                pageIndex = 0;
            }
            if (startTime != -1) {
                // 打开一个新的session（不包含app_launch）
                LaunchRecord launchRecord = new LaunchRecord();
                // The record gets its own sequence number, so one session start consumes two
                // numbers: one here and one when fillHeader stamps the triggering event.
                launchRecord.tag = sessionId;
                launchRecord.sessionId = nextSequence(config);
                launchRecord.timestamp = sessionStartTime;
                launchRecord.payload = dataSource.getDeviceId();
                launchRecord.syncState = dataSource.getVersion();
                if (config.hasConfig()) {
                    launchRecord.extraOne = AppLog.getAbConfigVersion();
                    launchRecord.extraTwo = AppLog.getAbSDKVersion();
                }

                list.add(launchRecord);

                lastSessionEvent = launchRecord;
                if (Logger.DEBUG) {
                    Logger.debug(decode(28, 40, 2556) + launchRecord.tag + decode(40, 48, 6643) + newSession, null);
                }
            }
        }
    }

    /**
     * Returns true when this event started a session. The session decision comes first so a
     * LaunchRecord lands ahead of the event, and fillHeader comes last so it stamps the event with
     * the possibly new sessionId.
     */
    boolean handleEvent(BaseEvent event, ArrayList<BaseEvent> list) {
        boolean handleSession;

        boolean isPage = event instanceof PageEvent2;
        boolean resumeEvent = isPageResumeEvent(event);
        // The first matching branch wins. A page resume while newSession is false restarts the
        // session marked as new, so later resumes no longer take that branch.
        if (sessionStartTime == -1) {
            handleSession = true;
            startSession(event, list, isPageResumeEvent(event));
        } else if (!newSession && resumeEvent) {
            startSession(event, list, true);
            handleSession = true;
        } else if (pageStartTime != 0 && event.timestamp > pageStartTime + config.getRetryInterval()) {
            // 页面pause后超过间隔仍没有新的页面，重新开启一个session
            startSession(event, list, resumeEvent);
            handleSession = true;
        } else if (sessionStartTime > event.timestamp + 2 * 3600 * 1000) {
            // session开始时间比事件时间晚两个小时以上
            startSession(event, list, resumeEvent);
            handleSession = true;
        } else {
            handleSession = false;
        }

        if (isPage) {
            PageEvent2 pageEvent = (PageEvent2) event;
            // A resume clears pageStartTime, disarming the pause-timeout branch, and records
            // lastResumeTime for the next duration bundle.
            if (pageEvent.isOpen()) {
                lastResumeTime = event.timestamp;
                pageStartTime = 0;
                list.add(event);
                if (TextUtils.isEmpty(pageEvent.sessionId3)) {
                    // The earlier page's name is copied when this resume begins within 500 ms
                    // after that page's timestamp plus its duration, e.g. 1600 - 1000 - 200 = 400.
                    // lastPausePage is checked before lastResumePage.
                    if (lastPausePage != null && pageEvent.timestamp - lastPausePage.timestamp - lastPausePage.duration < 500L) {
                        pageEvent.sessionId3 = lastPausePage.pageName;
                    } else if (lastResumePage != null && pageEvent.timestamp - lastResumePage.timestamp - lastResumePage.duration < 500L) {
                        pageEvent.sessionId3 = lastResumePage.pageName;
                    }
                }
            } else {
                // The bundle is built before lastResumeTime is cleared because it measures from
                // that time. A maxDuration of 0 accepts any positive gap.
                Bundle bundle = createPauseBundle(event.timestamp, 0);
                if (bundle != null) {
                    // 发送页面统计信息
                    AppLog.onEventV3(decode(102, 114, 2980), bundle);
                }
                lastResumeTime = 0;
                // Recording the pause time arms the retry-interval check for the next event.
                pageStartTime = pageEvent.timestamp;
                // 添加一个page_pause统计信息
                list.add(event);
                if (pageEvent.hasPageName()) {
                    lastResumePage = pageEvent;
                } else {
                    lastPausePage = pageEvent;
                    lastResumePage = null;
                }
            }
        } else if (!(event instanceof Launch)) {
            list.add(event);
        }

        // Runs for every event type, including Launch, after any session change.
        fillHeader(event);
        return handleSession;
    }

    LaunchRecord getLastSessionEvent() {
        synchronized (this) {
            return lastSessionEvent;
        }
    }

    /**
     * 根据上次resume的时间和当前时间，创建一个页面时长的Bundle
     *
     * @param timestamp 当前的时间
     * @param maxDuration 距上次resume的间隔需大于此值
     */
    Bundle createPauseBundle(long timestamp, long maxDuration) {
        // Requires isPlayEnabled, a session marked new with no pending pause, and a gap larger
        // than maxDuration. The duration is whole seconds, truncated, so 4,999 ms gives 4.
        // pageIndex is pre-incremented, so a session's first bundle reports 1. Moving
        // lastResumeTime to timestamp makes the next call measure from here.
        synchronized (this) {
            if (config.isPlayEnabled() && isNotInPage() && timestamp - lastResumeTime > maxDuration) {
                Bundle bundle = new Bundle();
                bundle.putInt(decode(48, 58, 5266), sessionIndex);
                bundle.putInt(decode(58, 68, 816), ++pageIndex);
                bundle.putLong(decode(68, 84, 8971), (timestamp - lastResumeTime) / 1000);
                bundle.putString(decode(84, 102, 237), BaseEvent.formatTime(sessionStartTime));
                lastResumeTime = timestamp;
                return bundle;
            }
        }
        return null;
    }

    private static Launch launchEvent;

    /**
     * Reuses one lazily created Launch instance and refreshes its timestamp on each call, so every
     * earlier returned reference sees the new time.
     */
    static Launch getLaunchEvent() {
        if (launchEvent == null) {
            launchEvent = new Launch();
        }
        launchEvent.timestamp = System.currentTimeMillis();
        return launchEvent;
    }

    /**
     * Marker type that handleEvent recognises to trigger session handling without adding the event
     * or a LaunchRecord to the list; the private constructor leaves getLaunchEvent as the only
     * creator.
     */
    static class Launch extends DurationEvent {
        private Launch() {
        }
    }

    /**
     * Overwrites label, tag and sessionId on the event and attaches the AB values when config has
     * them. A null event is ignored, and each call consumes one sequence number.
     */
    public void fillHeader(BaseEvent baseEvent) {
        if (baseEvent != null) {
            baseEvent.label = dataSource.getUserUniqueId();
            baseEvent.tag = sessionId;
            baseEvent.sessionId = nextSequence(config);
            if (config.hasConfig()) {
                baseEvent.extraOne = AppLog.getAbConfigVersion();
                baseEvent.extraTwo = AppLog.getAbSDKVersion();
            }
        }
    }

    /**
     * sequence递增，每到1000的整数倍时保存sequence+1000
     */
    public static long nextSequence(ConfigStore config) {
        // From 998 a call returns 999. The next returns 1000 and first calls onTimeUpdated(2000),
        // saving a value one block ahead.
        sequence = sequence + 1;
        if (sequence % 1000 == 0) {
            config.onTimeUpdated(sequence + 1000);
        }
        return sequence;
    }


    SessionManager(DeviceIdManager dataSource, ConfigStore config) {
        this.dataSource = dataSource;
        this.config = config;
    }

    /**
     * Only a PageEvent2 whose isOpen() is true counts; any other event gives false.
     */
    public static boolean isPageResumeEvent(BaseEvent event) {
        return event instanceof PageEvent2 ? ((PageEvent2) event).isOpen() : false;
    }

    public boolean isNewSession() {
        return newSession;
    }

    /**
     * True only while the session is marked new and no page pause is pending.
     */
    boolean isNotInPage() {
        return isNewSession() && pageStartTime == 0;
    }

    /**
     * Builds the string the same way as the other decode helpers: table entries i to j - 1, each
     * XORed with k.
     */
    private static String decode(int i, int j, int k) {
        char[] cArr = new char[j - i];
        int length = cArr.length;
        for (int i2 = 0; i2 < length; i2++) {
            cArr[i2] = (char) (encodedChars[i + i2] ^ ((char) k));
        }
        return new String(cArr);
    }
}
