/*
 * Writes package identity and version fields, letting ConfigStore values override what
 * PackageManager reports. The package name goes under one key; when a cloud package is configured,
 * the configured name and the real name go under two other keys instead. The PackageInfo lookup
 * then supplies fallbacks for the version name, the version codes and the app label. Configured
 * strings override only when non-empty, and configured codes only when non-zero.
 */
package com.bytedance.embedapplog.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.embedapplog.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class PackageInfoCollector extends BaseHeader {
    private final Context context;
    private final ConfigStore config;

    PackageInfoCollector(Context context, ConfigStore config) {
        super(false, false);
        this.context = context;
        this.config = config;
    }

    @Override
    protected boolean fillJson(JSONObject jsonObject) throws JSONException {
        String pkgName = context.getPackageName();
        if (TextUtils.isEmpty(config.getCloudPkg())) {
            jsonObject.put(decode(0,7,41), pkgName);
        } else {
            // In the cloud-package branch, the first key is not written at all. A debug message is
            // logged first when debug logging is on.
            if (Logger.debugEnabled) {
                Logger.debug(decode(7,20,6758), null);
            }
            jsonObject.put(decode(20,27,7860), config.getCloudPkg());
            jsonObject.put(decode(27,44,5054), pkgName);
        }


        try {
            // Flags 0 request no extra data. A missing package throws NameNotFoundException, which
            // is caught below.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            // This single int versionCode backs all three code fields below whenever no override
            // is set.
            int vc = pkgInfo.versionCode;

            if (!TextUtils.isEmpty(config.getVersion())) {
                jsonObject.put(decode(44,55,8268), config.getVersion());
            } else {
                jsonObject.put(decode(55,66,558), pkgInfo.versionName);
            }
            // The minor-version key is always present and holds an empty string when nothing is
            // configured.
            if (!TextUtils.isEmpty(config.getVersionMinor())) {
                jsonObject.put(decode(66,83,6867), config.getVersionMinor());
            } else {
                jsonObject.put(decode(83,100,2310), "");
            }

            // Zero means no override. For example, a package versionCode of 42 with no configured
            // codes writes 42 to all three code keys, while a configured version code of 100
            // changes only the first of them.
            if (config.getVersionCode() != 0) {
                jsonObject.put(decode(100,112,1689), config.getVersionCode());
            } else {
                jsonObject.put(decode(112,124,3228), vc);
            }
            if (config.getUpdateVersionCode() != 0) {
                jsonObject.put(decode(124,143,25), config.getUpdateVersionCode());
            } else {
                jsonObject.put(decode(143,162,6993), vc);
            }
            if (config.getManifestVersionCode() != 0) {
                jsonObject.put(decode(162,183,4455), config.getManifestVersionCode());
            } else {
                jsonObject.put(decode(183,204,4554), vc);
            }

            // App name and tweaked channel are written only when configured; neither has a package
            // fallback.
            if (!TextUtils.isEmpty(config.getAppName())) {
                jsonObject.put(decode(204,212,2204), config.getAppName());
            }
            if (!TextUtils.isEmpty(config.getTweakedChannel())) {
                jsonObject.put(decode(212,227,3777), config.getTweakedChannel());
            }
            if (pkgInfo.applicationInfo != null) {
                int resId = pkgInfo.applicationInfo.labelRes;
                // labelRes is 0 when the label is not a string resource, so only positive ids are
                // resolved through context.getString.
                if (resId > 0) {
                    String name = context.getString(resId);
                    jsonObject.put(decode(227,239,6164), name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Keys written before the lookup failed, such as the package name, remain in
            // jsonObject alongside the false result.
            Logger.error(e);
            return false;
        }
        return true;
    }








    /**
     * Rebuilds each key by XORing the shorts from start up to but not including end with key; the
     * slices used above run back to back through encodedStrings.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short[] encodedStrings = {
            89, 72, 74, 66, 72, 78, 76, 6670, 6663, 6677, 6726, 6684, 6671, 6668, 6671, 6659,
            6726, 6678, 6669, 6657, 7876, 7893, 7895, 7903, 7893, 7891, 7889, 5068, 5083, 5087, 5074,
            5089, 5070, 5087, 5085, 5077, 5087, 5081, 5083, 5089, 5072, 5087, 5075, 5083, 8237, 8252,
            8252, 8211, 8250, 8233, 8254, 8255, 8229, 8227, 8226, 591, 606, 606, 625, 600, 587,
            604, 605, 583, 577, 576, 6834, 6819, 6819, 6796, 6821, 6838, 6817, 6816, 6842, 6844,
            6845, 6796, 6846, 6842, 6845, 6844, 6817, 2407, 2422, 2422, 2393, 2416, 2403, 2420, 2421,
            2415, 2409, 2408, 2393, 2411, 2415, 2408, 2409, 2420, 1775, 1788, 1771, 1770, 1776, 1782,
            1783, 1734, 1786, 1782, 1789, 1788, 3306, 3321, 3310, 3311, 3317, 3315, 3314, 3267, 3327,
            3315, 3320, 3321, 108, 105, 125, 120, 109, 124, 70, 111, 124, 107, 106, 112,
            118, 119, 70, 122, 118, 125, 124, 6948, 6945, 6965, 6960, 6949, 6964, 6926, 6951,
            6964, 6947, 6946, 6968, 6974, 6975, 6926, 6962, 6974, 6965, 6964, 4362, 4358, 4361, 4366,
            4353, 4354, 4372, 4371, 4408, 4369, 4354, 4373, 4372, 4366, 4360, 4361, 4408, 4356,
            4360, 4355, 4354, 4519, 4523, 4516, 4515, 4524, 4527, 4537, 4542, 4501, 4540, 4527,
            4536, 4537, 4515, 4517, 4516, 4501, 4521, 4517, 4526, 4527, 2301, 2284, 2284, 2243,
            2290, 2301, 2289, 2297, 3765, 3766, 3748, 3744, 3754, 3748, 3749, 3742, 3746, 3753,
            3744, 3759, 3759, 3748, 3757, 6256, 6269, 6247, 6244, 6264, 6261, 6253, 6219, 6266,
            6261, 6265, 6257,
    };
}
