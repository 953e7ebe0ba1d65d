/*
 * Holds one download's persisted bookkeeping and converts it three ways. The four-argument
 * constructor fills it from a request source, an info source and a component info. toJson and
 * fromJson write and read it as a JSONObject whose key names are XOR-decoded at call time from the
 * shared ENCODED table. toTask builds a DownloadTask back from the same field pairs the
 * constructor read. A constructed record stamps the current time as createTime, while fromJson
 * restores the stored one.
 */
package com.ss.android.b.a.model;

import com.ss.android.download.api.model.ComponentInfo;
import com.ss.android.download.info.DownloadInfoSource;
import com.ss.android.download.info.DownloadRequestSource;
import com.ss.android.downloadlib.util.DownloadUtils;
import com.ss.android.download.model.DownloadTask;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class DownloadRecord {
    /**
     * Every JSON key this class uses is a slice of this table, turned into a string by decode with
     * its own key. fromJson reads from slices inside [0, 190) and toJson from slices inside [190,
     * 380). The slice lengths pair up field by field: for example, startTime spans 3 entries in
     * both [0, 3) and [190, 193), and cancelled spans 20 in both [163, 183) and [360, 380).
     */
    private static short[] ENCODED = {2367, 2331, 2358, 6149, 6189, 6160, 6172, 6206, 6153, 6148, 6173, 6157, 5016, 5049,
            5018, 5010, 5040, 5005, 4993, 4999, 5012, 7789, 7748, 7791, 7799, 7790, 7788, 7791, 7777, 7780, 7763, 7796,
            7777, 7796, 7797, 7795, 7775, 7778, 7763, 7761, 7769, 7763, 7765, 7767, 7804, 7763, 7775, 7767, 7322, 7358,
            7300, 7350, 7315, 9023, 8966, 9019, 9023, 9015, 8961, 8998, 9011, 9023, 8994, 9293, 9334, 9285, 9298, 9299,
            9289, 9295, 9294, 9315, 9295, 9284, 9285, 3178, 3153, 3170, 3189, 3188, 3182, 3176, 3177, 3145, 3174, 3178,
            3170, 3051, 3010, 3049, 3057, 3048, 3050, 3049, 3047, 3042, 3023, 3042, 1614, 1642, 1616, 1653, 1552, 1638,
            1621, 1606, 1613, 1623, 5794, 5788, 5804, 5802, 5793, 5802, 8215, 8255, 8204, 8223, 8212, 8206, 8238, 8219,
            8221, 3158, 3198, 3149, 3166, 3157, 3151, 3177, 3166, 3165, 3166, 3145, 121, 80, 123, 99, 122, 120, 123,
            117, 112, 65, 102, 120, 3021, 3045, 3022, 3009, 3010, 3020, 3013, 3042, 3009, 3011, 3019, 3044, 3017, 3009,
            3020, 3023, 3015, 4718, 4711, 4725, 4693, 4707, 4712, 4706, 4687, 4712, 4725, 4722, 4711, 4714, 4714, 4672,
            4719, 4712, 4719, 4725, 4718, 763, 723, 750, 738, 740, 759, 741, 745, 717, 736, 8900, 8940, 8913, 8925,
            8959, 8904, 8901, 8924, 8908, 9434, 9467, 9432, 9424, 9458, 9423, 9411, 9413, 9430, 8047, 8006, 8045, 8053,
            8044, 8046, 8045, 8035, 8038, 8017, 8054, 8035, 8054, 8055, 8049, 7424, 7485, 7436, 7438, 7430, 7436, 7434,
            7432, 7459, 7436, 7424, 7432, 1849, 1821, 1831, 1813, 1840, 7020, 6997, 7016, 7020, 7012, 6994, 7029, 7008,
            7020, 7025, 1209, 1169, 1196, 1184, 1190, 1205, 1191, 8114, 8073, 8122, 8109, 8108, 8118, 8112, 8113, 8092,
            8112, 8123, 8122, 7462, 7453, 7470, 7481, 7480, 7458, 7460, 7461, 7429, 7466, 7462, 7470, 647, 686, 645,
            669, 644, 646, 645, 651, 654, 675, 654, 2731, 2703, 2741, 2704, 2805, 2691, 2736, 2723, 2728, 2738, 3708,
            3650, 3698, 3700, 3711, 3700, 271, 295, 276, 263, 268, 278, 310, 259, 261, 4978, 4954, 4969, 4986, 4977,
            4971, 4941, 4986, 4985, 4986, 4973, 5386, 5411, 5384, 5392, 5385, 5387, 5384, 5382, 5379, 5426, 5397, 5387,
            6252, 6212, 6255, 6240, 6243, 6253, 6244, 6211, 6240, 6242, 6250, 6213, 6248, 6240, 6253, 6254, 6246, 427,
            418, 432, 400, 422, 429, 423, 394, 429, 432, 439, 418, 431, 431, 389, 426, 429, 426, 432, 427};

    /// <-- persisted fields, will be serialized to json
    private int state = 1;
    /**
     * The declared default is true, but fromJson overwrites it with optBoolean, which gives false
     * when the key is missing.
     */
    private boolean enabled = true;
    private boolean enableLog = false;
    private long startTime;
    private long endTime;
    private String name;
    private String path;
    private String tag;
    private String url;
    private JSONObject extra;
    private long createTime;
    private int priority;
    private String eventTag;
    private String logExtra;
    private int retryCount;
    private int index;
    private boolean resumable;
    /// -->

    public AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * Only fromJson calls this constructor. It leaves every field at its declared default until
     * the setters run.
     */
    private DownloadRecord() {
        // do nothing
    }

    /**
     * 从json对象中还原下载记录
     *
     * @param json json
     * @return {@link DownloadRecord}
     */
    public static DownloadRecord fromJson(JSONObject json) {
        // A null input gives a null record, so callers must check the result before using it.
        if (json == null) {
            return null;
        }
        DownloadRecord record = new DownloadRecord();
        // The fields are read in order inside one try. If a read throws, the stack trace is
        // printed, the fields after it keep their declared defaults, and the record is still
        // returned.
        try {
            record.setStartTime(DownloadUtils.optLong(json, decode(0, 3, 2386)));
            record.setEndTime(DownloadUtils.optLong(json, decode(3, 12, 6248)));
            record.setName(json.optString(decode(12, 21, 5109)));
            // optInt returns 0 for a missing key, so JSON without this key gives state 0 rather
            // than the declared default of 1.
            record.setState(json.optInt(decode(21, 36, 7680)));
            record.setPath(json.optString(decode(36, 48, 7730)));
            record.setEnabled(json.optBoolean(decode(48, 53, 7415)));
            record.setCreateTime(DownloadUtils.optLong(json, decode(53, 63, 9042)));
            record.setPriority(json.optInt(decode(63, 75, 9248)));
            record.setTag(json.optString(decode(75, 87, 3079)));
            record.setIndex(json.optInt(decode(87, 98, 2950)));
            record.setResumable(json.optBoolean(decode(98, 108, 1571)));
            record.setRetryCount(json.optInt(decode(108, 114, 5839)));
            record.setEventTag(json.optString(decode(114, 123, 8314)));
            record.setLogExtra(json.optString(decode(123, 134, 3131)));
            record.setUrl(json.optString(decode(134, 146, 20)));
            record.setEnableLog(json.optBoolean(decode(146, 163, 2976)));
            // cancelled is replaced with a new AtomicBoolean, which is harmless because this
            // record is not yet visible to any other code.
            record.cancelled = new AtomicBoolean(json.optBoolean(decode(163, 183, 4614)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // extra is read in its own try, so it is still attempted when the block above fails.
        // optJSONObject gives null when the key is missing or not an object, and an exception here
        // also leaves extra null.
        try {
            JSONObject extra = json.optJSONObject(decode(183, 190, 662));
            record.setExtra(extra);
        } catch (Exception e) {
            record.setExtra((JSONObject) null);
        }
        return record;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public int getPriority() {
        return priority;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Never returns null. When the record or its extra is null, a new empty JSONObject is
     * returned; it is not stored on the record, so keys put into it are not kept.
     */
    public static JSONObject extraOf(DownloadRecord record) {
        if (record != null && record.getExtra() != null) {
            return record.getExtra();
        }
        return new JSONObject();
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getEventTag() {
        return eventTag;
    }

    public String getTag() {
        return tag;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Delegates with queueSize 0, so the record's index starts at 0.
     */
    public DownloadRecord(DownloadRequestSource req,
                          DownloadInfoSource info,
                          ComponentInfo compInfo) {
        this(req, info, compInfo, 0);
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public boolean isResumable() {
        return resumable;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getLogExtra() {
        return logExtra;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setLogExtra(String logExtra) {
        this.logExtra = logExtra;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public void setEventTag(String eventTag) {
        this.eventTag = eventTag;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 创建一个下载记录
     *
     * @param req       下载请求信息
     * @param info      下载文件信息
     * @param compInfo  下载配置
     * @param queueSize 记录序号
     */
    public DownloadRecord(DownloadRequestSource req,
                          DownloadInfoSource info,
                          ComponentInfo compInfo,
                          int queueSize) {
        // These pairs are the same ones toTask writes back: length into startTime, progress into
        // endTime, directory into name, name into path and filePath into tag. A request turned
        // into a record and back into a task therefore keeps those values.
        startTime = req.getLength();
        endTime = req.getProgress();
        name = req.getDirectory();
        path = req.getName();
        extra = req.getExtra();
        enabled = req.isAllowMobile();
        priority = req.getPriority();
        tag = req.getFilePath();
        url = req.getUrl();
        // The values taken from info and compInfo are not passed on by toTask; they survive only
        // through toJson.
        eventTag = info.getId();
        logExtra = info.getTagDir();
        resumable = info.isChunked();
        enableLog = compInfo.isEnableResume();
        // state, retryCount and cancelled are not set here, so they keep 1, 0 and false.
        index = queueSize;
        createTime = System.currentTimeMillis();
    }

    public JSONObject toJson() {
        JSONObject res = new JSONObject();
        // The puts run in order inside one try. If one throws, the stack trace is printed and the
        // partly filled object is returned.
        try {
            res.put(decode(190, 193, 644), startTime);
            res.put(decode(193, 202, 8873), endTime);
            res.put(decode(202, 211, 9399), name);
            res.put(decode(211, 226, 7938), state);
            res.put(decode(226, 238, 7533), path);
            res.put(decode(238, 243, 1876), enabled);
            res.put(decode(243, 253, 6913), createTime);
            // org.json removes the mapping when the value is null, so a null extra leaves this key
            // out, and fromJson then reads extra as null.
            res.put(decode(253, 260, 1236), extra);
            res.put(decode(260, 272, 8159), priority);
            res.put(decode(272, 284, 7499), tag);
            res.put(decode(284, 295, 746), index);
            res.put(decode(295, 305, 2758), resumable);
            res.put(decode(305, 311, 3601), retryCount);
            res.put(decode(311, 320, 354), eventTag);
            res.put(decode(320, 331, 4895), logExtra);
            res.put(decode(331, 343, 5479), url);
            res.put(decode(343, 360, 6145), enableLog);
            // Stores the flag's current value, not the AtomicBoolean itself.
            res.put(decode(360, 380, 451), cancelled.get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Only the nine values below reach the task; every other task field keeps its TaskBuilder
     * default, such as silent and finished true. extra is passed by reference, so the task and
     * this record share one JSONObject.
     */
    public DownloadTask toTask() {
        return new DownloadTask.TaskBuilder()
                .setLength(startTime)
                .setProgress(endTime)
                .setDirectoryPath(name)
                .setName(path)
                .setExtra(extra)
                .setAllowMobile(enabled)
                .setPriority(priority)
                .setFilePath(tag)
                .setUrl(url)
                .build();
    }

    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String decode(int start, int end, int key) {
        // end - start is the string length. An end below start throws NegativeArraySizeException,
        // and a slice past the table throws ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int offset = 0; offset < end - start; offset++) {
            // XOR of the short with the int key, narrowed to char, keeps the low 16 bits. The
            // string is rebuilt on every call; nothing is cached.
            chars[offset] = (char) (ENCODED[start + offset] ^ key);
        }
        return new String(chars);
    }
}
