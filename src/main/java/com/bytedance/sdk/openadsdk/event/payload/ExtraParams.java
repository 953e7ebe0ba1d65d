/*
 * Extends the base report payload with a free-form JSON object of caller-supplied pairs. Callers
 * chain put for each pair. toJson then takes the base JSON, nests these pairs inside an object
 * parsed from one of its string fields, and writes that object back as a string.
 */
package com.bytedance.sdk.openadsdk.event.payload;

import android.text.TextUtils;

import org.json.JSONObject;

public class ExtraParams extends ReportParams<ExtraParams> {
    private static short[] encoded = {1395, 1376, 1395, 1400, 1378, 1353, 1395, 1390, 1378, 1380, 1399, 9161, 9155, 9182,
            9202, 9156, 9155, 9163, 9154, 5503, 5484, 5503, 5492, 5486, 5445, 5503, 5474, 5486, 5480, 5499};
    /**
     * Filled only by put and read only by toJson, so pairs can be added in any order before
     * serializing.
     */
    private JSONObject extras = new JSONObject();

    @Override
    public JSONObject toJson() {
        final JSONObject json = super.toJson();
        try {
            JSONObject extraJson;
            final String extraString = json.optString(decode(0, 11, 1302), null);
            // A missing or empty value comes back as null here, so it starts a fresh object
            // instead of failing to parse.
            if (TextUtils.isEmpty(extraString)) {
                extraJson = new JSONObject();
            }
            else {
                extraJson = new JSONObject(extraString);
            }
            extraJson.put(decode(11, 19, 9133), this.extras);
            // The merged object is stored as a JSON string, not as a nested object. If parsing or
            // any put throws, the base JSON is returned unchanged.
            json.put(decode(19, 30, 5402), extraJson.toString());
        }
        catch (Exception ex) {}
        return json;
    }

    public ExtraParams put(final String s, final Object o) {
        // An empty key or a null value is silently ignored, and a put that throws is dropped. The
        // method still returns this, so a chain never breaks.
        if (!TextUtils.isEmpty(s) && o != null) {
            try {
                this.extras.put(s, o);
            }
            catch (Throwable t) {}
        }
        return this;
    }

    // XORs a slice of the encoded table with the given key
    private static String decode(final int beginIndex, final int endIndex, final int n) {
        final char[] array = new char[endIndex - beginIndex];
        for (int i = 0; i < endIndex - beginIndex; ++i) {
            array[i] = (char) (ExtraParams.encoded[beginIndex + i] ^ n);
        }
        return new String(array);
    }
}
