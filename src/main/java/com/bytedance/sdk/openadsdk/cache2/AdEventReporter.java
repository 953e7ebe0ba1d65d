/*
 * Turns ad interactions into event records and adds them to the event cache that SdkContext
 * returns. Most public methods copy a caller's map into a nested JSON object and store that
 * object's string form under one key of an outer object. They then pass the result to
 * sendEventObject, which adds the ad's unique key and builds the CacheRecord. Variants that need a
 * non-empty map fall back to sendBasicEvent, which records only the unique key. sendAdEvent,
 * sendRenderEvent and reportLoadEvent also attach device info and an elapsed time since the start
 * time kept for the ad's unique key. Every fixed JSON key, label and log text comes from decode
 * reading the encodedStrings table at run time.
 */
package com.bytedance.sdk.openadsdk.cache2;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.utils.AppUtils;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.StatsManager;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.data.SlotConfig;
import com.bytedance.sdk.openadsdk.core.video.utils.VideoUtils;
import com.bytedance.sdk.openadsdk.core.frequency.EventReporter;
import com.bytedance.sdk.openadsdk.dislike.DislikeManager;
import com.bytedance.sdk.openadsdk.utils.DeviceInfo;
import com.bytedance.sdk.openadsdk.utils.Logger;
import com.bytedance.sdk.openadsdk.utils.ToolUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, and the only field is the constant string table, so methods can be
 * called from any place in any order.
 */
public class AdEventReporter {

    /**
     * Each fixed string occupies a contiguous slice of this table. A decode call's start, end and
     * key must match the slice it reads, so editing one value changes every string that uses that
     * slice.
     */
    private static final short[] encodedStrings;

