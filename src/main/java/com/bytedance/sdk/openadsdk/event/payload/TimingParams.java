/*
 * Adds a start and an end time to the base report payload. Both are written after all base fields.
 */
package com.bytedance.sdk.openadsdk.event.payload;

import org.json.JSONObject;

public class TimingParams extends ReportParams<TimingParams> {
    private static short[] encoded = {8954, 8902, 8937, 8939, 8950, 8954, 8956, 8938, 8938, 8902, 8941, 8944, 8948, 8956,
            9835, 9799, 9832, 9834, 9847, 9851, 9853, 9835, 9835, 9799, 9836, 9841, 9845, 9853};
    /**
     * Both default to 0 and are written even when unset, unlike the base class's timestamp, which
     * is skipped at 0.
     */
    private long startTime;
    private long endTime;
    
    /**
     * Returns TimingParams directly, so these setters can be chained after the inherited ones.
     */
    public TimingParams setStartTime(final long startTime) {
        this.startTime = startTime;
        return this;
    }
    
    public TimingParams setEndTime(final long endTime) {
        this.endTime = endTime;
        return this;
    }
    
    @Override
    public JSONObject toJson() {
        final JSONObject json = super.toJson();
        // If either put throws, the base JSON is returned with whatever was added before the
        // failure.
        try {
            json.put(decode(0, 14, 8857), this.startTime);
            json.put(decode(14, 28, 9752), this.endTime);
        }
        catch (Exception ex) {}
        return json;
    }
    
    // XORs a slice of the encoded table with the given key
    private static String decode(final int n, final int n2, final int n3) {
        final char[] array = new char[n2 - n];
        for (int i = 0; i < n2 - n; ++i) array[i] = (char) (TimingParams.encoded[n + i] ^ n3);
        return new String(array);
    }
}
