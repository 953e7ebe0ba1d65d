/*
 * Holds SplashReportData entries by cache key, so code on different threads can look up the same
 * report, add timing and extra values to it, and drop it once it has been reported.
 */
package com.vivo.mobilead.splash.report;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Keyed registry of in-flight splash reports. Access to the HashMap is synchronized, since removal
 * happens from the worker thread.
 */
public class SplashCache {

  private HashMap<String, SplashReportData> entries;


  /**
   * Built eagerly at class load, so getInstance needs no locking.
   */
  private volatile static SplashCache instance = new SplashCache();

  public synchronized void put(String key, SplashReportData entry) {
    if (TextUtils.isEmpty(key) || entry == null) {
      return;
    }
    // The key is stamped on the entry before it is stored, which lets the entry's report task
    // remove it from this cache later; a repeated key replaces the earlier entry.
    entry.setCacheKey(key);
    if (entries != null) {
      entries.put(key, entry);
    }
  }

  public synchronized SplashReportData get(String key) {
    if (entries == null || TextUtils.isEmpty(key)) {
      return null;
    }
    return entries.get(key);
  }

  public void recordTimestamp(String cacheKey, String timestampKey) {
    SplashReportData entry = get(cacheKey);
    if (entry != null) {
      entry.putExtra(timestampKey, System.currentTimeMillis());
    }
  }

  public void putExtra(String cacheKey, String key, Object value) {
    SplashReportData entry = get(cacheKey);
    if (entry != null) {
      entry.putExtra(key, value);
    }
  }

  public synchronized void remove(String key) {
    if (entries == null || TextUtils.isEmpty(key)) {
      return;
    }
    entries.remove(key);
  }

  private SplashCache() {
    entries = new HashMap<String, SplashReportData>();
  }

  public static SplashCache getInstance() {
    return instance;
  }
}
