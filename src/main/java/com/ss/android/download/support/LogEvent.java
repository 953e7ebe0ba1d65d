/*
 * Builds an analytics log event and renders it as text. LogEventBuilder collects fields through
 * chainable setters, and build() rewrites them before construction. It fills in a default event
 * name, merges extraMap into extraJson, and for offline events copies extraJson plus the core
 * fields into a separate metadata object and sets source to the label. It then wraps extraJson in
 * a new object whose layout depends on the ad flag. The LogEvent constructor copies the rewritten
 * builder fields, and toString joins them between labels rebuilt from the encoded table.
 */
package com.ss.android.download.support;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LogEvent {
    /**
     * Label text for toString, read by decode() in back-to-back ranges, the last ending at entry
     * 151.
     */
    private static short[] encoded = {21393, 21395, 21382, 21399, 21397, 21405, 21376, 21387, 21448, 21458, 23780, 23705,
            23692, 23690, 23767, 23757, 23405, 23304, 23301, 23302, 23297, 23304, 23390, 23364, 29786, 29753, 29731,
            29713, 29748, 29802, 29808, 21613, 21509, 21504, 21549, 21504, 21598, 21572, 19820, 19721, 19722, 19714,
            19744, 19741, 19729, 19735, 19716, 19807, 19781, 16546, 16590, 16595, 16607, 16637, 16586, 16583, 16606,
            16590, 16529, 16523, 20913, 20958, 20931, 20943, 20977, 20936, 20948, 20949, 20865, 20891, 22190, 22215,
            22216, 22221, 22215, 22223, 22256, 22230, 22213, 22215, 22223, 22257, 22230, 22216, 22174, 22148, 19078,
            19178, 19193, 19178, 19169, 19195, 19164, 19168, 19194, 19197, 19180, 19178, 19125, 19119, 21538, 21582,
            21587, 21599, 21593, 21578, 21604, 21577, 21569, 21582, 21576, 21599, 21521, 21515, 29355, 29384, 29394,
            29431, 29330, 29339, 29313, 28882, 28813, 28904, 28830, 28845, 28862, 28853, 28847, 28821, 28858, 28854,
            28862, 28897, 28923, 29571, 29660, 29625, 29647, 29692, 29679, 29668, 29694, 29658, 29675, 29688, 29675,
            29671, 29689, 29616, 29610};
    private final JSONObject extraJson;
    private final String category;
    private final String label;
    private final String extraValue;
    private final List<String> tags;
    private final Object payload;
    private final String sessionId;
    private final boolean ad;
    private final boolean offlineEvent;
    private final long timestamp;
    private final long value;
    /**
     * The only non-final field, though this class never reassigns it after construction.
     */
    private String eventName;
    private final int priority;
    private final String source;
    private final JSONObject metadata;

    /**
     * Package-private, so code outside this package obtains instances through
     * LogEventBuilder.build(); extraJson here is the wrapper object produced by build(), not the
     * caller's original JSON.
     */
    LogEvent(LogEventBuilder logEventBuilder) {
        this.eventName = logEventBuilder.eventName;
        this.category = logEventBuilder.category;
        this.label = logEventBuilder.label;
        this.ad = logEventBuilder.ad;
        this.timestamp = logEventBuilder.timestamp;
        this.extraValue = logEventBuilder.extraValue;
        this.value = logEventBuilder.value;
        this.extraJson = logEventBuilder.extraJson;
        this.tags = logEventBuilder.tags;
        this.priority = logEventBuilder.priority;
        this.payload = logEventBuilder.payload;
        this.sessionId = logEventBuilder.sessionId;
        this.offlineEvent = logEventBuilder.offlineEvent;
        this.source = logEventBuilder.source;
        this.metadata = logEventBuilder.metadataJson;
    }

    public boolean isAd() {
        return this.ad;
    }

    public JSONObject getExtraJson() {
        return this.extraJson;
    }

    public boolean isOfflineEvent() {
        return this.offlineEvent;
    }

    public String getLabel() {
        return this.label;
    }

    public String getCategory() {
        return this.category;
    }

    @Override
    public String toString() {
        // Null tags, payload and metadata print as empty text, while other null references such as
        // category or label print as "null" through string concatenation.
        return decode(0, 10, 21490) + eventName +
                decode(10, 16, 23789) + category +
                decode(16, 24, 23396) + label +
                decode(24, 31, 29776) + ad +
                decode(31, 38, 21604) + timestamp +
                decode(38, 49, 19813) + extraValue +
                decode(49, 60, 16555) + value +
                decode(60, 70, 20923) + extraJson +
                decode(70, 86, 22180) + (tags != null ? tags.toString() : "") +
                decode(86, 100, 19087) + priority +
                decode(100, 114, 21547) + (payload != null ? payload.toString() : "") +
                decode(114, 121, 29345) + offlineEvent +
                decode(121, 135, 28891) + source +
                decode(135, 151, 29578) + (metadata != null ? metadata.toString() : "");
    }

    // XORs the table entries in [start, end) with key to rebuild a string
    private static String decode(int start, int end, int key) {
        // Allocates end - start chars, for example 10 for decode(0, 10, key); each char is the low
        // 16 bits of the table entry XORed with key.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Accumulates event fields; build() mutates the builder itself (eventName, extraJson, source,
     * metadataJson), so a second build() on the same builder treats the first call's wrapper as
     * the extra data and wraps it again.
     */
    public static class LogEventBuilder {
        /**
         * Key names and fixed values used by build(), read by decode() in back-to-back ranges
         * ending at entry 118.
         */
        private static short[] encoded = {1343, 1319, 1327, 1316, 1325, 3068, 3070, 3051, 3066, 3064, 3056, 3053, 3046,
                1701, 1712, 1718, 1851, 1836, 1825, 1848, 1832, 1211, 1190, 1194, 1153, 1192, 1215, 1202, 1195, 1211,
                8692, 8675, 8672, 8675, 8692, 2501, 2502, 2510, 2550, 2508, 2513, 2525, 2523, 2504, 8437, 8438, 8446,
                8390, 8444, 8417, 8429, 8427, 8440, 7936, 7962, 7990, 7944, 7949, 7990, 7948, 7967, 7948, 7943, 7965,
                8029, 9180, 9177, 9186, 9176, 9157, 9161, 9167, 9180, 9186, 9177, 9180, 9161, 9180, 5159, 5156, 5164,
                5140, 5166, 5171, 5183, 5177, 5162, 6087, 6084, 6092, 6132, 6094, 6099, 6111, 6105, 6090, 5621, 5615,
                5571, 5629, 5624, 5571, 5625, 5610, 5625, 5618, 5608, 266, 6776, 6757, 6761, 6767, 6780, 7800, 7791,
                7788, 7791, 7800};
        private String eventName;
        private String category;
        private String label;
        private boolean ad;
        private long timestamp;
        private String extraValue;
        private long value;
        private JSONObject extraJson;
        private List<String> tags;
        private int priority;
        private boolean offlineEvent;
        private Object payload;
        private String source;
        private String sessionId;
        private Map<String, Object> extraMap;
        private JSONObject metadataJson;

        // Merges extraMap into extraJson, builds the offline metadata and wraps extraJson for the event
        public LogEvent build() {
            // A null or empty event name is replaced by a fixed default rebuilt from the first
            // five table entries.
            if (TextUtils.isEmpty(this.eventName)) {
                this.eventName = decode(0, 5, 1354);
            }
            JSONObject newExtraJson = new JSONObject();
            // Guarantees a non-null extraJson for the merge, the offline copy and the non-ad
            // wrapping below; a caller-supplied object is modified in place.
            if (this.extraJson == null) {
                this.extraJson = new JSONObject();
            }
            try {
                if (this.extraMap != null && !this.extraMap.isEmpty()) {
                    for (Map.Entry<String, Object> entry : this.extraMap.entrySet()) {
                        // Keys already in extraJson win: with extraJson {a:1} and extraMap {a:2,
                        // b:3} the result is {a:1, b:3}; putOpt also skips entries whose key or
                        // value is null.
                        if (!this.extraJson.has(entry.getKey())) {
                            this.extraJson.putOpt(entry.getKey(), entry.getValue());
                        }
                    }
                }
                // Offline events get a flat metadata copy: all extraJson keys first, then the
                // fixed fields, which replace any extra key of the same name.
                if (this.offlineEvent) {
                    // source changes only for offline events; otherwise it keeps the builder's
                    // value, which is null because no setter exists.
                    this.source = this.label;
                    this.metadataJson = new JSONObject();
                    Iterator<String> keys = this.extraJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        metadataJson.put(key, extraJson.get(key));
                    }
                    metadataJson.put(decode(5, 13, 2975), eventName);
                    metadataJson.put(decode(13, 16, 1745), category);
                    metadataJson.put(decode(16, 21, 1869), timestamp);
                    metadataJson.put(decode(21, 30, 1246), value);
                    // The session id is added only when non-empty.
                    if (!TextUtils.isEmpty(this.sessionId)) {
                        metadataJson.put(decode(30, 35, 8582), sessionId);
                    }
                    if (ad) {
                        // For ad events, extraValue is added only when it is non-empty and the
                        // metadata lacks the checked key; a one-character flag value is then
                        // stored unconditionally.
                        if (!metadataJson.has(decode(35, 44, 2473))
                                && !TextUtils.isEmpty(extraValue)) {
                            metadataJson.put(decode(44, 53, 8345), extraValue);
                        }
                        metadataJson.put(decode(53, 64, 8041), decode(64, 65, 8044));
                    }
                }
                // Ad events put extraJson into the wrapper as a serialized string, while non-ad
                // events nest the JSONObject itself under a different key.
                if (ad) {
                    newExtraJson.put(decode(65, 78, 9149), extraJson.toString());
                    // Same rule as in the metadata: extraValue goes in only when non-empty and the
                    // checked key is absent from the wrapper.
                    if (!newExtraJson.has(decode(78, 87, 5195))
                            && !TextUtils.isEmpty(extraValue)) {
                        newExtraJson.put(decode(87, 96, 6059), extraValue);
                    }
                    newExtraJson.put(decode(96, 107, 5532), decode(107, 108, 315));
                } else {
                    newExtraJson.put(decode(108, 113, 6685), this.extraJson);
                }
                if (!TextUtils.isEmpty(this.sessionId)) {
                    newExtraJson.putOpt(decode(113, 118, 7690), sessionId);
                }
                // Reached only if no JSON call above throws; otherwise the empty catch skips this
                // step and the event is built with the merged but unwrapped extraJson and possibly
                // partial metadata.
                this.extraJson = newExtraJson;
            } catch (Exception e) {

            }
            // Built from the builder's fields as they stand after the rewriting above.
            return new LogEvent(this);
        }

        public LogEventBuilder setAd(final boolean ad) {
            this.ad = ad;
            return this;
        }

        public LogEventBuilder setPayload(final Object payload) {
            this.payload = payload;
            return this;
        }

        public LogEventBuilder setTags(final List<String> tags) {
            this.tags = tags;
            return this;
        }

        public LogEventBuilder setOfflineEvent(final boolean offlineEvent) {
            this.offlineEvent = offlineEvent;
            return this;
        }

        public LogEventBuilder setTimestamp(final long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public LogEventBuilder setSessionId(final String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public LogEventBuilder setLabel(final String label) {
            this.label = label;
            return this;
        }

        public LogEventBuilder setExtraValue(final String extraValue) {
            this.extraValue = extraValue;
            return this;
        }

        public LogEventBuilder setCategory(final String category) {
            this.category = category;
            return this;
        }

        public LogEventBuilder setPriority(final int priority) {
            this.priority = priority;
            return this;
        }

        public LogEventBuilder setExtraJson(final JSONObject extraJson) {
            this.extraJson = extraJson;
            return this;
        }

        public LogEventBuilder setValue(final long value) {
            this.value = value;
            return this;
        }

        // XORs the table entries in [start, end) with key to rebuild a string
        private static String decode(int start, int end, int key) {
            // Same XOR scheme as the outer class's decode, over this builder's own table; a range
            // outside the table throws ArrayIndexOutOfBoundsException.
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(chars);
        }
    }
}
