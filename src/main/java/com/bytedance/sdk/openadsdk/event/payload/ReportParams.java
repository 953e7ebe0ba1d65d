/*
 * Builds the common JSON body of a reported event from optional fields set through chained
 * setters. The self type T lets subclasses such as ExtraParams and TimingParams keep their own
 * type through the chain. toJson writes only the fields that hold data, then adds the network type
 * and a nested device-info object. All key strings are made at call time by decode from slices of
 * the static table.
 */
package com.bytedance.sdk.openadsdk.event.payload;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.AppUtils;
import com.bytedance.sdk.openadsdk.utils.DeviceUtils;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;

import org.json.JSONObject;

/**
 * T must be the runtime class itself, as in ExtraParams extends ReportParams<ExtraParams>, because
 * self() casts this to T unchecked.
 */
public class ReportParams<T extends ReportParams>
        implements ReportEvent {
    private static short[] encoded = {8885, 8873, 8894, 8873, 8880, 8873, 8881, 9179, 9159, 5748, 5744, 5752, 5748, 3078,
            3080, 3072, 3085, 8956, 8945, 8952, 8941, 2637, 2646, 2635, 6649, 6632, 6655, 6651, 6638, 6643, 6636, 6655,
            6597, 6643, 6654, 9310, 9307, 9312, 9292, 9307, 9300, 9312, 9289, 9306, 9293, 9292, 9302, 9296, 9297, 6467,
            6482, 6482, 6525, 6484, 6471, 6480, 6481, 6475, 6477, 6476, 7267, 7282, 7282, 7261, 7284, 7271, 7280, 7281,
            7275, 7277, 7276, 5361, 5356, 5352, 5344, 5366, 5361, 5348, 5352, 5365, 1496, 1501, 1485, 1472, 1481, 1500,
            3276, 3291, 3279, 3297, 3287, 3290, 17, 6, 6, 27, 6, 43, 23, 27, 16, 17, 6970, 6957, 6957, 6960, 6957, 6912,
            6962, 6956, 6968, 8507, 8486, 8490, 8492, 8511, 8763, 8767, 8755, 8757, 8759, 8717, 8743, 8736, 8766, 8525,
            8542, 8525, 8518, 8540, 8567, 8525, 8528, 8540, 8538, 8521, 8426, 8422, 8423, 8423, 8406, 8445, 8432, 8441,
            8428, 1004, 1005, 1022, 993, 1003, 1005, 983, 993, 998, 1006, 999};
    private String category;
    private long timestamp;
    private String deepLink;
    private String source;
    private int index;
    private int count;
    private String extra;
    private String message;
    private String type;
    private String tag;
    private String detail;
    private String label;
    private String eventName;

    /**
     * Every instance starts with a default 7-character category, a timestamp in whole seconds, and
     * count and index at zero. For example, 12,345 ms becomes 12 s.
     */
    public ReportParams() {
        this.category = decode(0, 7, 8839);
        this.timestamp = System.currentTimeMillis() / 1000L;
        this.count = 0;
        this.index = 0;
    }

    public T setIndex(final int index) {
        this.index = index;
        return this.self();
    }

    @Override
    public JSONObject toJson() {
        // A fresh object on each call, so toJson can run repeatedly and reflect later setter
        // changes.
        final JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(this.getEventName())) {
                jsonObject.put(decode(17, 21, 8840), this.getEventName());
            }
            if (!TextUtils.isEmpty(this.getLabel())) {
                jsonObject.put(decode(21, 24, 2623), this.getLabel());
            }
            if (!TextUtils.isEmpty(this.getType())) {
                jsonObject.put(decode(24, 35, 6554), this.getType());
            }
            if (!TextUtils.isEmpty(this.getCategory())) {
                jsonObject.put(decode(35, 49, 9279), this.getCategory());
            }
            // A null or empty deep link is replaced by AdUtils.getDefaultDeepLink(), written under
            // the key from slice 60–71 instead of slice 49–60.
            if (!TextUtils.isEmpty(this.getDeepLink())) {
                jsonObject.put(decode(49, 60, 6434), this.getDeepLink());
            }
            else {
                jsonObject.put(decode(60, 71, 7170), AdUtils.getDefaultDeepLink());
            }
            // A timestamp set to 0 or below is omitted. A count of 0 or below is also omitted.
            if (this.getTimestamp() > 0L) {
                jsonObject.put(decode(71, 80, 5253), this.getTimestamp());
            }
            if (this.getCount() > 0) {
                jsonObject.put(decode(80, 86, 1465), this.getCount());
            }
            if (!TextUtils.isEmpty(this.getExtra())) {
                jsonObject.put(decode(86, 92, 3262), this.getExtra());
            }
            // Index is always written, even at its default of 0, unlike the other numeric fields.
            jsonObject.put(decode(92, 102, 116), this.getIndex());
            if (!TextUtils.isEmpty(this.getSource())) {
                jsonObject.put(decode(102, 111, 7007), this.getSource());
            }
            if (!TextUtils.isEmpty(this.getTag())) {
                jsonObject.put(decode(111, 116, 8542), this.getTag());
            }
            if (!TextUtils.isEmpty(this.getDetail())) {
                jsonObject.put(decode(116, 125, 8786), this.getDetail());
            }
            if (!TextUtils.isEmpty(this.getMessage())) {
                jsonObject.put(decode(125, 136, 8488), this.getMessage());
            }
            jsonObject.put(decode(136, 145, 8329), NetworkUtils.getNetworkType(SdkContext.getContext()));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // Added last and separately, so the device info is attached even when an earlier field
            // failed.
            jsonObject.put(decode(145, 156, 904), this.buildDeviceInfo());
        }
        catch (Throwable t) {}
        return jsonObject;
    }

    /**
     * Holds a constant 1, the app version and the OS version, in that order. If one put throws,
     * the entries already added are kept.
     */
    private JSONObject buildDeviceInfo() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(decode(7, 9, 9140), 1);
            jsonObject.put(decode(9, 13, 5661), AppUtils.getAppVersion(SdkContext.getContext()));
            jsonObject.put(decode(13, 17, 3177), DeviceUtils.getOsVersion());
        }
        catch (Exception ex) {}
        return jsonObject;
    }

    public T setMessage(final String message) {
        this.message = message;
        return this.self();
    }

    public T setType(final String type) {
        this.type = type;
        return this.self();
    }

    public String getTag() {
        return this.tag;
    }

    public T setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
        return this.self();
    }

    public T setCategory(final String category) {
        this.category = category;
        return this.self();
    }

    public T setLabel(final String label) {
        this.label = label;
        return this.self();
    }

    public T setEventName(final String eventName) {
        this.eventName = eventName;
        return this.self();
    }

    public T setSource(final String source) {
        this.source = source;
        return this.self();
    }

    public T setCount(final int count) {
        this.count = count;
        return this.self();
    }

    public String getMessage() {
        return this.message;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getDeepLink() {
        return this.deepLink;
    }

    public T setExtra(final String extra) {
        this.extra = extra;
        return this.self();
    }

    public String getSource() {
        return this.source;
    }

    public String getCategory() {
        return this.category;
    }

    public T setTag(final String tag) {
        this.tag = tag;
        return this.self();
    }

    public int getIndex() {
        return this.index;
    }

    public int getCount() {
        return this.count;
    }

    public T setDetail(final String detail) {
        this.detail = detail;
        return this.self();
    }

    public String getLabel() {
        return this.label;
    }

    public String getType() {
        return this.type;
    }

    public String getEventName() {
        return this.eventName;
    }

    public String getExtra() {
        return this.extra;
    }

    /**
     * Unchecked cast, correct only when T matches the runtime class. A subclass declared with a
     * different T would fail at the caller's assignment.
     */
    private T self() {
        return (T) this;
    }

    /**
     * Returns a plain base instance for callers that need no subclass fields.
     */
    public static ReportParams<ReportParams> create() {
        return new ReportParams<ReportParams>();
    }

    public String getDetail() {
        return this.detail;
    }

    // XORs a slice of the encoded table with the given key
    private static String decode(final int beginIndex, final int endIndex, final int n) {
        final char[] array = new char[endIndex - beginIndex];
        for (int i = 0; i < endIndex - beginIndex; ++i) {
            array[i] = (char) (ReportParams.encoded[beginIndex + i] ^ n);
        }
        return new String(array);
    }
}
