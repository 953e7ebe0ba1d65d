/*
 * Builds analytics log events for download tasks and hands them to the globally registered
 * download listener. Public entry points get state either as a DownloadRecord or as a CacheEntry
 * (task plus extra info) from DownloadCacheManager, fill a JSONObject with event-specific fields,
 * and end in one of two builders: postDownloadEvent for request and info sources, postAdEvent for
 * records. Both builders combine a device-and-app info object with the caller's JSON and
 * substitute a decoded default category when the given one is empty. The built LogEvent then goes
 * to dispatchRequest. Every JSON key and default label comes from decode, which reads fixed slices
 * of one shared table, and the only instance comes from a lazy holder class.
 */
package com.ss.android.downloadlib.event2;

import android.os.Build;

import com.ss.android.b.a.model.DownloadRecord;
import com.ss.android.download.info.DownloadInfoSource;
import com.ss.android.download.info.DownloadRequestSource;
import com.ss.android.download.support.LogEvent;
import com.ss.android.downloadlib.DownloadEventManager;
import com.ss.android.downloadlib.core.DownloadGlobals;
import com.ss.android.downloadlib.cache.DownloadCacheManager;
import com.ss.android.downloadlib.cache.DownloadCacheManager.CacheEntry;
import com.ss.android.downloadlib.util.DownloadUtils;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.util.RomUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadEventSender {

    /**
     * The JVM initializes this holder class on the first getInstance call, so the single instance
     * is created lazily and exactly once under class-initialization rules.
     */
    private static class SingletonHolder {
        private static DownloadEventSender INSTANCE = new DownloadEventSender();
    }

    public static DownloadEventSender getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DownloadEventSender() {

    }

    /**
     * A missing record is reported through reportStackTrace and produces no event. Otherwise the
     * record's own event tag becomes the category and the given tag becomes the label.
     */
    public void sendAdEventById(String tag, long downloadId) {
        DownloadRecord model = DownloadCacheManager.getInstance().getModel(downloadId);
        if (model == null) {
            DownloadUtils.reportStackTrace();
            return;
        }
        postAdEvent(model.getEventTag(), tag, null, model);
    }

    /**
     * Like the other entry points, an incomplete cache entry is reported and skipped.
     */
    public void sendDownloadListenerEvent(long downloadId, DownloadException baseException) {
        JSONObject extraJson = new JSONObject();
        CacheEntry entry = DownloadCacheManager.getInstance().buildCacheEntry(downloadId);
        if (entry.isIncomplete()) {
            DownloadUtils.reportStackTrace();
            return;
        }
        try {
            // The numeric flag 0 is always written. The error code and message are added only when
            // an exception is passed, so a null exception yields a one-key object.
            extraJson.putOpt(decode(204, 217, 8509), 0);
            if (baseException != null) {
                extraJson.putOpt(decode(217, 228, 2257), baseException.getCode());
                extraJson.putOpt(decode(228, 236, 1787), baseException.getErrorMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The category comes from the entry's extra info and the label is a fixed decoded
        // constant. The value is the task's event timestamp, supplied through postNotifyEvent.
        postNotifyEvent(entry.extra.getCategory(), decode(236, 251, 8869), extraJson
                , entry.task, entry.extra);
    }

    public void sendDownloadEvent(DownloadInfo2 info, DownloadException baseException) {
        // A null task returns silently, while a task with no matching record is reported. A record
        // whose cancelled flag is set sends nothing.
        if (info == null) {
            return;
        }
        DownloadRecord model = DownloadCacheManager.getInstance().findModelByTask(info);
        if (model == null) {
            DownloadUtils.reportStackTrace();
            return;
        }
        if (model.cancelled.get()) {
            return;
        }
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.putOpt(decode(310, 323, 9235), info.getDuration());
            if (baseException != null) {
                extraJson.putOpt(decode(323, 334, 2670), baseException.getCode());
                extraJson.putOpt(decode(334, 342, 9799), baseException.getErrorMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Task details are added to the same object that already holds the duration and any error
        // fields, so one event carries both sets of data.
        DownloadEventManager.putDownloadInfo(extraJson, info, true);
        // Going through sendAdEventFull makes the record's event tag the category and a decoded
        // constant the label.
        sendAdEventFull(model.getEventTag(), decode(342, 357, 4740), extraJson, model);
    }

    /**
     * Writes five task fields into the caller's object. If any put throws, the fields written
     * before it stay, and the exception is only printed.
     */
    public void putDownloadInfo(DownloadInfo2 info, JSONObject jsonObj) {
        if (info == null) {
            return;
        }
        try {
            jsonObj.put(decode(357, 368, 3425), info.getTotalBytes());
            jsonObj.put(decode(368, 379, 3166), info.getThreadCount());
            jsonObj.put(decode(379, 387, 9038), info.getTitle());
            jsonObj.put(decode(387, 402, 8544), info.getCategory());
            jsonObj.put(decode(402, 411, 3778), info.getSavePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendEntryEvent(String label, CacheEntry entry) {
        // Uses the task's own extra JSON as the event payload. Unlike the id-based methods, there
        // is no completeness check, so the caller must pass an entry whose task and extra are both
        // set.
        postNotifyEvent(entry.extra.getCategory(), label, entry.task.getExtra(), entry.task
                , entry.extra);
    }

    public void sendEventByModel(String label, DownloadRequestSource target, DownloadInfoSource extra) {
        postNotifyEvent(extra.getCategory(), label, target.getExtra(), target, extra);
    }

    public void sendStepEventDefault(long downloadId, int step) {
        // A null task means step 2 adds no task fields and step 5 skips storage info.
        sendStepEvent(downloadId, step, null);
    }

    public void sendStepEvent(long downloadId, int step, DownloadInfo2 info) {
        String defLabel = null;
        CacheEntry entry = DownloadCacheManager.getInstance().buildCacheEntry(downloadId);
        if (entry.isIncomplete()) {
            DownloadUtils.reportStackTrace();
            return;
        }
        JSONObject eventHeaders = new JSONObject();
        // Each step picks a field from the entry's extra info and falls back to a decoded default
        // when that field is empty. For example, step 3 with an empty getName sends the decoded
        // default. An unhandled step leaves defLabel null, so the event goes out with a null
        // label.
        switch (step) {
            case 3:
                defLabel = decode(170, 181, 2129);
                defLabel = DownloadUtils.firstNotEmpty(new String[] {entry.extra.getName(), defLabel});
                break;
            case 4:
                defLabel = decode(156, 170, 2925);
                defLabel = DownloadUtils.firstNotEmpty(new String[] {entry.extra.getExtraAction(), defLabel});
                break;
            case 5:
                defLabel = decode(143, 156, 6815);
                defLabel = DownloadUtils.firstNotEmpty(new String[] {entry.extra.getExtraInfo(), defLabel});
                // Storage info is written for the task. Any failure is ignored, so the step event
                // is still sent.
                if (info != null) {
                    try {
                        DownloadEventManager.putStorageInfo(eventHeaders, info);
                    } catch (Throwable throwable) {}
                }
                break;
            case 2:
                defLabel = decode(181, 192, 1750);
                // The tag is checked for null before toString, so a missing tag falls through to
                // the default instead of throwing.
                defLabel = DownloadUtils.firstNotEmpty(new String[] {entry.extra.getTag() == null ? null : entry.extra.getTag().toString(), defLabel});
                putDownloadInfo(info, eventHeaders);
                break;
            case 1:
                defLabel = decode(192, 204, 267);
                defLabel = DownloadUtils.firstNotEmpty(new String[] {entry.extra.getDetail()
                        , defLabel});
                break;
            default:
                break;
        }
        // Unlike postNotifyEvent, this call passes priority 1. The value is still the task's event
        // timestamp.
        postDownloadEvent(entry.extra.getCategory(), defLabel, eventHeaders, entry.task.getEventTimestamp(),
                1, entry.task, entry.extra);
    }

    public void sendActionEvent(long downloadId, int isClick) {
        CacheEntry entry = DownloadCacheManager.getInstance().buildCacheEntry(downloadId);
        if (entry.isIncomplete()) {
            DownloadUtils.reportStackTrace();
            return;
        }
        // Entries whose extra info is disabled produce no action event.
        if (!entry.extra.isEnabled()) {
            return;
        }
        // Only isClick == 1 selects the label. Any other value, such as 0 or 2, selects the
        // category, and the raw value is still recorded in the extra JSON below.
        String label = isClick == 1 ? entry.extra.getLabel() : entry.extra.getCategory();
        // The referrer is used when it is not empty, otherwise a decoded default.
        String tag = DownloadUtils.firstNotEmpty(new String[] {entry.extra.getRefer(), decode(128, 133, 57)});
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.putOpt(decode(133, 143, 8285), isClick);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postNotifyEvent(label, tag, extraJson, entry.task, entry.extra);
    }

    public void sendAdEventSimple(String label, DownloadRecord model) {
        // Reports and skips a null record. The label is sent under the record's event tag.
        if (model == null) {
            DownloadUtils.reportStackTrace();
            return;
        }
        postAdEvent(model.getEventTag(), label, null, model);
    }

    public void sendAdEventWithText(String label, String tag, DownloadRecord model) {
        if (model == null) {
            DownloadUtils.reportStackTrace();
            return;
        }
        // Here the caller's label becomes the category instead of the record's event tag, and tag
        // becomes the event label.
        postAdEvent(label, tag, null, model);
    }

    public void sendAdEventWithCode(String label, int eventCode, CacheEntry entry) {
        // eventCode becomes the event value in place of the task timestamp, with no extra JSON and
        // priority 2.
        postDownloadEvent(entry.extra.getCategory(), label, null, eventCode,
                2, entry.task, entry.extra);
    }

    public void sendAdEventFull(String tag, String label, JSONObject extraObj, DownloadRecord model) {
        // There is no null check here. A null record fails inside postAdEvent's try block and ends
        // in reportError instead of reportStackTrace.
        postAdEvent(tag, label, extraObj, model);
    }

    public void sendAdEventWithJson(String tag, JSONObject extraObj, DownloadRecord model) {
        if (model == null) {
            DownloadUtils.reportStackTrace();
            return;
        }
        // The category is a fixed decoded constant, not the record's event tag.
        postAdEvent(decode(411, 421, 8348), tag, extraObj, model);
    }

    public void sendAdEventWithData(JSONObject extraObj, DownloadRecord model) {
        // model.getEventTag() runs before postAdEvent's try block, so a null record throws to the
        // caller. The same holds for sendAdObjectEvent.
        postAdEvent(model.getEventTag(), decode(421, 436, 1224), extraObj, model);
    }

    public void sendAdObjectEvent(JSONObject extraObj, DownloadRecord model) {
        postAdEvent(model.getEventTag(), decode(436, 450, 5408), extraObj, model);
    }

    public void sendStatusEvent(long downloadId, boolean success, int data) {
        CacheEntry entry = DownloadCacheManager.getInstance().buildCacheEntry(downloadId);
        if (entry.isIncomplete()) {
            DownloadUtils.reportStackTrace();
            return;
        }
        // Tasks with no URL send no status event.
        if (entry.task.getUrl() == null) {
            return;
        }
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt(decode(251, 261, 3778), data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The success flag chooses between two decoded labels, and data is stored under a decoded
        // key.
        String label = success ? decode(261, 286, 9454) : decode(286, 310, 3961);
        postNotifyEvent(entry.extra.getCategory(), label, jsonObj, entry.task, entry.extra);
    }

    private void postNotifyEvent(String label, String tag, JSONObject extraObj, DownloadRequestSource target
            , DownloadInfoSource extra) {
        // Fixes the event value to the target's event timestamp and the priority to 2 for all
        // notify-style events.
        postDownloadEvent(label, tag, extraObj, target.getEventTimestamp(),
                2, target, extra);
    }

    private void postDownloadEvent(String label, String tag, JSONObject extraObj, long eventCode
            , int priority, DownloadRequestSource target, DownloadInfoSource extra) {
        try {
            // The info object from buildAppInfo is combined with extraObj. A null or empty label
            // falls back to a decoded default category. Any exception, including one from a null
            // target or extra, is passed to reportError and never reaches the caller.
            dispatchRequest(new LogEvent.LogEventBuilder()
                    .setCategory(DownloadUtils.firstNotEmpty(new String[] {label, decode(108, 118, 8912)}))
                    .setLabel(tag)
                    .setAd(target.isAd())
                    .setTimestamp(target.getTimestamp())
                    .setExtraValue(target.getExtraValue())
                    .setValue(eventCode)
                    .setSessionId(extra.getSessionId())
                    .setOfflineEvent(target.isOfflineEvent())
                    .setExtraJson(DownloadUtils.mergeJsonObjects(new JSONObject[] {buildAppInfo(target), extraObj}))
                    .setTags(extra.getTags())
                    .setPriority(priority)
                    .setPayload(extra.getMetadata())
                    .build());
        } catch (Exception e) {
            DownloadUtils.reportError(e);
        }
    }

    private void postAdEvent(String category, String adLabel, JSONObject extraObj, DownloadRecord model) {
        try {
            // Record fields fill the event slots: start time as timestamp, end time as value, log
            // extra as session id and the resumable flag as the offline flag. Priority is always
            // 2.
            dispatchRequest(new LogEvent.LogEventBuilder()
                    .setCategory(DownloadUtils.firstNotEmpty(new String[] {category, decode(118, 128, 9366)}))
                    .setLabel(adLabel)
                    .setAd(model.isEnabled())
                    .setTimestamp(model.getStartTime())
                    .setExtraValue(model.getName())
                    .setValue(model.getEndTime())
                    .setSessionId(model.getLogExtra())
                    .setExtraJson(DownloadUtils.mergeJsonObjects(new JSONObject[] {buildAdInfo(model), extraObj}))
                    .setPriority(2)
                    .setOfflineEvent(model.isResumable())
                    .build());
        } catch (Exception e) {
            DownloadUtils.reportError(e);
        }
    }

    private JSONObject buildAppInfo(DownloadRequestSource source) {
        // Adds the app id, app version, SDK level and two ROM values, then merges the source's
        // extra JSON. A failure stops at that step, and the keys already written are still
        // returned.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(decode(0, 12, 4990), source.getAppId());
            jsonObj.put(decode(12, 24, 8763), source.getAppVersion());
            jsonObj.put(decode(24, 35, 1259), Build.VERSION.SDK_INT);
            jsonObj.put(decode(35, 43, 7017), RomUtils.getRomName());
            jsonObj.put(decode(43, 54, 5905), RomUtils.getRomPropValue());
            DownloadUtils.mergeJson(source.getExtra(), jsonObj);
        } catch (Exception e) {

        }
        return jsonObj;
    }

    private JSONObject buildAdInfo(DownloadRecord model) {
        // Mirrors buildAppInfo using the record's URL and path in place of the app id and version.
        // Failures are swallowed the same way.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(decode(54, 66, 5950), model.getUrl());
            jsonObj.put(decode(66, 78, 2661), model.getPath());
            jsonObj.put(decode(78, 89, 5585), Build.VERSION.SDK_INT);
            jsonObj.put(decode(89, 97, 6134), RomUtils.getRomName());
            jsonObj.put(decode(97, 108, 9458), RomUtils.getRomPropValue());
            DownloadUtils.mergeJson(model.getExtra(), jsonObj);
        } catch (Exception e) {

        }
        return jsonObj;
    }

    private void dispatchRequest(LogEvent event) {
        // Events are dropped without any report when no listener is registered.
        if (DownloadGlobals.getDownloadListener() == null) {
            return;
        }
        // The event's offline flag decides which listener method receives it: onLogEvent when set,
        // onLogEventDeferred otherwise.
        if (event.isOfflineEvent()) {
            DownloadGlobals.getDownloadListener().onLogEvent(event);
        } else {
            DownloadGlobals.getDownloadListener().onLogEventDeferred(event);
        }
    }

    /**
     * Shared by every decode call. Callers name half-open index ranges that run back to back from
     * 0 to 450, so inserting or removing entries shifts every later slice and breaks all keys and
     * labels after it.
     */
    private static short[] encodedChars = {4890, 4881, 4873, 4880, 4882, 4881, 4895, 4890, 4897, 4875, 4876, 4882, 8779, 8794,
            8792, 8784, 8794, 8796, 8798, 8804, 8789, 8794, 8790, 8798, 1162, 1157, 1167, 1177, 1156, 1154, 1167,
            1204, 1154, 1157, 1183, 6939, 6918, 6916, 6966, 6919, 6920, 6916, 6924, 5987, 6014, 6012, 5966, 5991,
            6004, 5987, 5986, 6008, 6014, 6015, 5978, 5969, 5961, 5968, 5970, 5969, 5983, 5978, 5985, 5963, 5964,
            5970, 2581, 2564, 2566, 2574, 2564, 2562, 2560, 2618, 2571, 2564, 2568, 2560, 5552, 5567, 5557, 5539,
            5566, 5560, 5557, 5518, 5560, 5567, 5541, 6020, 6041, 6043, 6057, 6040, 6039, 6043, 6035, 9344, 9373,
            9375, 9389, 9348, 9367, 9344, 9345, 9371, 9373, 9372, 8885, 8893, 8882, 8885, 8884, 8885, 8884, 8847,
            8881, 8884, 9459, 9467, 9460, 9459, 9458, 9459, 9458, 9417, 9463, 9458, 90, 85, 80, 90, 82, 8254, 8241,
            8244, 8254, 8246, 8194, 8233, 8228, 8237, 8248, 6908, 6899, 6902, 6908, 6900, 6848, 6902, 6897, 6892,
            6891, 6910, 6899, 6899, 2830, 2817, 2820, 2830, 2822, 2866, 2830, 2818, 2819, 2841, 2820, 2819, 2840,
            2824, 2098, 2109, 2104, 2098, 2106, 2062, 2081, 2096, 2084, 2082, 2100, 1717, 1722, 1727, 1717, 1725,
            1673, 1701, 1698, 1719, 1700, 1698, 376, 383, 356, 377, 362, 364, 366, 340, 367, 366, 357, 370, 8537,
            8530, 8522, 8531, 8529, 8530, 8540, 8537, 8546, 8521, 8532, 8528, 8536, 2231, 2224, 2232, 2237, 2190,
            2210, 2213, 2224, 2213, 2212, 2210, 1693, 1690, 1682, 1687, 1700, 1686, 1672, 1692, 8897, 8906, 8914,
            8907, 8905, 8906, 8900, 8897, 8954, 8899, 8900, 8908, 8905, 8896, 8897, 3745, 3758, 3755, 3745, 3753,
            3741, 3766, 3771, 3762, 3751, 9354, 9355, 9355, 9374, 9346, 9351, 9344, 9349, 9393, 9375, 9371, 9351,
            9357, 9349, 9359, 9374, 9374, 9393, 9373, 9371, 9357, 9357, 9355, 9373, 9373, 3869, 3868, 3868, 3849,
            3861, 3856, 3863, 3858, 3878, 3848, 3852, 3856, 3866, 3858, 3864, 3849, 3849, 3878, 3871, 3864, 3856,
            3861, 3868, 3869, 9335, 9340, 9316, 9341, 9343, 9340, 9330, 9335, 9292, 9319, 9338, 9342, 9334, 2568,
            2575, 2567, 2562, 2609, 2589, 2586, 2575, 2586, 2587, 2589, 9761, 9766, 9774, 9771, 9752, 9770, 9780,
            9760, 4832, 4843, 4851, 4842, 4840, 4843, 4837, 4832, 4827, 4834, 4837, 4845, 4840, 4833, 4832, 3349,
            3342, 3349, 3328, 3341, 3390, 3331, 3352, 3349, 3332, 3346, 3133, 3126, 3115, 3120, 3125, 3073, 3133,
            3121, 3115, 3120, 3114, 9007, 9022, 9022, 8977, 8992, 9007, 8995, 9003, 8462, 8453, 8468, 8471, 8463,
            8466, 8459, 8511, 8465, 8469, 8449, 8460, 8457, 8468, 8473, 3761, 3747, 3764, 3751, 3741, 3762, 3747,
            3766, 3754, 8441, 8433, 8446, 8441, 8440, 8441, 8440, 8387, 8445, 8440, 1196, 1191, 1215, 1190, 1188,
            1191, 1193, 1196, 1175, 1198, 1185, 1190, 1185, 1211, 1184, 5449, 5454, 5459, 5460, 5441, 5452, 5452,
            5503, 5446, 5449, 5454, 5449, 5459, 5448};

    // XOR-decodes the slice [startIndex, endIndex) of encodedChars with the given key
    private static String decode(int startIndex, int endIndex, int key) {
        // The result length is endIndex - startIndex, so decode(128, 133, key) yields 5 chars.
        // startIndex must not exceed endIndex, and endIndex must stay within the table, or array
        // creation or indexing throws.
        char[] chars = new char[endIndex - startIndex];
        for (int i = 0; i < endIndex - startIndex; i++) {
            // Each stored short is XORed with the key and narrowed to char, so the same key must
            // be used for every char of one slice.
            chars[i] = (char)(encodedChars[startIndex + i] ^ key);
        }
        return new String(chars);
    }
}
