/*
 * Chooses download-tuning helpers from JSON configuration: a per-offset limit callback
 * (DownloadCallback) and a thread-count adjuster (DownloadListener2). Each factory method first
 * checks whether the passed config contains a key and whether DownloadSettings.isForced reports
 * true for a second key; if the config qualifies, the helper is built from it, otherwise a
 * fallback is used. SpeedLimitRules maps a byte offset to a slot number, ThrottleAdjuster rewrites
 * a thread count per NetworkQuality, and ConditionalSpeedLimiter guards a SpeedLimitRules with a
 * URL scheme check. The three decodeString helpers each read their own table, so keys are only
 * meaningful with the matching class's decodeString.
 */
package com.ss.android.downloadlib.core;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import com.ss.android.socialbase.downloader.downloader.DownloadCallback;
import com.ss.android.socialbase.downloader.downloader.DownloadListener2;
import com.ss.android.socialbase.downloader.network.NetworkQuality;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.downloadlib.util.DownloadUtils;

public class DownloadStrategyFactory {
    /**
     * Built lazily on the first createConditionalLimiter call from
     * DownloadGlobals.getMergedSettings() and reused afterwards, so later changes to the merged
     * settings are not picked up by it.
     */
    private static SpeedLimitRules sharedLimiter;

    /**
     * Returns null when configJson is null, lacks the first key, or isForced is true for the
     * second key; callers must handle the null adjuster.
     */
    public static DownloadListener2 createAdjusterFromJson(JSONObject configJson) {
        if (configJson != null && configJson.has(decodeString(0, 21, 3428)) && !DownloadSettings.isForced(decodeString(21, 42, 8810))) {
            return createThrottleAdjuster(configJson);
        }
        return null;
    }

    public static DownloadCallback createConditionalLimiter(String url) {
        // The null check makes every later call share one rule set; only the url differs between
        // the returned wrappers.
        if (sharedLimiter == null) {
            sharedLimiter = new SpeedLimitRules(DownloadGlobals.getMergedSettings());
        }
        return new ConditionalSpeedLimiter(sharedLimiter, url);
    }

    public static DownloadCallback createSpeedLimiter(String url, JSONObject configJson) {
        // Falls back to the shared, settings-based limiter, not null, when the config does not
        // qualify.
        if (configJson != null && configJson.has(decodeString(42, 63, 8139)) && !DownloadSettings.isForced(decodeString(63, 84, 9917))) {
            return createRangeLimiter(configJson);
        }
        return createConditionalLimiter(url);
    }

    public static DownloadCallback createRangeLimiter(JSONObject configJson) {
        return new SpeedLimitRules(configJson);
    }

    public static DownloadListener2 createThrottleAdjuster(JSONObject configJson) {
        return new ThrottleAdjuster(configJson);
    }

    /**
     * Holds offset rules parsed once in the constructor; getLimit answers 1 for any offset that no
     * rule covers.
     */
    static class SpeedLimitRules implements DownloadCallback {
        /**
         * Read from the config with default 0, which disables the rules; values 1 and 3 enable
         * them.
         */
        private int mode;
        /**
         * Each entry is {slot, startMegabyte, endMegabyte}, with slot in 1..4 and the end
         * exclusive.
         */
        private ArrayList<int[]> ranges = new ArrayList<>();

        public SpeedLimitRules(JSONObject json) {
            readConfig(json);
        }

        @Override
        public int getLimit(long offset) {
            if (!isEnabled() || !isAllowed(offset)) {
                return 1;
            }
            // Ranges are expressed in megabytes
            int segmentIndex = (int) (offset / 1048576L);
            // For example offset 3,500,000 gives segment 3, because 3 × 1,048,576 = 3,145,728 and
            // 4 × 1,048,576 exceeds it.
            return findLimitFor(segmentIndex);
        }

        private int findLimitFor(int segment) {
            // Ranges are scanned in insertion order and the first one containing the segment wins,
            // so overlapping ranges resolve to the lower slot number.
            for (int i = 0; i < ranges.size(); i++) {
                int[] config = ranges.get(i);
                if (segment >= config[1] && segment < config[2]) {
                    return config[0];
                }
            }
            return 1;
        }

        public boolean isEnabled() {
            return mode == 1 || mode == 3;
        }

        /**
         * Hook for subclasses; here every offset passes.
         */
        protected boolean isAllowed(long offset) {
            return true;
        }

        private void readConfig(JSONObject json) {
            // A null json would fail on optInt before parseRanges gets to its own null check.
            mode = json.optInt(decodeString(0, 11, 8803), 0);
            parseRanges(json);
        }

