/*
 * Builds and queues analytics events for an ad SDK, and packs ad logs into an encrypted report for
 * upload. Each public report method checks for a null event, sets a name taken from a character
 * table and usually a timestamp in seconds, then hands the event to the SDK event manager; some
 * pass a second flag to that manager. Two methods run on the executor and send an event only once
 * per name, using a marker stored in AdSettings that `checkAndMarkSent` reads and rewrites.
 * `sendPayloadAsync` runs `buildReportPayload` on the executor and gives the result to the payload
 * sender. All key and event-name strings come from `decode` over the static `cipherTable` or over
 * a per-runnable table.
 */
package com.bytedance.sdk.openadsdk.event;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AdSettings;
import com.bytedance.sdk.openadsdk.core.CryptoKeys;
import com.bytedance.sdk.openadsdk.core.AdConfigHolder;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.CipherUtils;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.data.ParamPayload;
import com.bytedance.sdk.openadsdk.event.payload.ReportParams;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.AppUtils;
import com.bytedance.sdk.openadsdk.utils.LocationHelper;
import com.bytedance.sdk.openadsdk.utils.LocationInfo;
import com.bytedance.sdk.openadsdk.utils.Logger;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through `getInstance`; the constructor is private, so no other
 * instances can be made.
 */
public class EventReporter {

    /**
     * Volatile so that a thread reading it outside the lock sees a fully constructed instance
     * under the double-checked locking below.
     */
    private static volatile EventReporter instance;

    /**
     * Double-checked locking: the outer null test avoids taking the class lock once the instance
     * exists, and the inner test stops two racing threads from each creating one.
     */
    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    private boolean isEventNull(ReportParams event) {
        if (event == null) {
            return true;
        }
        return false;
    }

    // Returns true when the key was not marked yet or was marked with another tag; then marks it with this tag
    private boolean checkAndMarkSent(String key, int tag) {
        // The marker lives in the shared AdSettings store under the event name itself, so all
        // callers using the same name share one marker.
        AdSettings spManager = AdSettings.getInstance(SdkContext.getContext());
        int oldState = spManager.getInt(key, 0);
        // Bit value 2 means "already marked" and bit value 1 holds the tag, so the tag must be 0
        // or 1. Example: stored 0 gives true and writes 3 for tag 1; a second call with tag 1 sees
        // 3&2=2 and 3&1=1, so it returns false; a call with tag 0 then sees 3&1=1≠0, returns true
        // and writes 2.
        boolean before = (oldState & 2) == 0 || (oldState & 1) != tag;
        if (before) {
            spManager.putInt(key, tag + 2);
        }
        return before;
    }

