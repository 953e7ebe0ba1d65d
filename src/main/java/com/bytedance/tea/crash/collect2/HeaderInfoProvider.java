/*
 * Supplies header data for crash reports from the host's AppInfoHolder. collectInfo starts from
 * the holder's common info map. When isIncomplete finds required keys missing, it fills version
 * fields from the package manager and a channel value from manifest meta-data. It falls back to
 * ProcessInfo values if the package lookup throws. Extra info is read once and cached, and the id
 * getters forward to the holder or to ProcessInfo. Every map key comes from decode over the keys
 * table.
 */
package com.bytedance.tea.crash.collect2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bytedance.tea.crash.AppInfoHolder;
import com.bytedance.tea.crash.device2.ProcessInfo;

import java.util.HashMap;
import java.util.Map;

public class HeaderInfoProvider {
    private final Context context;
    private AppInfoHolder config;
    /**
     * Filled on the first getCachedInfo call and reused after that. If the holder returns null,
     * the next call asks again.
     */
    private Map<String, Object> cachedInfo;

    public HeaderInfoProvider(Context context, AppInfoHolder config) {
        this.context = context;
        this.config = config;
    }


    /**
     * True for a null or empty map, when neither of two alternative keys is present, or when
     * either of two further keys is missing. For example, a map with the first alternative and the
     * last key, but not the third key, counts as incomplete.
     */
    public static boolean isIncomplete(Map<String, Object> info) {
        return (
                info == null || info.isEmpty()
                        || !(info.containsKey(decode(0, 11, 9279)) || info.containsKey(decode(11, 23, 8692)))
                        || !info.containsKey(decode(23, 35, 169))
                        || !info.containsKey(decode(35, 54, 1760))
        );
    }


    /**
     * Entries are put into the map returned by getCommonInfo itself, not into a copy. A new map of
     * capacity 4 is used only when that returns null.
     */
    public Map<String, Object> collectInfo() {
        Map<String, Object> info = config.getCommonInfo();
        if (info == null) {
            info = new HashMap<>(4);
        }
        if (isIncomplete(info)) {
            try {
                // GET_META_DATA is requested so that applicationInfo.metaData is filled for the
                // channel lookup below.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                info.put(decode(54, 66, 2273), packageInfo.versionName);
                info.put(decode(66, 78, 483), packageInfo.versionCode);

                // The channel entry is filled only when absent. Manifest meta-data is tried first,
                // then another entry of the same map. Whatever results is stored, even null.
                if (info.get(decode(78, 97, 2647)) == null) {
                    Object channelObject = null;
                    if (packageInfo.applicationInfo.metaData != null) {
                        channelObject = packageInfo.applicationInfo.metaData.get(decode(97, 116, 8092));
                    }
                    if (channelObject == null) {
                        channelObject = info.get(decode(116, 128, 3927));
                    }

                    info.put(decode(128, 147, 3547), channelObject);
                }

            } catch (Throwable t) {
                // When the package lookup throws, for example because the package name is not
                // found, the version fields come from ProcessInfo, and the channel falls back only
                // to the other map entry.
                info.put(decode(147, 159, 9517), ProcessInfo.getStringConfig(context));
                info.put(decode(159, 171, 8309), ProcessInfo.getIntConfig(context));

                if (info.get(decode(171, 190, 8241)) == null) {
                    info.put(decode(190, 209, 2435), info.get(decode(209, 221, 5065)));
                }
            }

        }
        return info;
    }

    public Map<String, Object> getCachedInfo() {
        if (cachedInfo == null) {
            cachedInfo = config.getExtraInfo();
        }
        return cachedInfo;
    }

    public AppInfoHolder getConfig() {
        return config;
    }



    /**
     * Returns ProcessInfo.getProcessName. The holder's getDeviceId is returned by getSharedState
     * instead.
     */
    public String getDeviceId() {
        return ProcessInfo.getProcessName(context);
    }

    public String getAppId() {
        return config.getAppId();
    }

    /**
     * The host's device id, which SessionStore stores and prefers while it is known.
     */
    public String getSharedState() {
        return config.getDeviceId();
    }




    private static short[] keys = {9310, 9295, 9295, 9312, 9289, 9306, 9293, 9292, 9302, 9296, 9297, 8578, 8593, 8582,
            8583, 8605, 8603, 8602, 8619, 8602, 8597, 8601, 8593, 223, 204, 219, 218, 192, 198, 199, 246, 202, 198, 205,
            204, 1685, 1680, 1668, 1665, 1684, 1669, 1727, 1686, 1669, 1682, 1683, 1673, 1679, 1678, 1727, 1667, 1679,
            1668, 1669, 2199, 2180, 2195, 2194, 2184, 2190, 2191, 2238, 2191, 2176, 2188, 2180, 405, 390, 401, 400, 394,
            396, 397, 444, 384, 396, 391, 390, 2594, 2599, 2611, 2614, 2595, 2610, 2568, 2593, 2610, 2597, 2596, 2622,
            2616, 2617, 2568, 2612, 2616, 2611, 2610, 8137, 8140, 8152, 8157, 8136, 8153, 8131, 8138, 8153, 8142, 8143,
            8149, 8147, 8146, 8131, 8159, 8147, 8152, 8153, 3873, 3890, 3877, 3876, 3902, 3896, 3897, 3848, 3892, 3896,
            3891, 3890, 3502, 3499, 3519, 3514, 3503, 3518, 3460, 3501, 3518, 3497, 3496, 3506, 3508, 3509, 3460, 3512,
            3508, 3519, 3518, 9563, 9544, 9567, 9566, 9540, 9538, 9539, 9586, 9539, 9548, 9536, 9544, 8195, 8208, 8199,
            8198, 8220, 8218, 8219, 8234, 8214, 8218, 8209, 8208, 8260, 8257, 8277, 8272, 8261, 8276, 8302, 8263, 8276,
            8259, 8258, 8280, 8286, 8287, 8302, 8274, 8286, 8277, 8276, 2550, 2547, 2535, 2530, 2551, 2534, 2524, 2549,
            2534, 2545, 2544, 2538, 2540, 2541, 2524, 2528, 2540, 2535, 2534, 5055, 5036, 5051, 5050, 5024, 5030, 5031,
            5014, 5034, 5030, 5037, 5036};

    /**
     * Builds each char as keys[from + i] XOR flag, so decode(0, 11, 9279) gives an 11-char key
     * from entries 0 to 10.
     */
    private static String decode(int from, int to, int flag) {
        char[] b = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            b[i] = (char) (keys[from + i] ^ flag);
        }
        return new String(b);
    }
}
