/*
 * Collects an ad id, a package name, extra text and a report tag through setters, and toJson
 * writes them into a new JSONObject under keys produced by decode. extra and reportTag default to
 * "", while adId and pkgName stay null until set. When org.json's put receives a null value it
 * removes the key, so an unset adId or pkgName is left out of the result. On JSONException toJson
 * logs the error and returns null, so callers must handle a null result.
 */
package com.vivo.mobilead.cache;

import com.vivo.mobilead.util.VADLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportJson {

    private static short[] encoded = {8209, 8205, 8215, 8208, 8193, 8199, 2911, 2904, 2893, 2904, 2905, 2911, 5107, 5119, 5108, 5109,
            326, 337, 341, 327, 347, 346, 8861, 8874, 8895, 8864, 8893, 8891, 8863, 8878, 8893, 8878, 8866, 5876, 5871, 5834,
            5875, 5871, 5870, 5839, 5858, 5866, 5861, 5859, 5876, 5792, 5834, 5843, 5839, 5838, 5829, 5880, 5859, 5861, 5872,
            5876, 5865, 5871, 5870, 5792, 5818, 5792};

    private String adId;
    private String pkgName;
    private String extra = "";
    private String reportTag = "";

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setReportTag(String tag) {
        this.reportTag = tag;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(decode(0, 6, 8290), adId);
            json.put(decode(6, 12, 2860), pkgName);
            json.put(decode(12, 16, 5008), extra);
            json.put(decode(16, 22, 308), reportTag);
            return json;
        } catch (JSONException e) {
            VADLog.e(decode(22, 33, 8911), decode(33, 62, 5760) + e);
        }
        return null;
    }

    /**
     * Same slice-and-XOR decoding as in ReportInfo: each character is the table entry at start + i
     * XORed with key.
     */
    private static String decode(int start, int end, int key) {
        char[] buf = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buf[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(buf);
    }
}