    /**
     * With a non-empty map, the entries go into a nested object that is stored as a string under
     * one decoded key. If any put throws, the catch skips that store, and the event goes out
     * carrying only the unique key that sendEventObject adds. A null or empty map records the
     * basic event instead.
     */
    public static void sendOptionalEvent(Context context, AdInfo ad, String category, String label, Map<String, Object> params) {
        if(params != null && params.size() > 0) {
            JSONObject tag = new JSONObject();

            try {
                JSONObject extJson = new JSONObject();

                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    extJson.put(entry.getKey(), entry.getValue());
                }

                tag.put(decode(849, 862, 3703), extJson.toString());
            } catch (Exception exception) {
            }

            sendEventObject(context, ad, category, label, tag);
        } else {
            sendBasicEvent(context, ad, category, label);
        }

    }

    /**
     * Builds the richest record: device info, a mute flag, the caller's entries, the unique key
     * and the elapsed time. It records the event under category and a fixed decoded label,
     * preloads the ad's images, and bumps a stats counter. ad must be non-null, since its fields
     * are read without a check.
     */
    public static void sendAdEvent(Context context, AdInfo ad, String category, Map<String, Object> params) {
        Context ctx = context;
        // Only ctx gets the SDK-wide fallback. The app-id check that guards the stats counter
        // further down still reads the original context argument.
        if(context == null) {
            ctx = SdkContext.getContext();
        }

        JSONObject data = new JSONObject();

        try {
            JSONObject strExt = new JSONObject();

            // The fixed entries go in before the caller's entries, so a param with the same key
            // replaces the device info or the mute flag. The mute flag is written as 1 or 0 rather
            // than a boolean.
            strExt.put(decode(249, 255, 1197), DeviceInfo.getDeviceInfo(ctx).toString());
            strExt.put(decode(255, 263, 7179), ad.isMuted() ? 1 : 0);

            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    strExt.put(entry.getKey(), entry.getValue());
                }
            }

            data.put(decode(263, 276, 4984), strExt.toString());
            // putOpt writes nothing when the unique key is null, so the key is simply absent in
            // that case.
            data.putOpt(decode(276, 285, 381), ad.getUniqueKey());

            // Current wall time in whole seconds, because the long division truncates before the
            // widening. For example, 1700000000999 ms becomes 1700000000.0. The start time for the
            // ad's unique key is then subtracted from it.
            Double nowTime = (double) (System.currentTimeMillis() / 1000L);
            Double findTime = ToolUtils.getStartTime(ad.getUniqueKey());
            Double runTimeD = nowTime - findTime;

            try {
                float runTimeF = runTimeD.floatValue();
                // A difference of zero or less, and also NaN (for which the comparison is false),
                // is stored as 0. For example, now 1000 with start 990 stores 10.0, and start 1005
                // stores 0.0.
                data.putOpt(decode(285, 294, 8083), !(runTimeF > 0.0F) ? 0.0F : runTimeF);
            } catch (JSONException runTimeException) {
            }
        } catch (JSONException exception) {
        }

        // If the JSON steps above threw, data holds only the entries written before the failure,
        // and the record is still added.
        CacheRecord r = CacheRecord.create(ctx, category, decode(294, 298, 6463), ad.getTitle(), data);
        SdkContext.getEventCache().add(r);
        // The app id is read from the SDK context here. When it is empty, no images are preloaded.
        String appId = AppUtils.getAppId(SdkContext.getContext());
        if (!TextUtils.isEmpty(appId)) {
            List<String> urls = ad.getImageUrls();
            SdkContext.getPreloader().preloadImages(appId, urls, true);
        }

        if (Logger.isDebug()) {
            Logger.log(decode(298, 305, 460), decode(305, 310, 6338) + ad.getTitle());
        }

        // Counts one occurrence under a decoded name in the stats for this app id. It is skipped
        // when the context argument yields no app id.
        if (!TextUtils.isEmpty(AppUtils.getAppId(context))) {
            StatsManager.forKey(AppUtils.getAppId(context)).record(decode(310, 316, 659));
        }

    }

    /**
     * Records value together with the caller's entries under a fixed decoded label. The category
     * comes from the caller.
     */
    public static void sendValueEvent(Context context, AdInfo ad, String category, String value, Map<String, Object> params) {
        JSONObject json = new JSONObject();

        try {
            JSONObject object = new JSONObject();
            // value goes in first, so a param under the same key overwrites it.
            object.put(decode(983, 988, 3035), value);
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    object.put(entry.getKey(), entry.getValue());
                }
            }

            // catch Throwable means even a runtime failure while copying entries only drops the
            // nested entry. The event is still recorded.
            json.put(decode(988, 1001, 7132), object.toString());
        } catch (Throwable exception) {
        }

        sendEventObject(context, ad, category, decode(1001, 1011, 1697), json);
    }

    /**
     * Nests every entry of params, or an empty object when params is null. Failures are logged
     * through Logger.error rather than swallowed silently.
     */
    public static void sendFilteredEvent(Context context, AdInfo ad, String category, String key, Map<String, Object> params) {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }

            data.put(decode(918, 931, 3460), json.toString());
        } catch (Throwable exception) {
            Logger.error(exception.toString());
        }

        sendEventObject(context, ad, category, key, data);
    }

    /**
     * Collects runtime status about the ad and forwards it through sendWrappedEvent. Nothing at
     * all is recorded when ad or context is null.
     */
    public static void sendStatusEvent(Context context, AdInfo ad, String category, String key, int method) {
        if(ad != null && context != null) {
            Map<String, Object> map = new HashMap<>();
            // method is stored as an int under its own decoded key.
            map.put(decode(75, 88, 2457), method);
            if (ad.getTargetingInfo() != null) {
                // Added only when the ad has targeting info, so readers must treat this key as
                // optional.
                map.put(decode(88, 100, 8557), ad.getTargetingInfo().getValue());
            }

            map.put(decode(100, 112, 7596), ToolUtils.getNetworkType());
            // Memory in use, as total minus free in whatever unit ToolUtils reports. For example,
            // total 4000 and free 1500 gives 2500.
            int memory = ToolUtils.getTotalMemory() - ToolUtils.getFreeMemory();
            map.put(decode(112, 122, 828), memory);
            String cacheKey = ToolUtils.getCacheKey(ad.getUniqueKey());
            map.put(decode(122, 132, 3905), cacheKey);
            // Millisecond wall-clock timestamp of this call, unlike the whole-second values used
            // for elapsed time elsewhere.
            map.put(decode(132, 141, 5455), System.currentTimeMillis());
            sendWrappedEvent(context, ad, category, key, map);
        }

    }

    /**
     * Stores time and code at the top level and the caller's entries in a nested string. A null
     * params still writes the nested entry as the string of an empty object.
     */
    public static void sendTimedEvent(Context context, AdInfo ad, String category, String label, long time, int code, Map<String, Object> params) {
        JSONObject json = new JSONObject();
        JSONObject object = new JSONObject();

        try {
            json.put(decode(195, 203, 4344), time);
            json.put(decode(203, 210, 8348), code);
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    object.put(entry.getKey(), entry.getValue());
                }
            }

            json.put(decode(210, 223, 229), object.toString());
        } catch (JSONException exception) {
            // The stack trace is printed and the event is still sent with whatever was written
            // before the failure.
            exception.printStackTrace();
        }

        sendEventObject(context, ad, category, label, json);
    }

    /**
     * A video event: the time the video played, and that time's share of the video's duration as
     * the code.
     */
    public static void reportVideoEvent(Context context, AdInfo ad, String category, String label, long time, long duration, Map<String, Object> params) {
        sendTimedEvent(context, ad, category, label, time, VideoUtils.getPercent(time, duration), params);
    }

    /**
     * Nests every entry of params, or an empty object when it is null, under one decoded key. On a
     * JSON error the nested entry is missing and the event is still sent.
     */
    public static void sendSubEvent(Context context, AdInfo ad, String category, String key, Map<String, Object> params) {
        JSONObject json = new JSONObject();
        JSONObject object = new JSONObject();

        try {
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }

            object.put(decode(944, 957, 2664), json.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        sendEventObject(context, ad, category, key, object);
    }

    /**
     * Same shape as sendSubEvent but under its own decoded key. The catch covers only
     * JSONException, so any other runtime failure propagates to the caller.
     */
    public static void sendSafeEvent(Context context, AdInfo ad, String category, String key, Map<String, Object> params) {
        JSONObject json = new JSONObject();
        JSONObject object = new JSONObject();

        try {
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    object.put(entry.getKey(), entry.getValue());
                }
            }

            json.put(decode(957, 970, 1797), object.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        sendEventObject(context, ad, category, key, json);
    }

    /**
     * Pure delegation to sendNestedEvent, so both produce identical records.
     */
    public static void sendForwardEvent(Context context, AdInfo ad, String category, String label, Map<String, Object> params) {
        sendNestedEvent(context, ad, category, label, params);
    }

    /**
     * Records only the unique key under category and a fixed decoded label, without going through
     * sendEventObject. ad must be non-null, because its key and title are read unchecked.
     */
    public static void sendPlainEvent(Context context, AdInfo ad, String category, Map<String, Object> params) {
        Context ctx = context;

        if(context == null) {
            ctx = SdkContext.getContext();
        }

        JSONObject data = new JSONObject();

        try {
            data.putOpt(decode(677, 686, 6724), ad.getUniqueKey());
        } catch (Exception exception) {
        }

        CacheRecord r = CacheRecord.create(ctx, category, decode(686, 702, 4446), ad.getTitle(), data);
        SdkContext.getEventCache().add(r);
    }

    /**
     * Records a basic event with a fixed decoded label, so the caller chooses only the category.
     */
    public static void sendTypeEvent(Context context, AdInfo ad, String category) {
        sendBasicEvent(context, ad, category, decode(64, 75, 4626));
    }

    /**
     * The code sits at the top level. The caller's entries are always nested, and with null params
     * the nested string is that of an empty object.
     */
    public static void sendCodedEvent(Context context, AdInfo ad, String category, String label, int code, Map<String, Object> params) {
        JSONObject json = new JSONObject();
        try {
            json.put(decode(173, 182, 5507), code);
            JSONObject object = new JSONObject();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    object.put(entry.getKey(), entry.getValue());
                }
            }
            json.put(decode(182, 195, 7334), object.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        sendEventObject(context, ad, category, label, json);
    }

    /**
     * A null object is replaced by an empty one, so the record still gets the unique key. A
     * non-null object is the caller's own instance and receives the unique key in place.
     */
    public static void sendJsonEvent(Context context, AdInfo ad, String category, String label, JSONObject params) {
        if (params == null) {
            params = new JSONObject();
        }

        sendEventObject(context, ad, category, label, params);
    }

    /**
     * Nested only when the map has entries; null or empty falls back to a record holding just the
     * unique key.
     */
    public static void sendMapOrEmptyEvent(Context context, AdInfo ad, String category, String label, Map<String, Object> params) {
        JSONObject json = new JSONObject();

        if(params != null && params.size() > 0) {
            try {
                JSONObject object = new JSONObject();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    object.put(entry.getKey(), entry.getValue());
                }
                json.put(decode(223, 236, 6357), object.toString());
            } catch (Exception exception) {
            }

            sendEventObject(context, ad, category, label, json);
        } else {
            sendBasicEvent(context, ad, category, label);
        }

    }

    /**
     * Copy failures are logged instead of dropped silently. A null params still yields a nested
     * empty-object string.
     */
    public static void sendNestedEvent(Context context, AdInfo ad, String category, String key, Map<String, Object> params) {
        JSONObject object = new JSONObject();
        JSONObject json = new JSONObject();

        try {
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    object.put(entry.getKey(), entry.getValue());
                }
            }
            json.put(decode(931, 944, 6700), object.toString());
        } catch (Throwable exception) {
            Logger.error(exception.toString());
        }

        sendEventObject(context, ad, category, key, json);
    }

    /**
     * Identical to sendSimpleEvent; both just record a basic event.
     */
    public static void sendStatEvent(Context context, AdInfo ad, String category, String label) {
        sendBasicEvent(context, ad, category, label);
    }

    /**
     * The raw iterator casts each key to String, so a non-String key would throw
     * ClassCastException. The catch would then leave the record without its nested entry.
     */
    public static void sendWrappedEvent(Context context, AdInfo ad, String category, String key, Map<String, Object> map) {
        JSONObject json = new JSONObject();

        try {
            JSONObject object = new JSONObject();
            if(map != null) {
                Iterator iterator = map.entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    object.put((String)entry.getKey(), entry.getValue());
                }
            }

            json.put(decode(1011, 1024, 5195), object.toString());
        } catch (Exception exception) {
        }

        sendEventObject(context, ad, category, key, json);
    }

    /**
     * Both category and label are fixed decoded strings, so every call produces the same record
     * apart from the ad's fields.
     */
    public static void reportDefault(Context context, AdInfo ad) {
        sendBasicEvent(context, ad, decode(39, 51, 125), decode(51, 64, 6940));
    }

    /**
     * Records a rendering-related event that carries slot settings, device info, a hot-splash flag
     * and any extra entries, plus the unique key and elapsed time. It may also preload the ad's
     * video URLs.
     */
    public static void sendRenderEvent(Context context, String category, AdInfo ad, SlotConfig slotConfig, String label, boolean isHotSplash, Map<String, Object> extraData) {
        Context ctx = context;
        if (context == null) {
            ctx = SdkContext.getContext();
        }

        JSONObject data = new JSONObject();

        try {
            // Without a slot config, none of the nested entries are written, including device
            // info, the flag and extraData. Only the unique key and elapsed time remain.
            if (slotConfig != null) {
                JSONObject strExt = slotConfig.toJson();

                strExt.put(decode(316, 322, 9347), DeviceInfo.getDeviceInfo(ctx).toString());
                // isHotSplash is stored as a JSON boolean, unlike the 1/0 mute flag in
                // sendAdEvent.
                strExt.put(decode(322, 330, 5043), isHotSplash);
                if(extraData != null) {
                    for (Map.Entry<String, Object> entry : extraData.entrySet()) {
                        strExt.put(entry.getKey(), entry.getValue());
                    }
                }

                data.put(decode(330, 343, 9583), strExt.toString());
            }

            data.putOpt(decode(343, 352, 9734), ad.getUniqueKey());

            // Same elapsed-time rule as sendAdEvent: whole seconds now minus the stored start,
            // with results of zero or less and NaN stored as 0.
            Double nowTime = (double) (System.currentTimeMillis() / 1000L);
            Double findTime = ToolUtils.getStartTime(ad.getUniqueKey());
            Double runTimeD = nowTime - findTime;

            try {
                float runTimeF = runTimeD.floatValue();
                data.putOpt(decode(352, 361, 3870), !(runTimeF > 0.0F) ? 0.0F : runTimeF);
            } catch (JSONException runTimeException) {
            }
        } catch (JSONException exception) {
        }

        // label is passed in the position the other methods give to category, and category in the
        // label position. Readers of these records see the two swapped relative to the parameter
        // names.
        CacheRecord r = CacheRecord.create(ctx, label, category, ad.getTitle(), data);
        SdkContext.getEventCache().add(r);
        String appId = AppUtils.getAppId(SdkContext.getContext());

        // Only one decoded category triggers preloading, and it hands the ad's video URLs to the
        // same preloadImages call used for image URLs.
        if (!TextUtils.isEmpty(appId) && decode(361, 366, 9055).equals(category)) {
            List<String> urls = ad.getVideoUrls();
            SdkContext.getPreloader().preloadImages(appId, urls, true);
        }

        if (Logger.isDebug()) {
            // The debug line joins category and title with a single decoded separator character.
            Logger.log(decode(366, 373, 2678), category + decode(373, 374, 4497) + ad.getTitle());
        }
    }

    /**
     * Non-empty maps are nested under this method's own decoded key. A null or empty map records
     * just the unique key.
     */
    public static void sendOptionalMapEvent(Context context, AdInfo ad, String category, String key, Map<String, Object> params) {
        JSONObject json = new JSONObject();

        if(params != null && params.size() > 0) {
            try {
                JSONObject object = new JSONObject();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    object.put(entry.getKey(), entry.getValue());
                }
                json.put(decode(731, 744, 949), object.toString());
            } catch (Exception exception) {
            }

            sendEventObject(context, ad, category, key, json);
        } else {
            sendBasicEvent(context, ad, category, key);
        }

    }

    /**
     * Forwards to EventReporter without touching the event cache or this class's JSON building.
     */
    public static void recordTiming(Context context, String key, long time) {
        EventReporter.sendReport(context, key, time);
    }

    /**
     * A plain alias for sendBasicEvent.
     */
    public static void sendSimpleEvent(Context context, AdInfo ad, String category, String key) {
        sendBasicEvent(context, ad, category, key);
    }

    public static void doNothing(AdInfo ad) {
    }

    /**
     * Same shape as sendFilteredEvent with a different decoded key. Copy errors are logged, and
     * the event is still sent.
     */
    public static void sendFailureEvent(Context context, AdInfo ad, String category, String key, Map<String, Object> params) {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }

            data.put(decode(905, 918, 3635), json.toString());
        } catch (Throwable exception) {
            Logger.error(exception.toString());
        }

        sendEventObject(context, ad, category, key, data);
    }

    /**
     * The whole caller object is stored as one string, so its entries are not merged into the
     * outer record. A null object records the basic event instead.
     */
    public static void sendJsonPayloadEvent(Context context, AdInfo ad, String category, String label, JSONObject params) {
        if(params != null) {
            JSONObject wrapper = new JSONObject();

            try {
                wrapper.put(decode(236, 249, 9656), params.toString());
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

            sendEventObject(context, ad, category, label, wrapper);
        } else {
            sendBasicEvent(context, ad, category, label);
        }

    }

    /**
     * Records a fixed decoded category and label with the duration nested under its own key. It
     * does nothing when context or ad is null.
     */
    public static void reportDuration(Context context, long duration, AdInfo ad) {
        if(context != null && ad != null) {
            String event = decode(0, 9, 3317);
            JSONObject data = new JSONObject();

            try {
                JSONObject extJson = new JSONObject();
                extJson.put(decode(9, 22, 3623), duration);
                data.put(decode(22, 35, 2154), extJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            sendEventObject(context, ad, event, decode(35, 39, 7199), data);
        }
    }

    /**
     * Uses the SDK context throughout and adds the record directly, skipping sendEventObject. ad
     * and key must be non-null.
     */
    public static void reportSizeEvent(AdInfo ad, String category, String key, long size) {
        JSONObject data = new JSONObject();

        try {
            JSONObject extJson = new JSONObject();

            extJson.put(decode(374, 380, 976), DeviceInfo.getDeviceInfo(SdkContext.getContext()).toString());
            // The size is stored only when key matches one of two decoded names, each with its own
            // entry name. For any other key, the record carries device info but no size.
            if (key.equals(decode(380, 406, 6837))) {
                extJson.put(decode(406, 432, 4056), size);
            } else if (key.equals(decode(432, 448, 8105))) {
                extJson.put(decode(448, 464, 7454), size);
            }

            data.put(decode(464, 477, 895), extJson.toString());
            data.putOpt(decode(477, 486, 3178), ad.getUniqueKey());
        } catch (JSONException exception) {
        }

        CacheRecord r = CacheRecord.create(SdkContext.getContext(), category, key, ad.getTitle(), data);
        SdkContext.getEventCache().add(r);
    }

    /**
     * Uses the SDK context and a fixed decoded label. One special entry is lifted out of params
     * and placed at the top level.
     */
    public static void sendMapValueEvent(AdInfo ad, String category, Map<String, Object> params) {
        Context context = SdkContext.getContext();
        JSONObject json = new JSONObject();

        // The size check runs before the removal. A map whose only entry is the lifted one still
        // takes this branch, and the nested object then holds just device info.
        if (params != null && params.size() > 0) {
            try {
                JSONObject object = new JSONObject();
                object.put(decode(486, 492, 6762), DeviceInfo.getDeviceInfo(context).toString());
                // This entry is moved out of the nested map into the top-level object
                Object removedValue = params.remove(decode(492, 502, 2040));
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    object.put(entry.getKey(), entry.getValue());
                }
                // Only a Long is kept. An Integer 1500, or an absent entry, stores 0 instead, and
                // the Long case and the fallback use separately decoded keys.
                if (removedValue instanceof Long) {
                    json.put(decode(502, 510, 2770), removedValue);
                } else {
                    json.put(decode(510, 518, 9806), 0);
                }
                json.put(decode(518, 531, 7915), object.toString());
            } catch (Exception exception) {
            }

            sendEventObject(context, ad, category, decode(531, 547, 4523), json);
        } else {
            sendBasicEvent(context, ad, category, decode(547, 563, 73));
        }
    }

    /**
     * Hands the chosen words to DislikeManager. No event record is built here, only a debug log.
     */
    public static void reportFilterWords(AdInfo ad, List<FilterWord> word) {
        DislikeManager.getInstance().addFilterWords(ad, word);
        if (Logger.isDebug()) {
            Logger.log(decode(563, 570, 4002), decode(570, 586, 6714) + ad.getTitle());
        }
    }

    /**
     * Non-empty maps are nested under this method's decoded key; a null or empty map records the
     * basic event.
     */
    public static void sendConditionalEvent(Context context, AdInfo ad, String category, String key, Map<String, Object> map) {
        JSONObject jsonObject = new JSONObject();
        if (map != null && map.size() > 0) {
            try {
                JSONObject json = new JSONObject();
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
                jsonObject.put(decode(823, 836, 2409), json.toString());
            } catch (Exception ex) {
            }
            sendEventObject(context, ad, category, key, jsonObject);
        } else {
            sendBasicEvent(context, ad, category, key);
        }
    }

    /**
     * Builds the outer object only when there are entries to nest, and otherwise records the basic
     * event.
     */
    public static void sendDetailEvent(Context context, AdInfo ad, String category, String key, Map<String, Object> params) {
        if (params != null && params.size() > 0) {
            JSONObject json = new JSONObject();

            try {
                JSONObject object = new JSONObject();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    object.put(entry.getKey(), entry.getValue());
                }
                json.put(decode(836, 849, 9138), object.toString());
            } catch (Exception exception) {
            }

            sendEventObject(context, ad, category, key, json);
        } else {
            sendBasicEvent(context, ad, category, key);
        }
    }

    /**
     * The caller's category argument becomes the label. The category itself is a fixed decoded
     * string, chosen separately for the nested and the basic paths.
     */
    public static void sendNamedEvent(Context context, AdInfo ad, String category, Map<String, Object> params) {
        JSONObject json = new JSONObject();

        if(params != null && params.size() > 0) {
            try {
                JSONObject object = new JSONObject();

                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    object.put(entry.getKey(), entry.getValue());
                }

                json.put(decode(773, 786, 109), object.toString());
            } catch (Exception exception) {
            }

            sendEventObject(context, ad, decode(786, 798, 5236), category, json);
        } else {
            sendBasicEvent(context, ad, decode(798, 810, 4887), category);
        }

    }

    /**
     * Same behaviour as sendWrappedEvent, including the raw String cast on keys, but under its own
     * decoded key.
     */
    public static void sendWrappedMapEvent(Context context, AdInfo ad, String category, String key, Map<String, Object> list) {
        JSONObject json = new JSONObject();

        try {
            JSONObject object = new JSONObject();
            if(list != null) {
                Iterator iterator = list.entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    object.put((String)entry.getKey(), entry.getValue());
                }
            }

            json.put(decode(970, 983, 8989), object.toString());
        } catch (Exception exception) {
        }

        sendEventObject(context, ad, category, key, json);
    }

    /**
     * Non-empty maps are nested under this method's decoded key. Otherwise only the unique key is
     * recorded.
     */
    public static void sendCountEvent(Context context, AdInfo ad, String category, String key, Map<String, Object> map) {
        JSONObject json = new JSONObject();

        if(map != null && map.size() > 0) {
            try {
                JSONObject object = new JSONObject();
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    object.put(entry.getKey(), entry.getValue());
                }
                json.put(decode(810, 823, 5172), object.toString());
            } catch (Exception exception) {
            }

            sendEventObject(context, ad, category, key, json);
        } else {
            sendBasicEvent(context, ad, category, key);
        }

    }

    /**
     * Nested only for a non-empty map. A failed copy leaves the outer object empty, apart from the
     * unique key added later.
     */
    public static void sendSizedEvent(Context context, AdInfo ad, String category, String key, Map<String, Object> params) {
        if(params != null && params.size() > 0) {
            JSONObject json = new JSONObject();

            try {
                JSONObject object = new JSONObject();

                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    object.put(entry.getKey(), entry.getValue());
                }

                json.put(decode(862, 875, 9019), object.toString());
            } catch (Exception exception) {
            }

            sendEventObject(context, ad, category, key, json);
        } else {
            sendBasicEvent(context, ad, category, key);
        }
    }

    /**
     * Same branching as sendSizedEvent, with a different decoded nesting key.
     */
    public static void sendSizedMapEvent(Context context, AdInfo ad, String category, String key, Map<String, Object> params) {
        JSONObject json = new JSONObject();

        if(params != null && params.size() > 0) {
            try {
                JSONObject object = new JSONObject();

                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    object.put(entry.getKey(), entry.getValue());
                }

                json.put(decode(664, 677, 1294), object.toString());
            } catch (Exception exception) {
            }

            sendEventObject(context, ad, category, key, json);
        } else {
            sendBasicEvent(context, ad, category, key);
        }
    }

    /**
     * A fixed decoded pair is always written first, so a list entry with the same key replaces it.
     * With a null or empty list, the nested object holds only that pair.
     */
    public static void sendDefaultEvent(Context context, AdInfo ad, String category, String label, Map<String, Object> list) {
        JSONObject data = new JSONObject();

        try {
            JSONObject extData = new JSONObject();
            extData.put(decode(875, 880, 739), decode(880, 892, 7159));
            if (list != null && list.size() > 0) {
                for (Map.Entry<String, Object> entry : list.entrySet()) {
                    extData.put(entry.getKey(), entry.getValue());
                }
            }

            data.put(decode(892, 905, 3537) , extData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendEventObject(context, ad, category, label, data);
    }

    /**
     * Stores code and dislikeKey at the top level. The nested entry is written only when params is
     * non-null, so unlike sendCodedEvent it is absent for null params.
     */
    public static void sendLabeledEvent(Context context, AdInfo ad, String category, String key, int code, String dislikeKey, Map<String, Object> params) {
        JSONObject json = new JSONObject();

        try {
            json.put(decode(141, 152, 7485), code);
            json.put(decode(152, 160, 5473), dislikeKey);
            if (params != null) {
                JSONObject object = new JSONObject();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    object.put(entry.getKey(), entry.getValue());
                }
                json.put(decode(160, 173, 9107), object.toString());
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        sendEventObject(context, ad, category, key, json);
    }

    /**
     * The shared fallback for an empty payload: a record holding only the unique key. There is no
     * ad null check here, unlike sendEventObject, so callers must pass a non-null ad.
     */
    private static void sendBasicEvent(Context context, AdInfo ad, String category, String label) {
        JSONObject json = new JSONObject();

        try {
            json.putOpt(decode(702, 711, 2405), ad.getUniqueKey());
        } catch (JSONException exception) {
        }

        CacheRecord r = CacheRecord.create(context, category, label, ad.getTitle(), json);
        SdkContext.getEventCache().add(r);
        if(Logger.isDebug()) {
            // The debug line is built only when debug logging is on, joining category, label and
            // title with decoded separators.
            Logger.log(decode(711, 718, 9448), decode(718, 723, 7034) + category + decode(723, 730, 8644) + label + decode(730, 731, 1689) + ad.getTitle());
        }

    }

    /**
     * The common sink for almost every method. It silently drops events with a null ad, and adds
     * the unique key to tag, which may be the caller's own object.
     */
    private static void sendEventObject(Context context, AdInfo ad, String category, String label, JSONObject tag) {
        if(ad == null) {
            return;
        }

        // A null tag skips the key but still creates the record with null data.
        if (tag != null){
            try {
                tag.putOpt(decode(744, 753, 6927), ad.getUniqueKey());
            } catch (JSONException ex) {
            }
        }

        CacheRecord r = CacheRecord.create(context, category, label, ad.getTitle(), tag);
        SdkContext.getEventCache().add(r);

        if (Logger.isDebug()) {
            Logger.log(decode(753, 760, 8530), decode(760, 765, 9263) + category + decode(765, 772, 4154) + label + decode(772, 773, 2657) + ad.getTitle());
        }
    }

    /**
     * Adds to a caller-supplied load record and stores it with the value and extValue counters.
     * data is changed in place, and a null data is recorded without any additions.
     */
    public static void reportLoadEvent(String key, String label, String type, long value, long extValue, JSONObject data) {
        if(data != null) {
            JSONObject extJson = new JSONObject();

            try {
                // An existing nested string is parsed and extended rather than replaced. If it is
                // not valid JSON, the constructor throws, and the catch skips the label and
                // elapsed-time steps.
                String extString = data.optString(decode(586, 599, 6154), null);
                if(extString != null) {
                    extJson = new JSONObject(extString);
                }

                extJson.put(decode(599, 605, 2836), DeviceInfo.getDeviceInfo(SdkContext.getContext()).toString());
                data.put(decode(605, 618, 3990), extJson.toString());
                // The label is written into the data as well as passed to CacheRecord.create.
                data.put(decode(618, 621, 7420), label);
                // Elapsed time is added only for one decoded type. The unique key is read back
                // from data, and optString gives an empty string when it is missing.
                if(decode(621, 626, 1542).equals(type)) {
                    String uniqueKey = data.optString(decode(626, 635, 4551));
                    Double nowTime = (double) (System.currentTimeMillis() / 1000L);
                    Double findTime = ToolUtils.getStartTime(uniqueKey);
                    Double runTimeD = nowTime - findTime;

                    try {
                        float runTimeF = runTimeD.floatValue();
                        data.putOpt(decode(635, 644, 7529), !(runTimeF > 0.0F) ? 0.0F : runTimeF);
                    } catch (JSONException runTimeException) {
                    }
                }
            } catch (JSONException exception) {
            }
        }

        // This overload takes key, label, type and both counters directly, with no Context or ad.
        CacheRecord record = CacheRecord.create(key, label, type, value, extValue, data);
        SdkContext.getEventCache().add(record);
        if(Logger.isDebug()) {
            Logger.log(decode(644, 651, 46), decode(651, 664, 6554));
        }

    }


    /**
     * Rebuilds a string from encodedStrings[start, end) by XOR-ing each entry with key and keeping
     * the low 16 bits as a char. For example, decode(3, 5, k) yields a two-character string. It
     * requires 0 ≤ start ≤ end ≤ table length; otherwise an array exception is thrown.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for(int index = 0; index < end - start; ++index) {
            chars[index] = (char)(encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    static {
        // Obfuscated strings
        encodedStrings = new short[]{3206, 3205, 3225, 3220, 3206, 3229, 3242, 3220, 3217, 3668, 3660, 3662, 3671, 3704, 3651, 3666, 3669, 3654, 3667, 3662, 3656, 3657, 2059, 2062, 2101, 2063, 2066, 2078, 2072, 2059, 2101, 2062, 2059, 2078, 2059, 7276, 7284, 7286, 7279, 20, 19, 14, 9, 28, 17, 17, 34, 10, 28, 15, 19, 7029, 7026, 7023, 7016, 7037, 7024, 7024, 6979, 7037, 7035, 7037, 7029, 7026, 4721, 4734, 4731, 4721, 4729, 4685, 4721, 4734, 4733, 4705, 4727, 2554, 2550, 2549, 2550, 2539, 2502, 2537, 2556, 2539, 2554, 2556, 2551, 2541, 8477, 8449, 8460, 8468, 8460, 8463, 8449, 8456, 8498, 8472, 8479, 8449, 7617, 7625, 7617, 7619, 7646, 7637, 7667, 7640, 7619, 7640, 7629, 7616, 849, 857, 849, 851, 846, 837, 867, 841, 847, 857, 3891, 3876, 3888, 3892, 3876, 3890, 3893, 3870, 3880, 3877, 5435, 5414, 5410, 5418, 5436, 5435, 5422, 5410, 5439, 7515, 7516, 7508, 7505, 7522, 7502, 7497, 7516, 7497, 7496, 7502, 5383, 5376, 5384, 5389, 5438, 5388, 5394, 5382, 9202, 9207, 9164, 9206, 9195, 9191, 9185, 9202, 9164, 9207, 9202, 9191, 9202, 5606, 5627, 5623, 5596, 5621, 5602, 5615, 5622, 5606, 7367, 7362, 7417, 7363, 7390, 7378, 7380, 7367, 7417, 7362, 7367, 7378, 7367, 4252, 4237, 4234, 4249, 4236, 4241, 4247, 4246, 8428, 8441, 8430, 8447, 8441, 8434, 8424, 132, 129, 186, 128, 157, 145, 151, 132, 186, 129, 132, 145, 132, 6324, 6321, 6282, 6320, 6317, 6305, 6311, 6324, 6282, 6321, 6324, 6305, 6324, 9689, 9692, 9703, 9693, 9664, 9676, 9674, 9689, 9703, 9692, 9689, 9676, 9689, 1225, 1224, 1243, 1220, 1230, 1224, 7266, 7288, 7252, 7272, 7274, 7272, 7267, 7278, 4889, 4892, 4903, 4893, 4864, 4876, 4874, 4889, 4903, 4892, 4889, 4876, 4889, 273, 274, 282, 290, 280, 261, 265, 271, 284, 8160, 8187, 8188, 8164, 8140, 8167, 8186, 8190, 8182, 6476, 6487, 6480, 6472, 397, 424, 393, 442, 425, 418, 440, 6321, 6314, 6317, 6325, 6370, 722, 759, 704, 763, 764, 740, 9447, 9446, 9461, 9450, 9440, 9446, 5082, 5056, 5100, 5061, 5074, 5087, 5082, 5079, 9486, 9483, 9520, 9482, 9495, 9499, 9501, 9486, 9520, 9483, 9486, 9499, 9486, 9834, 9833, 9825, 9817, 9827, 9854, 9842, 9844, 9831, 3949, 3958, 3953, 3945, 3905, 3946, 3959, 3955, 3963, 9020, 9011, 9014, 9020, 9012, 2615, 2578, 2611, 2560, 2579, 2584, 2562, 4529, 948, 949, 934, 953, 947, 949, 6865, 6874, 6850, 6875, 6873, 6874, 6868, 6865, 6890, 6870, 6855, 6864, 6868, 6849, 6876, 6851, 6864, 6890, 6865, 6848, 6855, 6868, 6849, 6876, 6874, 6875, 4028, 4023, 4015, 4022, 4020, 4023, 4025, 4028, 3975, 4027, 4010, 4029, 4025, 4012, 4017, 4014, 4029, 3975, 4028, 4013, 4010, 4025, 4012, 4017, 4023, 4022, 8133, 8134, 8136, 8141, 8182, 8136, 8141, 8182, 8141, 8156, 8155, 8136, 8157, 8128, 8134, 8135, 7538, 7537, 7551, 7546, 7489, 7551, 7546, 7489, 7546, 7531, 7532, 7551, 7530, 7543, 7537, 7536, 798, 795, 800, 794, 775, 779, 781, 798, 800, 795, 798, 779, 798, 3078, 3077, 3085, 3125, 3087, 3090, 3102, 3096, 3083, 6670, 6671, 6684, 6659, 6665, 6671, 1932, 1943, 1932, 1945, 1940, 1959, 1932, 1937, 1941, 1949, 2742, 2727, 2720, 2739, 2726, 2747, 2749, 2748, 9770, 9787, 9788, 9775, 9786, 9767, 9761, 9760, 7818, 7823, 7860, 7822, 7827, 7839, 7833, 7818, 7860, 7823, 7818, 7839, 7818, 4551, 4548, 4554, 4559, 4596, 4554, 4559, 4596, 4559, 4574, 4569, 4554, 4575, 4546, 4548, 4549, 37, 38, 40, 45, 22, 40, 45, 22, 45, 60, 59, 40, 61, 32, 38, 39, 4067, 4038, 4071, 4052, 4039, 4044, 4054, 6734, 6734, 6757, 6750, 6739, 6729, 6742, 6739, 6737, 6751, 6757, 6739, 6745, 6741, 6740, 6682, 6251, 6254, 6229, 6255, 6258, 6270, 6264, 6251, 6229, 6254, 6251, 6270, 6251, 2928, 2929, 2914, 2941, 2935, 2929, 4087, 4082, 4041, 4083, 4078, 4066, 4068, 4087, 4041, 4082, 4087, 4066, 4087, 7304, 7325, 7323, 1637, 1642, 1647, 1637, 1645, 4523, 4520, 4512, 4504, 4514, 4543, 4531, 4533, 4518, 7450, 7425, 7430, 7454, 7478, 7453, 7424, 7428, 7436, 111, 74, 107, 88, 75, 64, 90, 6633, 6655, 6644, 6654, 6608, 6633, 6619, 6654, 6623, 6636, 6655, 6644, 6638, 1391, 1386, 1361, 1387, 1398, 1402, 1404, 1391, 1361, 1386, 1391, 1402, 1391, 6696, 6699, 6691, 6683, 6689, 6716, 6704, 6710, 6693, 4396, 4411, 4400, 4410, 4411, 4396, 4353, 4406, 4459, 4353, 4410, 4411, 4394, 4411, 4413, 4394, 2313, 2314, 2306, 2362, 2304, 2333, 2321, 2327, 2308, 9385, 9356, 9389, 9374, 9357, 9350, 9372, 6926, 6939, 6941, 6976, 7002, 8616, 8613, 8614, 8609, 8616, 8702, 8676, 1721, 980, 977, 1002, 976, 973, 961, 967, 980, 1002, 977, 980, 961, 980, 7011, 7008, 7016, 6992, 7018, 7031, 7035, 7037, 7022, 8467, 8502, 8471, 8484, 8503, 8508, 8486, 9307, 9294, 9288, 9237, 9231, 4182, 4187, 4184, 4191, 4182, 4096, 4122, 2625, 12, 9, 50, 8, 21, 25, 31, 12, 50, 9, 12, 25, 12, 5149, 5146, 5127, 5120, 5141, 5144, 5144, 5163, 5123, 5141, 5126, 5146, 4990, 4985, 4964, 4963, 4982, 4987, 4987, 4936, 4960, 4982, 4965, 4985, 5205, 5200, 5227, 5201, 5196, 5184, 5190, 5205, 5227, 5200, 5205, 5184, 5205, 2312, 2317, 2358, 2316, 2321, 2333, 2331, 2312, 2358, 2317, 2312, 2333, 2312, 9171, 9174, 9197, 9175, 9162, 9158, 9152, 9171, 9197, 9174, 9171, 9158, 9171, 3606, 3603, 3624, 3602, 3599, 3587, 3589, 3606, 3624, 3603, 3606, 3587, 3606, 9050, 9055, 9060, 9054, 9027, 9039, 9033, 9050, 9060, 9055, 9050, 9039, 9050, 657, 646, 645, 646, 657, 7062, 7042, 7043, 7064, 7080, 7060, 7064, 7065, 7043, 7045, 7064, 7067, 3504, 3509, 3470, 3508, 3497, 3493, 3491, 3504, 3470, 3509, 3504, 3493, 3504, 3666, 3671, 3692, 3670, 3659, 3655, 3649, 3666, 3692, 3671, 3666, 3655, 3666, 3557, 3552, 3547, 3553, 3580, 3568, 3574, 3557, 3547, 3552, 3557, 3568, 3557, 6733, 6728, 6771, 6729, 6740, 6744, 6750, 6733, 6771, 6728, 6733, 6744, 6733, 2569, 2572, 2615, 2573, 2576, 2588, 2586, 2569, 2615, 2572, 2569, 2588, 2569, 1892, 1889, 1882, 1888, 1917, 1905, 1911, 1892, 1882, 1889, 1892, 1905, 1892, 9084, 9081, 9026, 9080, 9061, 9065, 9071, 9084, 9026, 9081, 9084, 9065, 9084, 2985, 3006, 3005, 3006, 2985, 7101, 7096, 7043, 7097, 7076, 7080, 7086, 7101, 7043, 7096, 7101, 7080, 7101, 1730, 1741, 1736, 1730, 1738, 1790, 1742, 1745, 1732, 1743, 5162, 5167, 5140, 5166, 5171, 5183, 5177, 5162, 5140, 5167, 5162, 5183, 5162};
    }
}