        private void parseRanges(JSONObject configJson) {
            if (configJson == null || !configJson.has(decodeString(11, 32, 2903))) {
                return;
            }
            // has() was checked just before, so opt returns a value; a nested object or a string
            // holding JSON both end up as text to parse.
            String rangesJson = configJson.opt(decodeString(32, 53, 7372)).toString();
            if (TextUtils.isEmpty(rangesJson)) {
                return;
            }
            JSONObject rangesObj = null;
            // Parse failures are printed and leave rangesObj null, which returns below with no
            // ranges.
            try {
                rangesObj = new JSONObject(rangesJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (rangesObj == null) {
                return;
            }
            // Index 0 stays unused so that the array index doubles as the slot number returned by
            // getLimit.
            String[] typeRanges = new String[5];
            typeRanges[1] = rangesObj.optString(decodeString(53, 69, 1149));
            typeRanges[2] = rangesObj.optString(decodeString(69, 85, 4973));
            typeRanges[3] = rangesObj.optString(decodeString(85, 101, 7162));
            typeRanges[4] = rangesObj.optString(decodeString(101, 117, 5392));
            String[] pairs = null;
            for (int i = 1; i < 5; i++) {
                if (!TextUtils.isEmpty(typeRanges[i])) {
                    pairs = typeRanges[i].split(decodeString(117, 118, 6247));
                    // Elements are taken as pairs (0,1), (2,3) and so on; a string splitting into
                    // "2","5","8","10" under slot 3 yields {3,2,5} and {3,8,10}, and an odd
                    // trailing element is dropped because j stops before the last index.
                    for (int j = 0; j < pairs.length - 1; j++) {
                        if (j % 2 == 0) {
                            // A non-numeric element throws NumberFormatException, which is not
                            // caught here and escapes the constructor.
                            ranges.add(new int[]{i, Integer.parseInt(pairs[j]), Integer.parseInt(pairs[j + 1])});
                        }
                    }
                }
            }
        }

        private static short[] encodedStrings = {8714, 8720, 8764, 8716, 8723, 8710, 8717, 8764, 8710, 8731, 8723, 2867, 2872, 2848, 2873, 2875, 2872, 2870, 2867, 2824, 2868, 2879, 2850, 2873, 2876, 2824, 2868, 2872, 2873, 2865, 2878, 2864, 7336, 7331, 7355, 7330, 7328, 7331, 7341, 7336, 7315, 7343, 7332, 7353, 7330, 7335, 7315, 7343, 7331, 7330, 7338, 7333, 7339, 1049, 1042, 1034, 1043, 1041, 1042, 1052, 1049, 1058, 1054, 1045, 1032, 1043, 1046, 1058, 1100, 4873, 4866, 4890, 4867, 4865, 4866, 4876, 4873, 4914, 4878, 4869, 4888, 4867, 4870, 4914, 4959, 7070, 7061, 7053, 7060, 7062, 7061, 7067, 7070, 7077, 7065, 7058, 7055, 7060, 7057, 7077, 7113, 5492, 5503, 5479, 5502, 5500, 5503, 5489, 5492, 5455, 5491, 5496, 5477, 5502, 5499, 5455, 5412, 6219};

        // XOR-decodes the slice [offset, length) of encodedStrings
        private static String decodeString(int offset, int length, int key) {
            char[] result = new char[length - offset];
            for (int i = 0; i < length - offset; i++) {
                result[i] = (char) (encodedStrings[offset + i] ^ key);
            }
            return new String(result);
        }
    }

    /**
     * Rewrites a proposed thread count from five rules keyed by NetworkQuality; the result is
     * never below 1 once a rule applies.
     */
    static class ThrottleAdjuster implements DownloadListener2 {
        /**
         * Default 0 disables adjustment; values 2 and 3 enable it, so mode 3 turns on both this
         * class and SpeedLimitRules.
         */
        private int mode;
        /**
         * Either empty or exactly five {operation, amount} entries, in the order POOR, MODERATE,
         * GOOD, EXCELLENT, UNKNOWN.
         */
        private ArrayList<int[]> ranges = new ArrayList<>();

        public ThrottleAdjuster(JSONObject json) {
            readConfig(json);
        }

        @Override
        public int adjustCount(int threads, NetworkQuality batchInfo) {
            if (!isEnabled()) {
                return threads;
            }
            return applyRule(threads, batchInfo);
        }

        boolean isEnabled() {
            return mode == 2 || mode == 3;
        }

        private int applyRule(int threads, NetworkQuality batchInfo) {
            // Fewer than five entries means parsing did not fill the list, so the count passes
            // through unchanged.
            if (ranges.size() < 5) {
                return threads;
            }
            int[] rule = null;
            // The list index follows the enum order used in parseRanges; any constant not listed
            // leaves rule null and the count unchanged.
            switch (batchInfo) {
                case POOR:
                    rule = ranges.get(0);
                    break;
                case MODERATE:
                    rule = ranges.get(1);
                    break;
                case GOOD:
                    rule = ranges.get(2);
                    break;
                case EXCELLENT:
                    rule = ranges.get(3);
                    break;
                case UNKNOWN:
                    rule = ranges.get(4);
                    break;
                default:
                    break;
            }
            if (rule != null && rule.length >= 2) {
                // rule[0]: 1 = add, 2 = subtract, 3 = replace
                switch (rule[0]) {
                    case 1:
                        threads += rule[1];
                        break;
                    case 2:
                        threads -= rule[1];
                        break;
                    case 3:
                        threads = rule[1];
                        break;
                }
                // Example: threads 4 with rule {2,5} gives -1 and returns 1; rule {3,0} gives 0
                // and also returns 1.
                if (threads <= 1) {
                    return 1;
                }
                return threads;
            }
            return threads;
        }

        private void readConfig(JSONObject json) {
            mode = json.optInt(decodeString(0, 11, 2845), 0);
            parseRanges(json);
        }

        private void parseRanges(JSONObject jsonObject) {
            if (jsonObject != null && jsonObject.has(decodeString(11, 32, 5483))) {
                String rangesJson = jsonObject.opt(decodeString(32, 53, 6241)).toString();
                if (TextUtils.isEmpty(rangesJson)) {
                    return;
                }
                JSONObject rangesObj = null;
                try {
                    rangesObj = new JSONObject(rangesJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (rangesObj == null) {
                    return;
                }
                // Both strings are required; the first supplies operations and the second supplies
                // amounts, position by position.
                String limitStr = rangesObj.optString(decodeString(53, 78, 9560));
                String reversedLimitStr = rangesObj.optString(decodeString(78, 101, 8764));
                if (!TextUtils.isEmpty(limitStr) && !TextUtils.isEmpty(reversedLimitStr)) {
                    String[] typeRanges = limitStr.split(decodeString(101, 102, 3737));
                    String[] thresholds = reversedLimitStr.split(decodeString(102, 103, 5220));
                    // Each list needs at least five elements and anything past the fifth is
                    // ignored; shorter lists leave ranges empty so applyRule returns the input
                    // unchanged.
                    if (typeRanges.length >= 5 && thresholds.length >= 5) {
                        for (int i = 0; i < 5; i++) {
                            // A non-numeric element throws NumberFormatException out of the
                            // constructor, after some entries may already have been added.
                            ranges.add(new int[]{Integer.parseInt(typeRanges[i]), Integer.parseInt(thresholds[i])});
                        }
                    }
                }
            }
        }

        private static short[] encodedStrings = {2932, 2926, 2882, 2930, 2925, 2936, 2931, 2882, 2936, 2917, 2925, 5391, 5380, 5404, 5381, 5383, 5380, 5386, 5391, 5428, 5384, 5379, 5406, 5381, 5376, 5428, 5384, 5380, 5381, 5389, 5378, 5388, 6149, 6158, 6166, 6159, 6157, 6158, 6144, 6149, 6206, 6146, 6153, 6164, 6159, 6154, 6206, 6146, 6158, 6159, 6151, 6152, 6150, 9526, 9533, 9516, 9519, 9527, 9514, 9523, 9479, 9513, 9517, 9529, 9524, 9521, 9516, 9505, 9479, 9527, 9512, 9533, 9514, 9529, 9516, 9521, 9527, 9526, 8786, 8793, 8776, 8779, 8787, 8782, 8791, 8803, 8781, 8777, 8797, 8784, 8789, 8776, 8773, 8803, 8787, 8780, 8793, 8782, 8797, 8786, 8792, 3765, 5192};

        // XOR-decodes the slice [offset, length) of encodedStrings
        private static String decodeString(int offset, int length, int key) {
            char[] result = new char[length - offset];
            for (int i = 0; i < length - offset; i++) {
                result[i] = (char) (encodedStrings[offset + i] ^ key);
            }
            return new String(result);
        }
    }

    /**
     * Wraps a SpeedLimitRules so its limits apply only when scope passes the scheme check.
     */
    static class ConditionalSpeedLimiter implements DownloadCallback {
        private SpeedLimitRules limiter;
        private final String scope;

        public ConditionalSpeedLimiter(SpeedLimitRules limiter, String scope) {
            this.limiter = limiter;
            this.scope = scope;
        }

        @Override
        public int getLimit(long offset) {
            // Both an unsupported scope and a missing limiter give the same neutral answer as an
            // uncovered offset in SpeedLimitRules.
            if (!DownloadUtils.isSupportedScheme(scope) || limiter == null) {
                return 1;
            }
            return limiter.getLimit(offset);
        }
    }

    private static short[] encodedStrings = {3328, 3339, 3347, 3338, 3336, 3339, 3333, 3328, 3387, 3335, 3340, 3345, 3338, 3343, 3387, 3335, 3339, 3338, 3330, 3341, 3331, 8718, 8709, 8733, 8708, 8710, 8709, 8715, 8718, 8757, 8713, 8706, 8735, 8708, 8705, 8757, 8713, 8709, 8708, 8716, 8707, 8717, 8111, 8100, 8124, 8101, 8103, 8100, 8106, 8111, 8084, 8104, 8099, 8126, 8101, 8096, 8084, 8104, 8100, 8101, 8109, 8098, 8108, 9945, 9938, 9930, 9939, 9937, 9938, 9948, 9945, 9954, 9950, 9941, 9928, 9939, 9942, 9954, 9950, 9938, 9939, 9947, 9940, 9946};

    // XOR-decodes the slice [offset, length) of encodedStrings
    private static String decodeString(int offset, int length, int key) {
        char[] result = new char[length - offset];
        for (int i = 0; i < length - offset; i++) {
            result[i] = (char) (encodedStrings[offset + i] ^ key);
        }
        return new String(result);
    }
}
