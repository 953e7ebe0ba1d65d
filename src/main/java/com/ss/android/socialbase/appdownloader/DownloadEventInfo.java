/*
 * Holds one download event, made of a package name, app name, URL, save path and integer type, and
 * converts it to and from JSON. fromJson fills the fields from text, writeJson and toJsonObject
 * put them into a JSONObject, and toString builds a readable form. Every JSON key and label comes
 * from XOR-decoding STRINGS.
 */
package com.ss.android.socialbase.appdownloader;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * download event info
 */
public class DownloadEventInfo {

    // 编码后的字符串数据，由 decode 按区间和密钥还原
    private static short[] STRINGS = {8422, 8423, 8436, 8427, 8417, 8423, 8413, 8434, 8430, 8419, 8428, 8433, 7933, 7914,
            7918, 7907, 7888, 7915, 7914, 7929, 7910, 7916, 7914, 7888, 7935, 7907, 7918, 7905, 2748, 2731, 2731, 2742,
            2731, 2694, 2740, 2730, 2750, 5474, 5485, 5495, 5482, 5468, 5491, 5487, 5474, 5485, 5468, 5495, 5498, 5491,
            5478, 4675, 4692, 4692, 4681, 4692, 4729, 4677, 4681, 4674, 4675, 1892, 1899, 1905, 1900, 1882, 1909, 1897,
            1892, 1899, 1882, 1905, 1916, 1909, 1888, 2242, 2261, 2261, 2248, 2261, 2296, 2244, 2248, 2243, 2242, 7845,
            7858, 7858, 7855, 7858, 7839, 7853, 7859, 7847, 1604, 1619, 1623, 1626, 1641, 1618, 1619, 1600, 1631, 1621,
            1619, 1641, 1606, 1626, 1623, 1624, 1730, 1731, 1744, 1743, 1733, 1731, 1785, 1750, 1738, 1735, 1736, 1749,
            16912, 16959, 16933, 16952, 16921, 16952, 16955, 16944, 16946, 16954, 16912, 16933, 16933, 16948, 16956,
            16929, 16933, 16938, 16944, 16959, 16933, 16952, 16910, 16929, 16957, 16944, 16959, 16910, 16933, 16936,
            16929, 16948, 17004, 17014, 20152, 20148, 20209, 20198, 20198, 20219, 20198, 20171, 20215, 20219, 20208,
            20209, 20137, 18672, 18684, 18617, 18606, 18606, 18611, 18606, 18563, 18609, 18607, 18619, 18657, 18683,
            23212, 23200, 23282, 23269, 23265, 23276, 23263, 23268, 23269, 23286, 23273, 23267, 23269, 23263, 23280,
            23276, 23265, 23278, 23229, 23207, 30681, 30677, 30609, 30608, 30595, 30620, 30614, 30608, 30634, 30597,
            30617, 30612, 30619, 30598, 30664, 30674};

    /**
     * 包名
     */
    public String packageName;

    /**
     * 应用名称
     */
    public String name;

    /**
     * 下载地址
     */
    public String url;

    /**
     * 保存的路径
     */
    public String path;

    /**
     * 具体操作类型
     */
    public int type = -1;

    /**
     * Returns null only for null or empty input. Otherwise it returns an instance even for invalid
     * JSON, in which case the fields keep their defaults: null strings and type -1.
     */
    public static DownloadEventInfo fromJson(String stringInfo) {
        if (TextUtils.isEmpty(stringInfo)) {
            return null;
        }
        DownloadEventInfo downloadEventInfo = new DownloadEventInfo();
        try {
            JSONObject jsonObject = new JSONObject(stringInfo);
            // The null fallback keeps a missing key as null instead of an empty string.
            downloadEventInfo.packageName = jsonObject.optString(decode(0, 12, 8322), null);
            downloadEventInfo.url = jsonObject.optString(decode(12, 28, 7823), null);
            downloadEventInfo.path = jsonObject.optString(decode(28, 37, 2777), null);
            downloadEventInfo.name = jsonObject.optString(decode(37, 51, 5379), null);
            // Type is read as text, so a missing or empty value maps to -1.
            String typeStr = jsonObject.optString(decode(51, 61, 4646));
            if (TextUtils.isEmpty(typeStr)) {
                downloadEventInfo.type = -1;
            } else {
                // Non-numeric text such as "abc" makes parseInt throw; the catch leaves type at
                // -1, while the string fields already read stay set.
                downloadEventInfo.type = Integer.parseInt(typeStr);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return downloadEventInfo;
    }

    @Override
    public String toString() {
        // String fields are wrapped in apostrophes and type is not; a null field prints as null.
        return decode(122, 156, 16977) + name + '\'' +
                decode(156, 169, 20116) + type +
                decode(169, 182, 18652) + path + '\'' +
                decode(182, 202, 23168) + url + '\'' +
                decode(202, 218, 30709) + packageName + '\'' +
                '}';
    }

    /**
     * Each call returns a new object, so changing it does not affect later calls.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        writeJson(jsonObject);
        return jsonObject;
    }

    public void writeJson(JSONObject jsonObject) {
        // A null target is ignored without error.
        if (jsonObject == null) {
            return;
        }
        try {
            // The puts run in a fixed order, and the first one that throws silently skips the
            // rest. In org.json, putting a null value removes the key, so null fields are left
            // out.
            jsonObject.put(decode(61, 75, 1797), name);
            // Type is stored as text, so -1 becomes "-1", in line with fromJson reading type as
            // text and parsing it.
            jsonObject.put(decode(75, 85, 2215), String.valueOf(type));
            jsonObject.put(decode(85, 94, 7872), path);
            jsonObject.put(decode(94, 110, 1590), url);
            jsonObject.put(decode(110, 122, 1702), packageName);
        } catch (Throwable throwable) {
        }

    }

    /**
     * Builds a new JSONObject each time and returns its compact text.
     */
    public String toJsonString() {
        return toJsonObject().toString();
    }

    /**
     * Uses the same XOR scheme as the receiver's decode; for example, decode(0, 12, 8322) returns
     * 12 characters from STRINGS[0..11].
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }
}
