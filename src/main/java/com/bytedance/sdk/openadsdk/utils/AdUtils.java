package com.bytedance.sdk.openadsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.core.CipherUtils;
import com.bytedance.sdk.openadsdk.core.CryptoKeys;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.video.listener.VideoPlayerEngine;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoController;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers of the ad SDK runtime: its API addresses, the encrypted request bodies, and facts about
 * the app and the device.
 */
public final class AdUtils {
    /**
     * The address setting of the SDK's API server (scheme://host:port). The server is not named in
     * the code, so without the setting an API address is only its path and requests to it fail.
     */
    public static final String ADDRESS_SETTING = "address.openad";
    /** The names of the encrypted request body's two fields. */
    public static final String CIPHER_FIELD = "cipher";
    public static final String PAYLOAD_FIELD = "payload";

    private AdUtils() {
    }

    public static String buildApiUrl(String path) {
        String address = System.getProperty(ADDRESS_SETTING);
        if (TextUtils.isEmpty(address)) {
            return path;
        }
        String base = address.endsWith("/") ? address.substring(0, address.length() - 1) : address;
        return path != null && path.startsWith("/") ? base + path : base + "/" + path;
    }

    /** The body with its text encrypted: {cipher: 1, payload: encrypted text}. */
    public static JSONObject encryptJson(JSONObject json) {
        JSONObject wrapped = new JSONObject();
        try {
            wrapped.put(CIPHER_FIELD, 1);
            wrapped.put(PAYLOAD_FIELD, CipherUtils.encrypt(json == null ? "{}" : json.toString(), CryptoKeys.getKey()));
        } catch (JSONException ignored) {
        }
        return wrapped;
    }

    public static String decryptString(String text) {
        return CipherUtils.decrypt(text, CryptoKeys.getDecryptKey());
    }

    /** The text as Base64 of its UTF-8 bytes, before it is encrypted. */
    public static String encode(String text) {
        return text == null ? null : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String getAppPackage() {
        Context context = SdkContext.getContext();
        return context == null ? "" : context.getPackageName();
    }

    /** True when the package is installed on the device. */
    public static boolean checkPackage(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }

    public static String getDeviceId() {
        return DeviceUtils.getDeviceId(SdkContext.getContext());
    }

    /** No deep link is configured for this app, so events without one carry an empty one. */
    public static String getDefaultDeepLink() {
        return "";
    }

    /** True when this process has the given name. */
    public static boolean isCurrentProcess(Context context, String processName) {
        if (context == null || processName == null) {
            return false;
        }
        return processName.equals(currentProcessName(context));
    }

    private static String currentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return android.app.Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /** The JSON object of the map's entries; null for null. */
    public static JSONObject toJson(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            try {
                json.put(e.getKey(), e.getValue());
            } catch (JSONException ignored) {
            }
        }
        return json;
    }

    /** The label of the event sent when an ad opened its installed app. */
    public static String getEventLabel(AdInfo adInfo) {
        return "open_app";
    }

    /** The label of the event sent when an ad's download event opened the ad's deep link. */
    public static String getAdLabel(AdInfo adInfo) {
        return "open_deep_link";
    }

    /** The download mode carried in an ad's key; the keys of this SDK carry none (0). */
    public static int getDownloadMode(String uniqueKey) {
        return 0;
    }

    /** The source of a click by its event tag; no tag here names one (0). */
    public static int getSourceType(String tag) {
        return 0;
    }

    /** The slot an ad was loaded for, by its code id (empty without a slot). */
    public static String getSlotType(AdSlot slot) {
        return slot == null || slot.getCodeId() == null ? "" : slot.getCodeId();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null && !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** True when some activity on the device takes the intent. */
    public static boolean canHandleIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && !list.isEmpty();
    }

    /** Opens a deep link in the app that takes it; false when none does. */
    public static boolean openDeepLink(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    private static volatile String lastClick;

    /** Records the ad's last click that left the app (its key, tag and time). */
    public static void recordClick(AdInfo adInfo, String tag) {
        if (adInfo != null) {
            lastClick = adInfo.getUniqueKey() + "|" + tag + "|" + System.currentTimeMillis();
            Logger.debug("AdUtils", "click recorded: " + lastClick);
        }
    }

    /** The ad type carried in an ad's key; the keys of this SDK carry none (0). */
    public static int getAdType(String uniqueKey) {
        return 0;
    }

    /** The click mode carried in an ad's key; the keys of this SDK carry none (0). */
    public static int getClickMode(String uniqueKey) {
        return 0;
    }

    /** The code (slot) id carried in an ad's key; the keys of this SDK carry none (0). */
    public static int parseCodeId(String uniqueKey) {
        return 0;
    }

    /** The event tag of a template type: the type's number (the SDK's own tag names are not in the code). */
    public static String getEventTag(int templateType) {
        return String.valueOf(templateType);
    }

    /** Whether the ad is a draw-feed video ad; the ad model here has no such kind. */
    public static boolean isDrawVideoAd(AdInfo adInfo) {
        return false;
    }

    /** Whether the video shows an end view when it completes: every ad but a pure playable. */
    public static boolean isEndCardEnabled(AdInfo adInfo) {
        return adInfo != null && adInfo.isNotPlayable();
    }

    /** The ad's extra data, which its pages' events carry. */
    public static JSONObject getEventExtra(AdInfo adInfo) {
        return adInfo == null ? null : adInfo.getExtraJson();
    }

    /** Opens the url in the app or browser that takes it; false when none does. */
    public static boolean openTarget(Context context, String url) {
        return openDeepLink(context, url);
    }

    /** The language of the context's locale, such as "zh" or "en". */
    public static String getLanguage(Context context) {
        if (context == null) {
            return Locale.getDefault().getLanguage();
        }
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    /** Whether the text holds a Chinese character. */
    public static boolean isChineseText(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.UnicodeScript.of(text.charAt(i)) == Character.UnicodeScript.HAN) {
                return true;
            }
        }
        return false;
    }

    /** A video event's parameters: the time the video played, its position and its buffered position. */
    public static Map<String, Object> getPlayEventParams(AdInfo adInfo, long playedTime, VideoPlayerEngine player) {
        Map<String, Object> params = new HashMap<>();
        params.put("played_time", playedTime);
        if (player != null) {
            params.put("position", player.getCurrentPosition());
            params.put("buffered_position", player.getBufferedPosition());
        }
        return params;
    }

    /** A video load event's parameters: how long the video took to show its first frame. */
    public static Map<String, Object> getLoadEventParams(long loadDuration, AdInfo adInfo, VideoPlayerEngine player) {
        Map<String, Object> params = new HashMap<>();
        params.put("load_duration", loadDuration);
        return params;
    }

    /** Where the video played from: 0 no player, 1 a cached (preloaded) video, 2 the network. */
    public static int getPlayStateValue(NativeVideoController controller, boolean cached) {
        if (controller == null || controller.getPlayerEngine() == null) {
            return 0;
        }
        return cached ? 1 : 2;
    }

    /** The template's id in the ad's template data (a JSON object with id and md5); 0 without one. */
    public static int parseTemplateId(String templateData) {
        JSONObject json = parseJson(templateData);
        return json == null ? 0 : json.optInt("id");
    }

    /** The template's MD5 in the ad's template data; null without one. */
    public static String parseTemplateMd5(String templateData) {
        JSONObject json = parseJson(templateData);
        return json == null ? null : json.optString("md5", null);
    }

    private static JSONObject parseJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