    private JSONObject buildReportPayload(List<ParamPayload> logList, AdInfo adInfo, JSONObject extraInfo) {
        // With no logs or no ad there is nothing to report, so the caller gets null instead of an
        // empty object.
        if (logList == null || logList.size() == 0 || adInfo == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonInner = new JSONObject();
        try {
            jsonInner.put(decode(0, 9, 437), adInfo.getUniqueKey());
            jsonInner.put(decode(9, 21, 2896), NetworkUtils.getNetworkType(SdkContext.getContext()));
            // Seconds, not milliseconds, to match the timestamps set on events elsewhere in this
            // class.
            jsonInner.put(decode(21, 30, 2423), System.currentTimeMillis() / 1000);
            jsonInner.put(decode(30, 33, 1206), adInfo.getTitle());
            jsonInner.put(decode(33, 41, 456), decode(41, 48, 9452));
            jsonInner.put(decode(48, 51, 3818), AdConfigHolder.getInstance().getIdentifier());

            jsonInner.put(decode(51, 60, 7993), AppUtils.getAppInfo(SdkContext.getContext()));
            // With no location available, the nested object stays empty but is still added, so the
            // key is always present in the inner object.
            LocationInfo location = LocationHelper.getLocation(SdkContext.getContext());
            JSONObject locateJo = new JSONObject();
            if (location != null) {
                locateJo.put(decode(60, 69, 9002), location.y);
                locateJo.put(decode(69, 77, 9209), location.x);
            }
            jsonInner.put(decode(77, 85, 31), locateJo);
            JSONArray jsonArray = new JSONArray();
            for (ParamPayload e : logList) {
                // Null entries in the list are skipped rather than written as JSON nulls.
                if (e != null) {
                    jsonArray.put(e.toJson());
                }
            }
            jsonInner.put(decode(85, 90, 2841), jsonArray);
            if (extraInfo != null) {
                jsonInner.put(decode(90, 100, 3085), extraInfo);
                Logger.debug(decode(100, 110, 9254), decode(110, 126, 9133) + extraInfo.toString());
            }
            // The whole inner object is encoded by AdUtils, then encrypted with the key from
            // CryptoKeys, and only that ciphertext goes into the outer object under one key.
            String encryptedData = CipherUtils.encrypt(AdUtils.encode(jsonInner.toString()), CryptoKeys.getKey());
            jsonObject.put(decode(126, 133, 9548), encryptedData);
            Logger.error(decode(133, 148, 5616), decode(148, 161, 1614) + encryptedData);
        } catch (Exception ignored) {
        }
        return jsonObject;
    }

    /**
     * Sends the event at most once per name with tag 1, and does it asynchronously.
     */
    public void reportNotifyOnce(final ReportParams event) {
        if (isEventNull(event)) {
            return;
        }
        ExecutorManager.getInstance().executeDispatch(new Runnable() {
            // Character table for this runnable only; its `decode` below shadows the class-level
            // one, so calls inside the runnable read this table.
            private final short[] nameTable = {-24207, -24218, -24220, -24228, -24224, -24207, -24218, -24222,
                    -24201, -24214, -24203, -24218};

            @Override
            public void run() {
                if (isEventNull(event)) {
                    return;
                }
                // The marker key is the event's name as passed in, read before it is replaced on
                // the next line, so the renamed event does not affect later checks.
                if (checkAndMarkSent(event.getEventName(), 1)) {
                    // `0 - 24317` is simply the XOR key for this table's 12 entries.
                    event.setEventName(decode(0, 12, 0 - 24317));
                    SdkContext.getEventManager().addEvent(event);
                }

            }

            private String decode(int offset, int length, int xorKey) {
                char[] buff = new char[length - offset];
                for (int i = 0; i < (length - offset); i++) {
                    buff[i] = (char) (nameTable[(i + offset)] ^ xorKey);
                }
                return new String(buff);
            }
        }, 5);
    }

    private EventReporter() {
    }

    /**
     * Keeps the caller's event name and only stamps the current time in seconds before queuing.
     */
    public void reportRawEvent(final ReportParams event) {
        if (isEventNull(event)) {
            return;
        }
        // Any timestamp already on the event is overwritten.
        event.setTimestamp(System.currentTimeMillis() / 1000);
        SdkContext.getEventManager().addEvent(event);
    }

    public void reportInteractEvent(final ReportParams event) {
        if (isEventNull(event)) {
            return;
        }
        event.setEventName(decode(274, 284, 2179));
        event.setTimestamp(System.currentTimeMillis() / 1000);
        // Unlike `reportRawEvent`, this passes `true` as the second argument to `addEvent`.
        SdkContext.getEventManager().addEvent(event, true);
    }

    public void reportPlainEvent(final ReportParams event) {
        if (isEventNull(event)) {
            return;
        }
        event.setEventName(decode(284, 299, 6788));
        event.setTimestamp(System.currentTimeMillis() / 1000);
        SdkContext.getEventManager().addEvent(event, true);
    }

    public void reportPlayEvent(final ReportParams event) {
        if (isEventNull(event)) {
            return;
        }
        event.setEventName(decode(299, 316, 3478));
        event.setTimestamp(System.currentTimeMillis() / 1000);
        SdkContext.getEventManager().addEvent(event, true);
    }

    public void reportPauseEvent(final ReportParams event) {
        if (isEventNull(event)) {
            return;
        }
        event.setEventName(decode(316, 338, 2273));
        event.setTimestamp(System.currentTimeMillis() / 1000);
        // Queued with the one-argument `addEvent`, like click, close, download and show events.
        SdkContext.getEventManager().addEvent(event);
    }

    public void reportFirstOnce(final ReportParams event) {
        if (isEventNull(event)) {
            return;
        }
        event.setEventName(decode(338, 357, 257));
        event.setTimestamp(System.currentTimeMillis() / 1000);
        SdkContext.getEventManager().addEvent(event, true);
    }

    public void reportRenderEvent(final ReportParams event) {
        if (isEventNull(event)) {
            return;
        }
        event.setEventName(decode(357, 369, 4752));
        event.setTimestamp(System.currentTimeMillis() / 1000);
        SdkContext.getEventManager().addEvent(event, true);
    }

    public void reportClickEvent(final ReportParams event) {
        if (isEventNull(event)) {
            return;
        }
        event.setEventName(decode(369, 386, 2745));
        event.setTimestamp(System.currentTimeMillis() / 1000);
        SdkContext.getEventManager().addEvent(event);
    }

    public void reportCloseEvent(final ReportParams event) {
        if (isEventNull(event)) {
            return;
        }
        event.setEventName(decode(386, 401, 1665));
        // No timestamp is set here, so the event keeps whatever the caller gave it.
        SdkContext.getEventManager().addEvent(event);
    }

    public void reportDownloadEvent(final ReportParams event) {
        if (isEventNull(event)) {
            return;
        }
        event.setEventName(decode(401, 420, 4578));
        event.setTimestamp(System.currentTimeMillis() / 1000);
        SdkContext.getEventManager().addEvent(event);
    }

    public void reportLoadEvent(final ReportParams event) {
        if (isEventNull(event)) {
            return;
        }
        event.setEventName(decode(420, 441, 6277));
        event.setTimestamp(System.currentTimeMillis() / 1000);
        SdkContext.getEventManager().addEvent(event, true);
    }

    public void reportShowEvent(final ReportParams event) {
        if (isEventNull(event)) {
            return;
        }
        // Neither name nor timestamp is changed; the event is queued exactly as built by the
        // caller.
        SdkContext.getEventManager().addEvent(event);
    }

    public void reportPermissionState() {
        // Each custom-controller permission flag is mapped to 1 or 0 so the message holds numbers,
        // not booleans.
        int alist = AdConfigHolder.getInstance().getCustomController().alist() ? 1 : 0;
        int location = AdConfigHolder.getInstance().getCustomController().isCanUseLocation() ? 1 : 0;
        int externalStorage = AdConfigHolder.getInstance().getCustomController().isCanUseWriteExternal() ? 1 : 0;
        int wifi = AdConfigHolder.getInstance().getCustomController().isCanUseWifiState() ? 1 : 0;
        int canUsePhoneState = AdConfigHolder.getInstance().getCustomController().isCanUsePhoneState() ? 1 : 0;
        JSONObject extra = new JSONObject();
        try {
            extra.put(decode(196, 216, 7655), location);
            extra.put(decode(216, 223, 6294), alist);
            extra.put(decode(223, 239, 711), externalStorage);
            extra.put(decode(239, 249, 2927), wifi);
            extra.put(decode(249, 260, 9881), canUsePhoneState);
        } catch (Throwable ignored) {
        }
        // The flags go in as the JSON string of `extra` in the message; no timestamp is set, and
        // `addEvent` gets `false`.
        ReportParams event = ReportParams.create().setEventName(decode(260, 274, 6747)).setMessage(extra.toString());
        SdkContext.getEventManager().addEvent(event, false);
    }

    public void reportFlags(boolean gpsEnabled, String[] permissionList) {
        JSONObject m = new JSONObject();
        try {
            m.put(decode(161, 166, 3191), gpsEnabled ? 1 : 0);
            // The list key is left out entirely when the array is null or empty.
            if (permissionList != null && permissionList.length > 0) {
                StringBuilder sb = new StringBuilder();
                // Every non-empty entry is followed by the one-character separator, so the joined
                // string ends with one. Example: {"a", "", "b"} gives "a", separator, "b",
                // separator, and the empty entry adds nothing.
                for (String s : permissionList) {
                    if (!TextUtils.isEmpty(s)) {
                        sb.append(s);
                        sb.append(decode(166, 167, 1201));
                    }
                }
                m.put(decode(167, 177, 3258), sb.toString());
            }
        } catch (Throwable ignored) {
        }

        ReportParams event = ReportParams.create()
                .setEventName(decode(177, 196, 4684))
                .setTimestamp(System.currentTimeMillis() / 1000)
                .setMessage(m.toString());
        SdkContext.getEventManager().addEvent(event);
    }

    /**
     * The early return avoids scheduling a task that would only produce a null payload.
     */
    public void sendPayloadAsync(final List<ParamPayload> logList, final AdInfo adInfo, final JSONObject extraInfo) {
        if (logList == null || logList.size() == 0 || adInfo == null) {
            return;
        }
        ExecutorManager.getInstance().executeDispatch(new Runnable() {
            @Override
            public void run() {
                // When the SDK settings restrict the network, the report is dropped, not deferred,
                // unless the current connection is WIFI.
                if (SdkContext.getSdkSettings().isNetworkRestricted()) {
                    if (NetworkUtils.getNetworkType(SdkContext.getContext()) != NetworkUtils.WIFI) {
                        return;
                    }
                }
                JSONObject payload = buildReportPayload(logList, adInfo, extraInfo);
                // The second argument to `send` is 1.
                SdkContext.getPayloadSender().send(payload, 1);
            }
        }, 5);
    }

    /**
     * Same once-per-name flow as `reportNotifyOnce`, but with tag 0 and its own table, so a name
     * already marked with tag 1 passes here once and flips the stored marker to tag 0.
     */
    public void sendImmediate(final ReportParams event) {
        if (isEventNull(event)) {
            return;
        }
        ExecutorManager.getInstance().executeDispatch(new Runnable() {
            // Read only by this runnable's `decode`, which shadows the class-level `decode`.
            private final short[] nameTable = {-18270, -18269, -18285, -18242, -18263, -18261, -18285, -18257,
                    -18242, -18263, -18259, -18248, -18267, -18246, -18263};

            @Override
            public void run() {
                if (isEventNull(event)) {
                    return;
                }
                if (checkAndMarkSent(event.getEventName(), 0)) {
                    // `0 - 18228` is the XOR key for all 15 entries of this runnable's table.
                    event.setEventName(decode(0, 15, 0 - 18228));
                    SdkContext.getEventManager().addEvent(event);
                }
            }

            private String decode(int offset, int length, int xorKey) {
                char[] buff = new char[length - offset];
                for (int i = 0; i < (length - offset); i++) {
                    buff[i] = (char) (nameTable[(i + offset)] ^ xorKey);
                }
                return new String(buff);
            }
        }, 5);
    }

    /**
     * Holds every key and event name used by the class-level methods; each call site picks its own
     * slice `[offset, length)` and XOR key, and the slices in use lie next to each other.
     */
    private static short[] cipherTable = new short[]{
            473, 474, 466, 490, 464, 461, 449, 455, 468, 2878,
            2869, 2852, 2855, 2879, 2850, 2875, 2831, 2852, 2857, 2848,
            2869, 2307, 2334, 2330, 2322, 2308, 2307, 2326, 2330, 2311,
            1237, 1247, 1234, 440, 420, 425, 444, 430, 423, 442,
            421, 9389, 9346, 9352, 9374, 9347, 9349, 9352, 3723, 3738,
            3738, 8029, 8028, 8015, 8016, 8026, 8028, 8038, 8016, 8029,
            9030, 9029, 9028, 9037, 9027, 9054, 9055, 9038, 9039, 9109,
            9112, 9101, 9104, 9101, 9100, 9117, 9116, 115, 112, 124,
            126, 107, 118, 112, 113, 2921, 2936, 2942, 2940, 2922,
            3176, 3189, 3193, 3199, 3180, 3154, 3172, 3171, 3179, 3170,
            9283, 9310, 9298, 9300, 9287, 9337, 9295, 9288, 9280, 9289,
            9167, 9164, 9166, 9158, 9101, 9160, 9173, 9177, 9183, 9164,
            9101, 9156, 9155, 9163, 9154, 9111, 9519, 9507, 9506, 9528,
            9513, 9506, 9528, 5539, 5508, 5521, 5508, 5507, 5564, 5535,
            5527, 5565, 5521, 5534, 5521, 5527, 5525, 5506, 1574, 1594,
            1571, 1570, 1646, 1581, 1569, 1568, 1594, 1579, 1568, 1594,
            1652, 3102, 3089, 3112, 3076, 3091, 1181, 3274, 3295, 3272,
            3287, 3283, 3273, 3273, 3283, 3285, 3284, 4648, 4643, 4667,
            4642, 4640, 4643, 4653, 4648, 4627, 4668, 4649, 4670, 4641,
            4645, 4671, 4671, 4645, 4643, 4642, 7558, 7556, 7556, 7554,
            7572, 7572, 7608, 7553, 7566, 7561, 7554, 7608, 7563, 7560,
            7556, 7558, 7571, 7566, 7560, 7561, 6391, 6374, 6374, 6394,
            6399, 6373, 6370, 674, 703, 691, 674, 693, 681, 678,
            683, 664, 692, 691, 680, 693, 678, 672, 674, 2840,
            2822, 2825, 2822, 2864, 2844, 2843, 2830, 2843, 2826, 9961,
            9969, 9974, 9975, 9980, 9926, 9962, 9965, 9976, 9965, 9980,
            6696, 6719, 6704, 6660, 6699, 6718, 6697, 6710, 6706, 6696,
            6696, 6706, 6708, 6709, 2284, 2294, 2295, 2278, 2289, 2268,
            2272, 2274, 2287, 2287, 6891, 6897, 6896, 6881, 6902, 6875,
            6887, 6885, 6888, 6888, 6875, 6903, 6881, 6890, 6880, 3577,
            3555, 3554, 3571, 3556, 3529, 3573, 3575, 3578, 3578, 3529,
            3576, 3577, 3529, 3556, 3557, 3558, 2189, 2190, 2176, 2181,
            2238, 2176, 2181, 2238, 2181, 2196, 2195, 2176, 2197, 2184,
            2190, 2191, 2238, 2191, 2190, 2238, 2176, 2181, 365, 366,
            352, 357, 350, 354, 371, 356, 352, 373, 360, 375,
            356, 350, 356, 371, 371, 366, 371, 4860, 4863, 4849,
            4852, 4815, 4836, 4857, 4861, 4853, 4863, 4837, 4836, 2780,
            2753, 2761, 2763, 2780, 2762, 2762, 2790, 2776, 2781, 2790,
            2763, 2780, 2775, 2781, 2780, 2763, 1773, 1774, 1760, 1765,
            1758, 1768, 1762, 1774, 1775, 1758, 1764, 1779, 1779, 1774,
            1779, 4497, 4490, 4493, 4501, 4541, 4480, 4483, 4481, 4489,
            4503, 4498, 4541, 4487, 4492, 4486, 4481, 4483, 4496, 4486,
            6390, 6389, 6377, 6372, 6390, 6381, 6362, 6374, 6391, 6368,
            6372, 6385, 6380, 6387, 6368, 6362, 6374, 6381, 6368, 6374,
            6382};

    // XORs the table slice [offset, length) with the key
    private static String decode(int offset, int length, int xorKey) {
        // The second argument is an end index, not a size, so the result has `length - offset`
        // characters. Example: `decode(0, 9, k)` reads entries 0 through 8. An end below the
        // offset makes the array size negative and throws.
        char[] buff = new char[length - offset];
        for (int i = 0; i < (length - offset); i++) {
            // Each `short` is XORed with the key and cast to `char`, so only the low 16 bits of
            // the result count.
            buff[i] = (char) (cipherTable[(i + offset)] ^ xorKey);
        }
        return new String(buff);
    }
}
