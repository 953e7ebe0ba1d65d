/*
 * Holds one ad-report record. Two identifying strings and the timing, priority, position and
 * duration values are set at construction, and optional details such as title, URLs, event type,
 * error code, extra text, retry count, ids and frame count are filled through setters. Several
 * getters have names that differ from the field they return, so go by the field. toString joins
 * the fields with labels built by decode. extractSuffix derives parsedSuffix from adSource, and
 * the static applyMacros substitutes macro values into a URL through AdManager.replaceMacro.
 */
package com.vivo.mobilead.cache;

import android.text.TextUtils;

import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.util.VADLog;

import java.util.Map;

public class ReportInfo {

    /**
     * Character table read only by decode. Each label is a contiguous slice XORed with a per-call
     * key, so every start/end/key triple used by callers must stay in step with this array's
     * contents and order.
     */
    private static short[] encoded = {9112, 9117, 9097, 9108, 9110, 9158, 3755, 3740, 3721, 3734, 3723, 3725, 3773, 3736, 3725, 3736,
            1581, 1576, 1596, 1569, 1571, 1652, 1652, 16481, 16470, 16451, 16476, 16449, 16455, 16503, 16466, 16455, 16466, 16456,
            16478, 16481, 16476, 16452, 16506, 16503, 16398, 23440, 23452, 23505, 23529, 23502, 23504, 23425, 23451, 20517, 20521,
            20580, 20554, 20603, 20588, 20584, 20605, 20588, 20573, 20576, 20580, 20588, 20532, 17177, 17173, 17240, 17255, 17232,
            17221, 17242, 17223, 17217, 17267, 17241, 17236, 17234, 17160, 18890, 18886, 18827, 18868, 18819, 18834, 18836, 18847,
            18866, 18831, 18827, 18819, 18837, 18907, 19113, 19109, 19176, 19140, 19169, 19142, 19178, 19178, 19189, 19128, 19106,
            30674, 30686, 30611, 30636, 30619, 30607, 30647, 30650, 30659, 30681, 16486, 16490, 16423, 16410, 16421, 16441, 16387,
            16398, 16503, 16493, 30432, 30444, 30398, 30377, 30399, 30393, 30368, 30392, 30344, 30377, 30392, 30381, 30373, 30368,
            30399, 30449, 30443, 22952, 22948, 23017, 22984, 23009, 23026, 23009, 23016, 22969, 19313, 19325, 19248, 19220, 19246,
            19209, 19253, 19252, 19247, 19257, 19215, 19256, 19245, 19250, 19247, 19241, 19296, 18206, 18194, 18257, 18260, 18240,
            18269, 18271, 18191, 18197, 18014, 18002, 17951, 17953, 17949, 17927, 17920, 17937, 17943, 17971, 17922, 17922, 17943,
            17948, 17942, 17999, 18005};

    private String adSource;
    private String adType;
    private String adTitle;
    private long timestamp;
    private int priority;
    private String landingUrl;
    private String downloadUrl;
    private int position;
    private long duration;
    private String placementId;
    private Constants.AdEventType eventType;
    private int errorCode;
    private String extraInfo;
    private int retryCount = 0;
    /**
     * Stays null until extractSuffix finds its marker in adSource; toString prints the raw field,
     * so the output can show null.
     */
    private String parsedSuffix;
    private String specId;
    private String schemaId;
    private int frameCount;
    private int templateId;

    /**
     * Sets timestamp to the current wall-clock time in milliseconds, priority to 1, position to 0
     * and duration to -1 as a "not set" value; every other field keeps its Java default of null or
     * 0.
     */
    public ReportInfo(String adSource, String adType) {
        this.adSource = adSource;
        this.adType = adType;
        timestamp = System.currentTimeMillis();
        priority = 1;
        position = 0;
        duration = -1;
    }

    /**
     * Takes every core value from the caller without checks, so a record can be rebuilt with a
     * known timestamp and duration.
     */
    public ReportInfo(String adSource, String adType, long timestamp, int priority, int position, long duration) {
        this.adSource = adSource;
        this.adType = adType;
        this.timestamp = timestamp;
        this.priority = priority;
        this.position = position;
        this.duration = duration;
    }

    /**
     * Returns adSource, not a separate id field.
     */
    public String getPosId() {
        return adSource;
    }

