/*
 * Starts an app download and then either hands the request to an install-guide flow or shows a
 * toast. handleDownloadEvent checks the request, starts the download, and builds settings from the
 * request's extra JSON. It passes those settings to handleInterceptConfig, and shows a toast only
 * when that returns false and notices are enabled. The small predicates sort integer status codes,
 * and decodeString rebuilds every string constant from one shared table.
 */
package com.ss.android.downloadlib.core;

import android.text.TextUtils;

import com.ss.android.download.info.DownloadRequestSource;
import com.ss.android.download.model.DownloadTask;
import com.ss.android.socialbase.appdownloader.AppDownloadManager;
import com.ss.android.socialbase.appdownloader.DownloadEventInfo;
import com.ss.android.socialbase.appdownloader.DownloadRequestBuilder;
import com.ss.android.socialbase.appdownloader.InstallHelper;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadEventHelper {

    /**
     * Returns the value from startDownload, or 0 when the request is null, has an empty URL or has
     * no context. The download starts before the intercept check, so an intercepted request is
     * still downloading.
     */
    public static int handleDownloadEvent(DownloadRequestSource adInfo, boolean isClick, DownloadRequestBuilder request) {
        if (request == null || TextUtils.isEmpty(request.getUrl())
                || request.getContext() == null) {
            return 0;
        }
        final int apkInfo = AppDownloadManager.getInstance().startDownload(request);
        final DownloadSettings settings = DownloadSettings.forJson(
                request.getExtraJson());
        boolean intercepted = handleInterceptConfig(request, settings);
        if (!intercepted && adInfo.isNoticeEnabled()) {
            // The toast text comes from the settings. Only when that value is empty does one of
            // two fixed strings apply, chosen by isClick.
            String eventTypeStr = settings.getStringOrEmpty(decodeString(0, 25, 1128));
            if (TextUtils.isEmpty(eventTypeStr)) {
                if (isClick) {
                    eventTypeStr = decodeString(25, 42, 2133);
                } else {
                    eventTypeStr = decodeString(42, 47, 2026);
                }
            }
            DownloadGlobals.getAdDownloadController().showToast(2, request.getContext(), adInfo, eventTypeStr, null, 0);
        }
        return apkInfo;
    }

    // Returns true when the first matching entry of the configured array was handled.
    private static boolean handleInterceptConfig(DownloadRequestBuilder request, DownloadSettings settings) {
        // The enable flag gates the whole lookup, so when it is false no array is read and false
        // is returned.
        if (settings.getBooleanValue(decodeString(47, 77, 4317))) {
            JSONObject intercept = null;
            JSONArray array = settings.getJsonArray(decodeString(77, 87, 2603));
            // The enable flag may be set while the array key is absent, in which case
            // optJSONArray gives null and nothing is handled.
            if (array == null) {
                return false;
            }
            // Scans in order and stops at the first object whose type field equals the expected
            // string. Entries that are not objects are skipped, and later matches are ignored.
            for (int i = 0; i < array.length(); i++) {
                final JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                String type = item.optString(decodeString(87, 91, 5891));
                if (decodeString(91, 110, 9367).equals(type)) {
                    intercept = item;
                    break;
                }
            }
            if (intercept != null) {
                // The guide's result is returned as is, so a launch that reports false lets the
                // caller go on to show the toast.
                return InstallHelper.launchUnknownSourceGuide(DownloadComponents.getAppContext(), null, intercept, new DownloadEventInfo());
            }
        }
        return false;
    }

    static boolean isNativeAdCandidate(DownloadRequestSource adInfo) {
        // All three must hold: the feature flag is on, the source is a DownloadTask, and its
        // feature type is exactly 1.
        return adInfo.isFeatureEnabled() && adInfo instanceof DownloadTask && adInfo.getFeatureType() == 1;
    }

    static boolean isStatusZeroOrOne(int downloadStatus) {
        return downloadStatus == 0 || downloadStatus == 1;
    }

    static boolean isStatusOneOrTwo(int downloadStatus) {
        // Status 1 passes both this check and isStatusZeroOrOne, while 0 fails here and 2 fails
        // there.
        return downloadStatus == 2 || downloadStatus == 1;
    }

    static boolean isStatusTwo(int downloadStatus) {
        return downloadStatus == 2;
    }

    /**
     * Each string is a contiguous [start, end) slice XORed with its own key. The slices used in
     * this class run back to back from 0 to 110, so changing one length shifts every later index.
     */
    private static short[] encodedStrings = {1036, 1031, 1055, 1030, 1028, 1031, 1033, 1036, 1079, 1051, 1052, 1033, 1050, 1052, 1079, 1052, 1031, 1033, 1051, 1052, 1079, 1052, 1037, 1040, 1052, 21927, 22357, 20894, 18014, -30936, -2215, 23482, 24445, 2167, 27204, 32465, 2167, -26215, 28592, 32606, 29684, 31827, 23064, 22762, 24097, 18913, -30569, 4270, 4277, 4274, 4266, 4226, 4264, 4275, 4278, 4275, 4274, 4266, 4275, 4226, 4270, 4274, 4264, 4271, 4286, 4280, 4226, 4274, 4275, 4226, 4270, 4265, 4284, 4271, 4265, 4264, 4269, 2634, 2629, 2655, 2626, 2676, 2651, 2631, 2634, 2629, 2648, 6007, 6010, 6003, 5990, 9469, 9442, 9466, 9447, 9416, 9442, 9465, 9468, 9465, 9464, 9440, 9465, 9416, 9444, 9464, 9442, 9445, 9460, 9458};

    // XORs a slice of the table with the given key to restore a string.
    private static String decodeString(int start, int end, int key) {
        // The output length is end - start, so (0, 25) yields 25 chars. The cast keeps the low 16
        // bits, which lets negative table entries map to valid chars.
        final char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
