/*
 * Holds four boolean flags and three long values as public fields and converts them to and from an
 * org.json JSONObject. fromJson builds an instance through the chained setters, reading each key
 * with optBoolean or optLong, and toJson writes the fields back. Every JSON key in both directions
 * is a slice of the $ table decoded by the private $ helper.
 */
package com.bytedance.sdk.openadsdk.multipro.model;

import org.json.JSONObject;

public class ProcessSettings {

  public boolean allowPreload;

  public boolean allowDownload;

  public boolean allowRetry;

  /**
   * maxSize, lastUpdateTime and timeout are read with optLong, so each stays 0 when its key is
   * absent.
   */
  public long maxSize;

  public long lastUpdateTime;

  public long timeout;

  public boolean allowCache;

  /**
   * Each setter assigns without checking its argument and returns this, which is what lets
   * fromJson chain the calls.
   */
  public ProcessSettings setAllowRetry(boolean retry) {
    allowRetry = retry;
    return this;
  }

  public ProcessSettings setAllowPreload(boolean preload) {
    allowPreload = preload;
    return this;
  }

  private static short[] $ = {9130, 9136, 9088, 9132, 9134, 9139, 9135, 9126, 9143, 9126, 9127, 9434, 9408, 9461,
          9409, 9436, 9438, 9445, 9434, 9431, 9430, 9436, 9463, 9430, 9415, 9426, 9434, 9439, 9443, 9426, 9428, 9430,
          3050, 3056, 3013, 3057, 3052, 3054, 3015, 3046, 3063, 3042, 3050, 3055, 3027, 3042, 3044, 3046, 4323, 4338,
          4341, 4326, 4339, 4334, 4328, 4329, 272, 267, 272, 261, 264, 308, 264, 261, 285, 288, 273, 278, 261, 272,
          269, 267, 266, 6130, 6116, 6115, 6115, 6132, 6143, 6117, 6081, 6141, 6128, 6120, 6081, 6142, 6114, 6136,
          6117, 6136, 6142, 6143, 7324, 7302, 7348, 7296, 7297, 7322, 7333, 7321, 7316, 7308, 2829, 2839, 2855, 2827,
          2825, 2836, 2824, 2817, 2832, 2817, 2816, 5880, 5858, 5847, 5859, 5886, 5884, 5831, 5880, 5877, 5876, 5886,
          5845, 5876, 5861, 5872, 5880, 5885, 5825, 5872, 5878, 5876, 19, 9, 60, 8, 21, 23, 62, 31, 14, 27, 19, 22,
          42, 27, 29, 31, 8473, 8456, 8463, 8476, 8457, 8468, 8466, 8467, 2923, 2928, 2923, 2942, 2931, 2895, 2931,
          2942, 2918, 2907, 2922, 2925, 2942, 2923, 2934, 2928, 2929, 9825, 9847, 9840, 9840, 9831, 9836, 9846, 9810,
          9838, 9827, 9851, 9810, 9837, 9841, 9835, 9846, 9835, 9837, 9836, 1244, 1222, 1268, 1216, 1217, 1242, 1253,
          1241, 1236, 1228};

  /**
   * A null argument gives null rather than an empty instance; otherwise every field is assigned,
   * and an absent key leaves false for a flag and 0 for a long, the opt* defaults.
   */
  public static ProcessSettings fromJson(JSONObject json) {
    if (json == null) {
      return null;
    }

    ProcessSettings settings = new ProcessSettings();

    settings.setAllowPreload(json.optBoolean($(0, 11, 9155)));
    settings.setAllowDownload(json.optBoolean($(11, 32, 9395)));
    settings.setAllowRetry(json.optBoolean($(32, 48, 2947)));
    settings.setLastUpdateTime(json.optLong($(48, 56, 4231)));
    settings.setMaxSize(json.optLong($(56, 73, 356)));
    settings.setTimeout(json.optLong($(73, 92, 6033)));
    settings.setAllowCache(json.optBoolean($(92, 102, 7413)));

    return settings;
  }

  public ProcessSettings setMaxSize(long maxSize) {
    this.maxSize = maxSize;
    return this;
  }

  public ProcessSettings setTimeout(long timeout) {
    this.timeout = timeout;
    return this;
  }

  public JSONObject toJson() {
    JSONObject json = new JSONObject();

    // JSONObject.put declares JSONException; any exception here is swallowed, so a failed put
    // keeps the keys written before it and the object is still returned.
    try {
      json.put($(102, 113, 2916), allowPreload);
      json.put($(113, 134, 5777), allowDownload);
      json.put($(134, 150, 122), allowRetry);
      json.put($(150, 158, 8573), lastUpdateTime);
      json.put($(158, 175, 2847), maxSize);
      json.put($(175, 194, 9730), timeout);
      json.put($(194, 204, 1205), allowCache);

    } catch (Exception e) {
      // no-op
    }

    return json;
  }

  public ProcessSettings setAllowDownload(boolean download) {
    allowDownload = download;
    return this;
  }

  public ProcessSettings setAllowCache(boolean cache) {
    allowCache = cache;
    return this;
  }

  public ProcessSettings setLastUpdateTime(long lastUpdateTime) {
    this.lastUpdateTime = lastUpdateTime;
    return this;
  }

  // Decodes a string from the XOR-encoded table.
  private static String $(final int start, final int end, final int key) {
    // start is inclusive and end exclusive, so the result has end - start characters, each being
    // the table entry at that offset XORed with key; equal bounds give an empty string.
    final char[] chars = new char[end - start];

    for (int i = 0; i < end - start; ++i) {
      chars[i] = (char) (key ^ $[start + i]);
    }

    return new String(chars);
  }

  /**
   * Single-method factory type whose create call supplies a ProcessSettings.
   */
  public interface SettingsSupplier {

    ProcessSettings create();
  }
}