    /**
     * Returns adType.
     */
    public String getAccessId() {
        return adType;
    }

    /**
     * Returns timestamp, which is the creation time in milliseconds when the two-argument
     * constructor was used.
     */
    public long getRequestId() {
        return timestamp;
    }

    /**
     * Returns priority, which defaults to 1.
     */
    public int getChannelId() {
        return priority;
    }

    public String getAdTitle() {
        return adTitle;
    }

    /**
     * Returns position, the same field setPosition writes.
     */
    public int getType() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Returns duration, which stays -1 unless setDuration or the six-argument constructor gave
     * another value.
     */
    public long getId() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public Constants.AdEventType getEventType() {
        return eventType;
    }

    public void setEventType(Constants.AdEventType eventType) {
        this.eventType = eventType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Returns "" for both a null and an empty extraInfo, so callers never get null here; toString
     * still prints the raw field.
     */
    public String getExtra() {
        if (TextUtils.isEmpty(this.extraInfo)) {
            return "";
        } else {
            return extraInfo;
        }
    }

    public void setExtra(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public String toString() {
        // Each decode call yields one label from the consecutive table slices 23–41, 41–49 and so
        // on up to 174–191, each slice with its own key. Values are placed between the labels,
        // string values are wrapped in single quotes, and a closing brace ends the result.
        return decode(23, 41, 16435) + duration +
                decode(41, 49, 23484) + adSource + '\'' +
                decode(49, 63, 20489) + timestamp +
                decode(63, 77, 17205) + priority +
                decode(77, 91, 18918) + position +
                decode(91, 102, 19077) + adType + '\'' +
                decode(102, 112, 30718) + adTitle + '\'' +
                decode(112, 122, 16458) + landingUrl + '\'' +
                decode(122, 139, 30412) + downloadUrl + '\'' +
                decode(139, 148, 22916) + errorCode +
                decode(148, 165, 19293) + retryCount +
                decode(165, 174, 18226) + parsedSuffix + '\'' +
                decode(174, 191, 18034) + extraInfo + '\'' +
                '}';
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Returns url unchanged when macros is null. Otherwise it walks the map's keys and replaces
     * each macro in url with its mapped value through AdManager.replaceMacro, skipping entries
     * whose value is null or empty. Each replacement works on the result of the previous one.
     */
    public static String applyMacros(String url, Map<String, String> macros) {
        if (macros == null) {
            return url;
        }
        for (String macro : macros.keySet()) {
            String key = macros.get(macro);
            if (!TextUtils.isEmpty(key)) {
                url = AdManager.replaceMacro(url, macro, key);
            }
        }
        return url;
    }

    /**
     * Searches adSource for the decoded marker and, if found, keeps up to three characters after
     * it in parsedSuffix and logs them. Example: if the marker sits at index 2 and is 6 long,
     * markerIndex is 8 and sliceEnd is 11. For a 20-character adSource this takes substring(8,
     * 11). For an 11-character adSource, 11 > 10, so it takes substring(8), which is also three
     * characters.
     */
    public String extractSuffix() {
        String keyword = decode(0, 6, 9211);
        if (!TextUtils.isEmpty(adSource) && adSource.contains(keyword)) {
            int markerIndex = adSource.indexOf(keyword) + keyword.length();
            int sliceEnd = markerIndex + 3;
            // Because the test compares against length - 1, a tail of exactly three characters
            // takes the substring(markerIndex) branch; both branches give the same text in that
            // case.
            if (sliceEnd > adSource.length() - 1) {
                // 长度不够最大组件后缀提取长度
                parsedSuffix = adSource.substring(markerIndex);
            } else {
                parsedSuffix = adSource.substring(markerIndex, sliceEnd);
            }
            VADLog.d(decode(6, 16, 3833), decode(16, 23, 1614) + parsedSuffix);
        }
        // When adSource is empty or lacks the marker, the previous parsedSuffix is returned, which
        // is null if it was never set.
        return parsedSuffix;
    }

    public String getSpecId() {
        return specId;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public String getSchemaId() {
        return schemaId;
    }

    public void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    /**
     * Builds a string of end - start characters, each being the table entry at start + i XORed
     * with key and cast to char. end must not be below start and must stay within the table.
     */
    private static String decode(int start, int end, int key) {
        char[] buf = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buf[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(buf);
    }
}
